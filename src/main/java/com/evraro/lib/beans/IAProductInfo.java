package com.evraro.lib.beans;

public class IAProductInfo extends BaseInfo {
    String productId = null;
    String description = null;
    String name = null;
    String price = null;

    public IAProductInfo(String productId, String description, String name, String price){
        this.productId = productId;
        this.description = description;
        this.name = name;
        this.price = price;
    }
    @Override
    public String object2Jsonstr() {
        // Keys appear in the order productId, description, name, price. Values are not escaped,
        // and null fields become "null".
        return "{\"productId\":\""+this.productId+"\",\"description\":\""+this.description +"\",\"name\":\""+this.name+"\",\"price\":\""+this.price+"\"}";
    }
}
