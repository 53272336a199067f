/*
 * Collects IAProductInfo objects in insertion order and renders them as a JSON object holding a
 * single array.
 */
package com.evraro.lib.beans;

import java.util.ArrayList;
import java.util.List;

public class IAProductListInfo extends BaseInfo {
    List<IAProductInfo> productInfoList= null;

    public IAProductListInfo() {
        productInfoList = new ArrayList<>();
    }

    public void add(IAProductInfo info) {
        productInfoList.add(info);
    }

    @Override
    public String object2Jsonstr() {
        String str = "";
        // A comma follows every element except the last. Two items give [{...},{...}], and an
        // empty list gives {"productInfoList":[]}.
        for(int i =0 ;i <productInfoList.size();i++) {
            str+= productInfoList.get(i).object2Jsonstr();
            if (i<productInfoList.size()-1) {
                str += ",";
            }
        }
        return "{\"productInfoList\":["+str+"]}";
    }
}
