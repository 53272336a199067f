/*
 * Holds a uid and a token and renders them as a two-field JSON object. A null field is printed as
 * the quoted text null.
 */
package com.evraro.lib.beans;

public class FaceBookTokenInfo extends BaseInfo{
    String facebookUid = null;
    String facebookToken = null;
    public FaceBookTokenInfo(String uid,String token) {
        facebookUid = uid;
        facebookToken = token;
    }

    @Override
    public String object2Jsonstr() {
        return "{\"facebookUid\":\""+facebookUid +"\",\"facebookToken\":\""+facebookToken+"\"}";
    }
}
