/*
 * Keeps a persistent list of consume requests in one LocalStorage file, as a JSON array of objects
 * with skuID, purchaseToken and serviceOrderId. Every operation reads the whole file, rebuilds the
 * list and writes it back whole. Entries are identified by the pair of skuID and purchaseToken,
 * and serviceOrderId is carried along unchanged. writeRecord adds a pair only if it is absent,
 * deleteRecord drops matching pairs, clearRecord writes an empty string, and readRecord turns the
 * file back into RequestParm objects with Gson.
 */
package com.evraro.lib.gPlay;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.evraro.lib.myTools.LocalStorage;
import com.evraro.lib.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求操作日志
 */
public class RequestStatusRecord {
    private LocalStorage localStorage;
    private final Activity mActivity;
    private final String mRequestStatusRecordFilePath = "RequestStatusRecordFilePath.data"; //记录已经向Google发送消耗请求的token
    private final String TAG = RequestStatusRecord.class.getName();

    public RequestStatusRecord(Activity activity) {
        this.mActivity = activity;
        localStorage = new LocalStorage(activity, mRequestStatusRecordFilePath);
    }

    public void writeRecord(RequestParm parm) {
        try {
            Log.i(TAG, "Write request record: " + parm.skuID);
            List<RequestParm> requestParmList = readRecord();
            List<Map<String, String>> listData = new ArrayList<>();
            boolean sameRecorld = false;
            // The duplicate check compares skuID and purchaseToken only, and an existing match
            // keeps its stored order id. For example, with (a, t1, o1) stored, writing (a, t1, o2)
            // leaves (a, t1, o1) in the file.
            if (requestParmList != null && requestParmList.size() > 0) {
                for (int ii = 0; ii < requestParmList.size(); ii++) {
                    RequestParm parmTmp = requestParmList.get(ii);
                    Map<String, String> parmMap = new HashMap<>();
                    // The map keys match the RequestParm field names, so readRecord's Gson parse
                    // puts them back onto those fields.
                    parmMap.put("skuID", parmTmp.skuID);
                    parmMap.put("purchaseToken", parmTmp.purchaseToken);
                    parmMap.put("serviceOrderId", parmTmp.serviceOrderId);
                    if (parmTmp.skuID.equals(parm.skuID) && parmTmp.purchaseToken.equals(parm.purchaseToken)) {
                        Log.i(TAG, "writeRecord: The new data already exists: " + parm.purchaseToken);
                        //要保存的数据已存在
                        sameRecorld = true;
                    }
                    listData.add(parmMap);
                }
            }
            if (!sameRecorld) {
                //要保存的数据不存在，则保存该数据
                Map<String, String> parmMap = new HashMap<>();
                parmMap.put("skuID", parm.skuID);
                parmMap.put("purchaseToken", parm.purchaseToken);
                parmMap.put("serviceOrderId", parm.serviceOrderId);
                listData.add(parmMap);
            }
            String jsonStr = Utils.list2json(listData);
            //写入文件
            localStorage.writeContent(jsonStr);
        } catch (Exception e) {
            // Any exception is logged and swallowed, including one from equals on a stored entry
            // whose skuID or purchaseToken is null. The caller gets no failure signal.
            Log.i(TAG, "exception: " + e.toString());
        }
    }

    public List<RequestParm> readRecord() {
        List<RequestParm> requestParmList = new ArrayList<>();
        try {
            String requestStatusRecordFileStr = localStorage.readContent();
            Log.v(TAG, "Read request record: ");
            // Null or empty content, including the state clearRecord leaves, yields an empty list
            // rather than null.
            if (requestStatusRecordFileStr == null || requestStatusRecordFileStr.equals("")) {
                return requestParmList;
            }
            Gson gson = new Gson();
            // Gson fills fields by name, and any field missing from an entry stays null.
            RequestParm[] requestParmArr = gson.fromJson(requestStatusRecordFileStr, RequestParm[].class);
            if (requestParmArr != null) {
                for (RequestParm tmp : requestParmArr) {
                    Log.i(TAG, "RequestParm: " + tmp.skuID);
                    Log.i(TAG, "RequestParm: " + tmp.purchaseToken);
                    Log.i(TAG, "RequestParm: " + tmp.serviceOrderId);
                    requestParmList.add(tmp);
                }
            }
        } catch (Exception e) {
            // A read or parse failure returns whatever was added before it, usually an empty list.
            Log.i(TAG, "exception: " + e.toString());
        }

        return requestParmList;
    }

    /**
     * 删除记录
     *
     * @param parm 要删除的记录
     */
    public void deleteRecord(RequestParm parm) {
        try {
            Log.i(TAG, "Delete request record: " + parm.skuID);
            List<RequestParm> requestParmList = readRecord();
            List<Map<String, String>> listData = new ArrayList<>();
            //文件中存在记录，但是去除指定skuID和purchaseToken
            boolean noOtherRecord = true;
            // noOtherRecord stays true when no entry survives: the file was empty or held only
            // matches. Then listData is empty, the write below is skipped, and clearRecord empties
            // the file instead.
            if (requestParmList != null && requestParmList.size() > 0) {
                for (int ii = 0; ii < requestParmList.size(); ii++) {
                    RequestParm parmTmp = requestParmList.get(ii);
                    // Every entry matching both skuID and purchaseToken is dropped, not only the
                    // first. serviceOrderId plays no part in the match.
                    if (parmTmp.skuID.equals(parm.skuID) && parmTmp.purchaseToken.equals(parm.purchaseToken)) {
                        //这里是因为已经确定这一条记录要删除，所以不能进行保存操作
                        continue;
                    }
                    Map<String, String> parmMap = new HashMap<>();
                    parmMap.put("skuID", parmTmp.skuID);
                    parmMap.put("purchaseToken", parmTmp.purchaseToken);
                    parmMap.put("serviceOrderId", parmTmp.serviceOrderId);
                    listData.add(parmMap);
                    noOtherRecord = false;
                }
            }
            //写入文件，可能为空
            if (listData.size() > 0) {
                String jsonStr = Utils.list2json(listData);
                localStorage.writeContent(jsonStr);
            }
            //如果noOtherRecord为true，表示除了指定skID和purchaseToken一致的数据，没有其他数据
            if (noOtherRecord) {
                clearRecord();
            }

        } catch (Exception e) {
            Log.i(TAG, "exception: " + e.toString());
        }
    }

    //清空记录
    public void clearRecord() {
        // An empty string is what readRecord treats as having no records.
        localStorage.writeContent("");
    }
}
