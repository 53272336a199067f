/*
 * Holds a uid and a token and renders them as a two-field JSON object. A null field is printed as
 * the quoted text null.
 */
package com.evraro.lib.beans;

public class LineTokenInfo extends BaseInfo {
    String linekUid = null;
    String lineToken = null;
    public LineTokenInfo(String uid,String token) {
        linekUid = uid;
        lineToken = token;
    }
    @Override
    public String object2Jsonstr() {
        return "{\"linekUid\":\""+linekUid +"\",\"lineToken\":\""+lineToken+"\"}";
    }
}
