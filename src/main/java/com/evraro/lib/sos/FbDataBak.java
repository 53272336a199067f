/*
 * Stores one string as AES-encrypted, Base64-encoded text in a file under the external storage
 * directory and reads it back, reporting each outcome asynchronously under a session id. The
 * constructor registers the instance as the static singleton, so it must run before the static
 * write or read. Each of these installs a one-shot permission callback in the shared field and
 * then calls checkPermission. That method either invokes the callback at once or requests the
 * missing storage permissions, and the activity must then pass the system answer to
 * onRequestPermissionsResult_FbDataBak. Because the callback sits in one field, a request made
 * before the previous one resolves replaces its callback.
 */
package com.evraro.lib.sos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evraro.app.AppActivity;
import com.evraro.lib.myTools.Convert.ConvertUtils;
import com.evraro.lib.myTools.Encrypt.EncryptUtils;
import com.evraro.lib.myTools.io.IoUtils;
import com.evraro.lib.utils.Utils;

public class FbDataBak {

    public static String TAG = FbDataBak.class.getName();

    /**
     * Set by the constructor; write and read dereference it, so an instance must exist before
     * either is called.
     */
    static FbDataBak s_FbDataBak;

    //aes 秘钥 (十六进制)
    private static final String keyAES = "12345678901234561234567890123456";
    //十六进制 string 转 byte[]
    private static byte[] bytesKeyAES = ConvertUtils.hexString2Bytes(keyAES);


    /**
     * Sent with every result to Utils.callbackResult so the receiver knows which class answered.
     */
    public static String CALLBACK_NAME = "onFbDataBakCallbackResult";

    //本地环境fb-data文件地址
    static String fbDataFilePath = "/fbdata/0f1I.data";

    //检测权限 回调函数
    private CheckPermissionCallback checkPermissionCallback;

    //请求权限回调id
    private  int REQUEST_PERMISSIONS = 100;
    //请求权限数量
    private int reqPermissionCount = 0;

    //AppActivity对象
    private AppActivity activity;


    /**
     * The most recently constructed instance handles all static write and read calls.
     */
    public FbDataBak(AppActivity activity) {
        this.activity = activity;
        s_FbDataBak = this;
    }


    //对 str 进行aes加密  result: 加密后字符串
    public static String encryptAES(String str){
        Log.v(TAG, "encryptAES");
        // Stays "" if any step throws, because the exception is swallowed.
        String result = "";
        try {
            byte[] strBytes = ConvertUtils.string2Bytes(str);//string 转 byte[]
            byte[] encryptBytes = EncryptUtils.encryptAES(strBytes, bytesKeyAES, "AES/ECB/PKCS5Padding", null);//以 AES-ECB-PKCS5  进行加密
            // Base64 turns the ciphertext bytes into text that IoUtils.writeString can store and
            // read can decode.
            result = ConvertUtils.base64Encode2String(encryptBytes);//base64 编码
            Log.v(TAG, "encryptAES done: "+result);
        }catch (Exception ex) {

        }

        return result;
    }



    //对 str 进行aes解密  result: 解密后字符串
    public static String decryptAES(String str){
        Log.v(TAG, "decryptAES: "+str);
        // Stays "" on any failure, for example input that is not valid Base64 or was not encrypted
        // with this key.
        String result = "";
        try {
            byte[] strBytes = ConvertUtils.base64Decode(str);//base64 解码
            byte[] decodeBytes = EncryptUtils.decryptAES(strBytes, bytesKeyAES, "AES/ECB/PKCS5Padding", null);//以 AES-ECB-PKCS5  进行解密
            result =  ConvertUtils.bytes2String(decodeBytes);//byte[] 转 string
            Log.v(TAG, "decryptAES done");
        }catch (Exception ex) {

        }

        return result;
    }



    /**
     * Echo helper: "abc" returns "abc_test".
     */
    public static String test(String msg){
        Log.v(TAG, "test: "+msg);
        return msg+"_test";
    }



    /**
     检测权限
     */
    public void checkPermission() {

        //检测Android系统是否大于等于6.0
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Read and write are checked separately so that only the missing permissions are
            // requested.
            boolean hasReadPermission = false, hasWritePermission = false;

            //检测是否有"读取外部存储"权限
            int ret1 = ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if(ret1 == PackageManager.PERMISSION_GRANTED){
                hasReadPermission = true;
                Log.v(TAG, "checkPermission: 已经有了外部存储读权限");
            }else{
                hasReadPermission = false;
                Log.v(TAG, "checkPermission: 需要请求外部存储读权限 ");

            }


            //检测是否有"写入外部存储"权限
            int ret2 = ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(ret2 == PackageManager.PERMISSION_GRANTED){
                hasWritePermission = true;
                Log.v(TAG, "checkPermission: 已经有了外部存储写权限");
            }else{
                hasWritePermission = false;
                Log.v(TAG, "checkPermission: 需要请求外部存储写权限 ");
            }


            //重置请求权限数量
            this.reqPermissionCount = 0;

            // When both are already granted, the callback runs synchronously before
            // checkPermission returns.
            if(hasReadPermission && hasWritePermission){
                this.checkPermissionCallback.onResult(true);
            }else{

                // Only write is missing, so it is requested alone and reqPermissionCount becomes
                // 1.
                if(hasReadPermission){

                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    this.reqPermissionCount = permissions.length;
                    ActivityCompat.requestPermissions(this.activity, permissions, this.REQUEST_PERMISSIONS);

                }else{

                    // Only read is missing, so it is requested alone.
                    if(hasWritePermission){

                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        this.reqPermissionCount = permissions.length;
                        ActivityCompat.requestPermissions(this.activity, permissions, this.REQUEST_PERMISSIONS);

                    }else{

                        // Neither is granted, so both are requested and the count is 2; the answer
                        // arrives later in onRequestPermissionsResult_FbDataBak.
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        this.reqPermissionCount = permissions.length;
                        ActivityCompat.requestPermissions(this.activity, permissions, this.REQUEST_PERMISSIONS);

                    }

                }

            }


        }else{
            Log.v(TAG, "checkPermission: Android6.0- 不处理权限");
            // Below Android 6.0 these permissions are granted at install time, so the callback
            // receives true at once.
            this.checkPermissionCallback.onResult(true);
        }

    }




    //处理请求权限回调
    public void onRequestPermissionsResult_FbDataBak(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults){
        // Needs the callback set by write or read; any exception, including one thrown by the
        // callback, is logged and dropped.
        try{

            // Results for other request codes, such as LineDataBak's 202, are ignored here.
            if(requestCode == this.REQUEST_PERMISSIONS){

                //如果grantResults 大于0 并且 第一个授权结果为已授权 并且 请求数量与返回数量一致 则为通过，否则 未通过
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && this.reqPermissionCount == permissions.length){

                    // Reached when the first result is granted and the returned count matches the
                    // requested count; for example, 2 requested, 2 returned, first granted.
                    Log.v(TAG, "onRequestPermissionsResult_FbDataBak: 申请权限成功");
                    //父级处理
                    this.checkPermissionCallback.onResult(true);

                }else{

                    // Also reached when the request is interrupted and comes back with empty
                    // arrays.
                    Log.v(TAG, "onRequestPermissionsResult_FbDataBak: 用户拒绝权限");
                    //父级处理
                    this.checkPermissionCallback.onResult(false);

                }

            }

        }catch (Exception ex){
            Log.e(TAG, "onRequestPermissionsResult_FbDataBak: ", ex);
        }
    }


    //回调给脚本层
    static <T> void callbackResult(final int sessionid, final T result){
        // Both boolean and String results are forwarded with the session id, so the caller can
        // match each answer to its request.
        Utils.callbackResult(CALLBACK_NAME, sessionid, result);
    }


    /**
     * Returns before any file work happens. The session later receives true once the file is
     * written, or false if permission is refused or the path cannot be prepared.
     */
    public static void write(final int session, final String _data){

        Log.v(TAG,"write"+" => sessionid:"+session);
        s_FbDataBak.checkPermissionCallback = new CheckPermissionCallback() {
            @Override
            void onResult(boolean result) {
                if(result){
                    Log.v(TAG, "onResult: 获取写权限成功了");
                    String filePath = IoUtils.getSdcardDir() + fbDataFilePath;
                    Log.v(TAG, "onResult: 文件写入位置:"+filePath);
                    // Goes on if the file already exists or IoUtils.mkdirp reports success for the
                    // path.
                    if(IoUtils.exists(filePath) || IoUtils.mkdirp(filePath)){

                        // Stores the Base64 ciphertext of _data, which read decodes with the same
                        // key.
                        IoUtils.writeString(filePath, encryptAES(_data));
                        callbackResult(session, true);

                    }else{

                        callbackResult(session, false);

                    }
                }else{
                    Log.v(TAG, "onResult: 申请写权限失败了");
                    callbackResult(session, false);
                }
            }
        };
        // Must come after the callback is assigned, because checkPermission may call it
        // synchronously.
        s_FbDataBak.checkPermission();

    }

    /**
     * The session receives the decrypted text, or "" when permission is refused, the file is
     * missing or empty, or decryption fails.
     */
    public static void read(final int session){
        Log.v(TAG,"read"+" => sessionid:"+session);
        s_FbDataBak.checkPermissionCallback = new CheckPermissionCallback() {
            @Override
            void onResult(boolean result) {
                if(result){
                    Log.i(TAG, "onResult: 获取读权限成功了");
                    String filePath = IoUtils.getSdcardDir() + fbDataFilePath;
                    if(IoUtils.exists(filePath)){

                        String fileData = IoUtils.readString(filePath);
                        if(fileData == null || fileData.equals("")){
                            callbackResult(session, "");
                        }else{
                            // Double quotes are turned into single quotes before delivery, so
                            // {"a":1} arrives as {'a':1}.
                            String data = decryptAES(fileData).replace("\"", "\'");
                            Log.v(TAG, "read.onResult: 解码成功了");
                            callbackResult(session, data);
                        }

                    }else{

                        callbackResult(session, "");

                    }
                }else{
                    Log.v(TAG, "onResult: 申请读权限失败了");
                    callbackResult(session, "");
                }
            }
        };
        // Same order as in write: the callback is assigned first, then the permission check runs.
        s_FbDataBak.checkPermission();
    }
}
