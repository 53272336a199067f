/*
 * Collects purchase records in insertion order and renders them as a JSON object holding a single
 * array of their objects.
 */
package com.evraro.lib.beans;

import java.util.ArrayList;
import java.util.List;

public class IAPTokenListInfo extends BaseInfo {
    List<IAPTokenInfo> tokenInfoList= null;

    public IAPTokenListInfo() {
        tokenInfoList = new ArrayList<>();
    }

    public void add(IAPTokenInfo info) {
        tokenInfoList.add(info);
    }

    @Override
    public String object2Jsonstr() {
        String str = "";
        // A comma follows every element except the last. Two items give [{...},{...}], and an
        // empty list gives {"tokenInfoList":[]}.
        for(int i =0 ;i <tokenInfoList.size();i++) {
            str+= tokenInfoList.get(i).object2Jsonstr();
            if (i<tokenInfoList.size()-1) {
                str += ",";
            }
        }
        return "{\"tokenInfoList\":["+str+"]}";
    }
}
