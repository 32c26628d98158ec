/*
 * Collects the string keys used as request and report parameter names, grouped by comments into
 * upload, video, ad, general and compatibility keys. Every member is a public static final String
 * set from a literal, so it is a compile-time constant copied into each class that reads it.
 * Changing a value therefore reaches a caller only once that caller is recompiled.
 */
package com.zaltefen.datasdk.service;

/**
 * Holds no state or behavior; the class serves only as a namespace for the constants and has the
 * implicit public constructor.
 */
public class DataConstants {

    //------------------------------------------------------------
    //参数
    //------------------------------------------------------------

    /**
     * 上传开始时间
     */
    public static final String DATA_PARAM_UPLOAD_START_TIME = "upload_start_time";
    /**
     * 上传失败时间
     */
    public static final String DATA_PARAM_UPLOAD_FAIL_TIME = "upload_fail_time";
    /**
     * 上传停止时间
     */
    public static final String DATA_PARAM_UPLOAD_STOP_TIME = "upload_stop_time";

    /**
     * 上传日期
     */
    public static final String DATA_PARAM_UPLOAD_DATE = "upload_date";

    /**
     * The key string is exactly what is sent, so renaming a constant leaves requests unchanged,
     * while editing its literal changes the parameter name the server receives.
     */
    public static final String DATA_PARAM_USER_ROLE = "user_role";
    public static final String DATA_PARAM_CLIENT_MODULE = "client_module";

    public static final String DATA_PARAM_PER_ACTIVE_ID = "per_active_id";

    public static final String DATA_PARAM_ISNEW_USER = "isnew_user";        //当天是不是第一次登录
    public static final String DATA_PARAM_STRATEGYID = "strategyid";

    public static final String DATA_PARAM_ISILLUSTRATE = "isillustrate";
    public static final String DATA_PARAM_CONTENT = "content";
    public static final String DATA_PARAM_SUID = "suid";
    public static final String DATA_PARAM_FPATH = "fpath";              //string 视频fileid
    public static final String DATA_PARAM_FSIZE = "fsize";              //视频大小（string）
    public static final String DATA_PARAM_CATEGORY = "category";        //（string）
    public static final String DATA_PARAM_TPID = "tpid";                //（string）
    public static final String DATA_PARAM_ISDEFAULT = "isdefault";      //（string）
    public static final String DATA_PARAM_IS_ATFRIEND = "is_atfriend";  //（string）
    public static final String DATA_PARAM_NAME = "name";                //（string）
    public static final String DATA_PARAM_FRANK = "frank";
    public static final String DATA_PARAM_SOURCE = "source";
    public static final String DATA_PARAM_BGID = "bgid";
    public static final String DATA_PARAM_MP3ID = "mp3id";
    public static final String DATA_PARAM_RATE = "rate";
    public static final String DATA_PARAM_INSTR = "instr";
    public static final String DATA_PARAM_RSOURCE = "rsource";
    public static final String DATA_PARAM_CDN_SOURCE = "cdn_source";
    public static final String DATA_PARAM_LITE_EFFECT = "lite_effect";
    public static final String DATA_PARAM_EFFECT = "effect";
    public static final String DATA_PARAM_ACTIVITY_ID = "activity_id";
    public static final String DATA_PARAM_OLD_ACTIVITY = "old_activity";
    public static final String DATA_PARAM_NEW_ACTIVITY = "new_activity";
    public static final String DATA_PARAM_SPECIAL_PART = "special_part";
    public static final String DATA_PARAM_DANCE_LEVEL = "dance_level";

    /**
     * 视频相关
     */
    public static final String DATA_PARAM_TAG = "tag";
    /**
     * The literals mod and vid are the same names BasicService uses for its module selector and
     * for its video id query parameter.
     */
    public static final String DATA_PARAM_MOD = "mod";
    public static final String DATA_PARAM_VID = "vid";
    public static final String DATA_PARAM_TPN = "tpn";
    public static final String DATA_PARAM_VTYPE = "vtype";
    public static final String DATA_PARAM_CID = "cid";
    public static final String DATA_PARAM_VPARA = "vpara";
    public static final String DATA_PARAM_PID = "pid";


    /**
     * 广告所带的参数
     */
    public static final String DATA_PARAM_ZONE = "zone";
    public static final String DATA_PARAM_CLICKID = "clickid";
    public static final String DATA_PARAM_ADID = "adid";
    public static final String DATA_PARAM_AGE_RANGE = "age_range";


    /**
     * Same literal as the type query parameter of getReleaseInfo, toWxLogin, getAds and
     * adDataReport in BasicService.
     */
    public static final String DATA_PARAM_TYPE = "type";

    public static final String DATA_PARAM_OID = "oid";       //订单编号
    public static final String DATA_PARAM_NUM = "num";
    public static final String DATA_PARAM_RANK = "rank";
    public static final String DATA_PARAM_THEMEID = "themeid";
    public static final String DATA_PARAM_ERROR_CODE = "error_code";
    public static final String DATA_PARAM_RESULT = "result";
    /**
     * The constant is named TIMESTAMP, but the key actually sent is time.
     */
    public static final String DATA_PARAM_TIMESTAMP = "time";
    public static final String DATA_PARAM_TEAM = "team";
    /**
     * Matches the ac action selector that each BasicService path fixes.
     */
    public static final String DATA_PARAM_AC = "ac";
    /**
     * Holds the same literal as DATA_PARAM_AC, so the two are interchangeable as map keys; putting
     * both into one map leaves a single ac entry, and the later put wins.
     */
    public static final String DATA_PARAM_ACT = "ac";
    public static final String DATA_PARAM_ACTION = "action";
    public static final String DATA_PARAM_C = "c";
    public static final String DATA_PARAM_ID = "id";
    public static final String DATA_PARAM_CODE = "code";
    public static final String DATA_PARAM_GID = "gid";   //直播间的id
    /**
     * Same name as the stype query parameter of adDataReport.
     */
    public static final String DATA_PARAM_STYPE = "stype";
    public static final String DATA_PARAM_KEY = "key";
    /**
     * Same name as the page query parameter of getVideoList, which sends it as an int.
     */
    public static final String DATA_PARAM_PAGE = "page";
    public static final String DATA_PARAM_FLAG = "flag";
    /**
     * Shares the literal lite with DATA_PARAM_UTM_LITE below.
     */
    public static final String DATA_PARAM_LITE = "lite";      //开关
    public static final String DATA_PARAM_PERCENT = "percent";

    public static final String DATA_PARAM_M_ID = "m_id";
    public static final String DATA_PARAM_M_UID = "m_uid";
    public static final String DATA_PARAM_MOBILE = "mobile";
    /**
     * Matches the taskid query parameter of getTicket.
     */
    public static final String DATA_PARAM_TASKID = "taskid";
    public static final String DATA_PARAM_SMSTYPE = "smstype";
    public static final String DATA_PARAM_STATUS = "status";
    public static final String DATA_PARAM_ISSUE = "issue";    //期数
    public static final String DATA_PARAM_GOODSID = "goodsid";
    public static final String DATA_PARAM_DAY = "day";
    public static final String DATA_PARAM_POSITION = "position";
    public static final String DATA_PARAM_PREPAYID = "prepayid";
    public static final String DATA_PARAM_TEAMID = "teamid";
    public static final String DATA_PARAM_IS_ACTIVE_OK = "is_active_ok";
    public static final String DATA_PARAM_REUID = "reuid"; //已登录uid
    public static final String DATA_PARAM_RMODELID = "rmodelid"; //实际匹配模型id
    public static final String DATA_PARAM_RUUID = "ruuid"; //随机uid
    public static final String DATA_PARAM_PHONES = "phones";
    public static final String DATA_PARAM_UPDATE_TIME = "update_time";
    /**
     * 兼容相关
     */
    public static final String DATA_PARAM_DANCE_ROLE = "dance_role";
    public static final String DATA_PARAM_SPECIAL_SOUL = "special_soul";
    public static final String DATA_PARAM_PHOTO = "photo";
    public static final String DATA_PARAM_CAMERAINDEX = "cameraindex";
    public static final String DATA_PARAM_ENDTIME = "endtime";
    public static final String DATA_PARAM_ENDID = "endid";
    public static final String DATA_PARAM_BEAUTY_EYE = "beauty_eye";
    public static final String DATA_PARAM_BEAUTY_FITFACE = "beauty_fitface";
    public static final String DATA_PARAM_BEAUTY_SMALLFACE = "beauty_smallface";
    public static final String DATA_PARAM_BEAUTY_ISDEFAULT = "beauty_isdefault";
    public static final String DATA_PARAM_BEAUTY_SKIN = "beauty_skin";
    public static final String DATA_PARAM_ADDRESS = "address";
    /**
     * Same literal as DATA_PARAM_LITE, so both constants address one parameter; the UTM name does
     * not give it a separate key.
     */
    public static final String DATA_PARAM_UTM_LITE = "lite";
    public static final String DATA_PARAM_UTM_SOURCE = "utm_source"; //渠道
    public static final String DATA_PARAM_UTM_MEDIUM = "utm_medium";//媒介
    public static final String DATA_PARAM_UTM_CAMPAIGN = "utm_campaign";//推广活动
    /**
     * Unlike the other UTM keys, this one is sent without the utm_ prefix.
     */
    public static final String DATA_PARAM_UTM_JOB_ID = "job_id";//子渠道
    public static final String DATA_PARAM_UTM_TYPE = "utm_type";//区分是否做了 utm
    public static final String DATA_PARAM_VIDEO_TYPE = "video_type";//视频属于特殊视频还是普通视频
    public static final String DATA_PARAM_VIDEOURL = "videourl";

    public static final String DATA_PARAM_PWD = "pwd";// 鉴权密码

}
