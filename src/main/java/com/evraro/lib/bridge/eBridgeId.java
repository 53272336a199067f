/*
 * Defines integer identifiers for native bridge calls, one public static final int per call,
 * grouped by a name prefix for the feature area. Each group occupies its own numeric band, such as
 * google_ at 100 to 105 and io_ at 900 to 914, and no two constants share a value, so one int
 * names exactly one call. The class holds no state and no methods; a new entry needs an unused
 * value inside its group's band.
 */
package com.evraro.lib.bridge;

/**
 * Groups are spaced by hundreds, which leaves room to append entries to a group without reaching
 * the next group's first value.
 */
public class eBridgeId {
    // my_
    public static final int test = 1;
    /**
     * The my_ run is contiguous from 10 to 24; test = 1 above sits outside it, so the next free
     * my_ value is 25.
     */
    public static final int my_getDeviceLanguage = 10;
    //通过属性拷贝到粘贴板
    public static final int my_copyToClipboard = 11;
    public static final int my_changedActivityOrientation = 12;

    public static final int my_getAndroidID = 13;

    public static final int my_getDeviceDetail = 14;

    public static final int my_getAppList = 15;

    public static final int my_getSdcardDir = 16;

    public static final int my_isPackageInstalled = 17;

    public static final int my_copyFile = 18;

    public static final int my_readPropertyInZipComment = 19;
    public static final int my_openPhotos = 20;

    public static final int my_openCamera = 21;

    public static final int my_systemShare = 22;

    public static final int my_systemShareNew = 23;

    public static final int my_systemScreenShot = 24;
	
    //------------------------------------------------------------
    //http

    public static final int request_doGet = 1000;
    /**
     * The request_ pair takes 1000 and 1001, and the indo_, af_ and backup_ groups below sit at
     * 1100, 1200 and 1300, so the thousand range is split into hundred-wide bands like the lower
     * ones.
     */
    public static final int request_doPost = 1001;

    //------------------------------------------------------------
    //rtmp
    public static final int rtmp_startRtmpPlayer = 700;
    /**
     * rtmp_ ids step by one from 700 to 706; download_downlaod below is the only entry in the 800
     * band.
     */
    public static final int rtmp_stopRtmpVideo = 701;
    public static final int rtmp_seekRtmpTo = 702;
    public static final int rtmp_getRtmpPosition = 703;
    public static final int rtmp_getRtmpCachDuration = 704;
    public static final int rtmp_getRtmpCachSize = 705;
    public static final int rtmp_getRtmpCachPackets = 706;
    //------------------------------------------------------------
    //download 
    public static final int download_downlaod = 800;
    //------------------------------------------------------------
    //google 
    
    public static final int google_setupGooglePlay = 100;
    /**
     * The google_ band runs from 100 to 105, so 106 to 199 are free for new google_ entries.
     */
    public static final int google_querySkuDetails = 101;
    public static final int google_purchaseSku = 102;

    //本地未执行的补单
    public static final int google_checkCachePurchaseToken = 103;

    //验证本地的补单
    public static final int google_verifyCachePurchaseToken = 104;
    public static final int google_unFinishConsumeToken = 105;
    //------------------------------------------------------------
    //firebase
    public static final int firebase_getFirebaseLink = 200;
    /**
     * firebase_ ids 200 to 206 share the suffixes isOpen through purchase with the af_ ids below,
     * in the same order; because firebase_ also has getFirebaseLink at 200, each af_ value is the
     * matching firebase_ value plus 999, e.g. login 202 and 1201.
     */
    public static final int firebase_isOpen = 201;
    public static final int firebase_login = 202;
    public static final int firebase_regular = 203;
    public static final int firebase_share = 204;
    public static final int firebase_invite = 205;
    public static final int firebase_purchase = 206;

    //af
    public static final int af_isOpen = 1200;
    public static final int af_login = 1201;
    public static final int af_regular = 1202;
    public static final int af_share = 1203;
    public static final int af_invite = 1204;
    public static final int af_purchase = 1205;
    //------------------------------------------------------------
    //indo 
    public static final int indo_indoInited = 1100;
    /**
     * indo_ ids take 1100 to 1102.
     */
    public static final int indo_indoLastOrder = 1101;
    public static final int indo_indoPay = 1102;


    //------------------------------------------------------------
    //facebook
    public static final int fb_loginByFacebook = 300;

    /**
     * fb_ ids run from 300 to 307 in one band, covering login, logout, token, share and event
     * calls.
     */
    public static final int fb_logoutByFacebook = 301;

    public static final int fb_getFaceBookToken = 302;

    //facebook share
    public static final int fb_shareFromPhotos = 303;
    public static final int fb_shareFromImgPath = 304;
    public static final int fb_shareText = 305;

    /**
     * The two event ids 306 and 307 close the fb_ band; the adjust_ band at 500 has the same
     * postEvent and postRechargeEvent pair as 500 and 501.
     */
    public static final int fb_events_postEVENT = 306;
    public static final int fb_events_postRechargeEvent = 307;


    //backup
    public static final int backup_fbRead = 1300;
    /**
     * backup_ ids alternate read and write, first for fb and then for line, so reads are even
     * (1300, 1302) and writes are odd (1301, 1303).
     */
    public static final int backup_fbWrite = 1301;
    public static final int backup_lineRead = 1302;
    public static final int backup_lineWrite = 1303;

    //------------------------------------------------------------
    //line
    public static final int line_loginByLine = 400;

    /**
     * line_ ids take 400 to 402.
     */
    public static final int line_getLineToken = 401;

    public static final int line_shareByLine = 402;

    //------------------------------------------------------------
    //io
    public static final int io_exists = 900;
    /**
     * io_ is the largest group, with 15 ids from 900 to 914; each batch variant directly follows
     * its single-item form, as in exists 900 and existsBatch 901.
     */
    public static final int io_existsBatch = 901;
    public static final int io_isFile = 902;
    public static final int io_isDir = 903;
    public static final int io_size = 904;
    public static final int io_list = 905;
    public static final int io_delete = 906;
    public static final int io_deleteBatch = 907;
    public static final int io_move = 908;
    public static final int io_moveBatch = 909;
    public static final int io_copy = 910;
    public static final int io_mkdirp = 911;
    public static final int io_createFile = 912;
    public static final int io_writeString = 913;
    public static final int io_readString = 914;

    //------------------------------------------------------------
    //admob
    public static final int admob_isInited      = 600;
    /**
     * admob_ ids take 600 to 603.
     */
    public static final int admob_isBusy        = 601;
    public static final int admob_openAd        = 602;
    public static final int admob_reset         = 603;

    //------------------------------------------------------------
    //adjust
    public static final int adjust_postEvent             = 500;
    /**
     * Here init is 502, the last value of the adjust_ band rather than the first.
     */
    public static final int adjust_postRechargeEvent     = 501;
    public static final int adjust_init                  = 502;

}
