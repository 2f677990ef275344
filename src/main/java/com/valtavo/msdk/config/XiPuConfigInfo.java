/*
 * Constants shared across the SDK: server endpoint URLs, SharedPreferences key names, local file
 * and folder names, return codes, and action words for browser and payment exchanges. Every
 * endpoint is built at class load from BuildConfig.HOST plus a fixed "v1/" segment and a path, so
 * the flavor's host decides where all requests go. Nothing here holds state or has behaviour.
 */
package com.valtavo.msdk.config;

import com.valtavo.msdk.BuildConfig;

public class XiPuConfigInfo {


    //SDK
    public static final String SDK_VERSION = "v1";
    /**
     * Relative path, file and folder names for data the SDK keeps on the device; each is a bare
     * name with no leading slash.
     */
    public static final String SDK_NEW_PATH = "android/data/com.valtavo.msdk";
    public static final String SDK_LOG_FILENAME = "log.info";
    public static final String SDK_ID_FILENAME = "android_id";
    public static final String SDK_FILENAME = "qq_acc.info";
    public static final String SDK_FOLDER_LOCATION = "sysgem";
    /**
     * Name of the SharedPreferences file, distinct from the key names below it.
     */
    public static final String SDK_SP_NAME = "kwd_info";
    public static final int SDK_PAY_FLAG = 1;
    public static final String SP_ISFIRST = "xp_isfirst";
    public static final String SP_ISACTIVATE = "xp_activate";
    public static final String SP_CHANNEL = "xp_channel";
    /**
     * Kept apart from SP_ISACTIVATE, so a value stored under "kw_activate" is not seen when
     * reading "xp_activate" and the reverse.
     */
    public static final String SP_ISACTIVATE_OLD = "kw_activate";

    /**
     * Matches the preferences file name the Cocos2d-x engine uses, so the SDK can address the game
     * engine's own stored values.
     */
    public static final String COCOS2DX_PREFS_FILE = "Cocos2dxPrefsFile";

    public static final String SDK_DEVICE_ID = "monkey";
    public static final String SDK_CODE = "10";

    /**
     * 服务器地址
     */
    public final static String SERVER_URL = BuildConfig.HOST + "v1/";
    /**
     * HOST already ends in "/", so HOST + "v1/" + "device/activate" gives a single slash at each
     * join; a HOST without the trailing slash would run the host and "v1" together. SERVER_URL
     * writes "v1/" literally, so changing SDK_VERSION does not change these paths.
     */
    public static final String ACTIVATE_URL = SERVER_URL + "device/activate";
    public static final String LOGIN_URL = SERVER_URL + "user/login";
    public static final String TRADE_URL = SERVER_URL + "pay/trades";
    public static final String APPCONFIG_URL = SERVER_URL + "app/config";
    public static final String CREATEROLE_URL = SERVER_URL + "user/create_role";
    public static final String LOGINROLE_URL = SERVER_URL + "user/role_login";
    public static final String ROLEUPGRADE_URL = SERVER_URL + "user/role_upgrade";
    public static final String FORGOTPASSWD_URL = SERVER_URL + "user/forgot_password";
    public static final String MODIFYPASSWD_URL = SERVER_URL + "user/modify_password";
    public static final String REGISTERACCOUNT_URL = SERVER_URL + "user/register";
    public static final String REGISTERPHONE_URL = SERVER_URL + "user/phone_register";
    public static final String CONTACTINFO_URL = SERVER_URL + "user/contact";
    public static final String BINDIDENTITY = SERVER_URL + "user/identity";
    public static final String BINDPHONE_URL = SERVER_URL + "user/bind_phone";
    public static final String CHANGEUSERNAME_URL = SERVER_URL + "user/modify_username";
    public static final String AGREEMENT_URL = SERVER_URL + "agreement";
    public final static String SENDVERIFYCODE_URL = SERVER_URL + "user/send_verifycode";
    public final static String SENDVERIFYCODE_EMAIL_URL = SERVER_URL + "user/send_email_verifycode";
    public static final String USERCENTER = SERVER_URL + "usercenter/start_page";



    public static final String GET_BALANCE_URL = SERVER_URL + "user/get_balance";
    public static final String GET_UESRNAME_URL = SERVER_URL + "user/get_username";


    /**
     * Unlike most user endpoints, these two sit directly under "v1/" with no "user/" segment.
     */
    public static final String REGISTWITHMAIL_URL = SERVER_URL + "register_with_email";
    public static final String REGISTWITHPHONE_URL = SERVER_URL + "register_with_phone";

    //苹果支付成功下单
    public static final String MAKE_PAY_ORDER = SERVER_URL + "h5pay/apple_make_order";

    /**
     * SharedPreferences参数
     */
    public static final String SP_AGREEMENTURL = "xp_agreementurl";
    /**
     * SharedPreferences key names; the "xp_" prefix keeps them apart from the older "kw_" key.
     */
    public final static String SP_PAYURL = "xp_payurl";
    public static final String SP_HELPURL = "xp_helpurl";
    public static final String SP_FINDPASSWORDURL = "xp_findpasswordurl";
    public static final String SP_NEWGAMEURL = "xp_newgameurl";
    public static final String SP_NOTICES = "xp_notices";

    public final static String SP_USERANDNAME = "xp_userandname";

    public static final String SP_NOTREMIND_CHANGEUSERNAME = "xp_notremind_changeusername";
    public static final String SP_NOTREMIND_BINDPHONE = "xp_notremind_bindphone";

    /**
     * 随机用户名前缀,默认值
     */
    public static final String RANDNAMEPREFIX = "k";
    /**
     * Key under which a server-supplied username prefix can be stored; RANDNAMEPREFIX is the value
     * used when none is saved.
     */
    public static final String SP_RANDNAMEPREFIX = "xp_randnameprefix";


    /**
     * 不同逻辑返回码
     */
    public static final int LOGIN = 90091001;
    /**
     * Return codes are distinct eight-digit values, well inside int range.
     */
    public static final int SWITCH = 90092001;
    public static final int OVERDUEBILLS = 90090001;
    public static final int WX_PAY = 90094001;

    /**
     * 用于与浏览器交互
     */
    public static final String AGREEMENT_SCHEME = "kwsdk";
    /**
     * Action names under the AGREEMENT_SCHEME scheme. All four payment actions begin with
     * "close_window", so a prefix test for AGREEMENT_CLOSE_WINDOW also matches them; check the
     * longer names first.
     */
    public static final String AGREEMENT_SWITCH_ACCOUNT = "switch_account";
    public static final String AGREEMENT_CLOSE_WINDOW = "close_window";
    public static final String AGREEMENT_PAY_SUCCESS = "close_window_pay_success";
    public static final String AGREEMENT_PAY_CONFIRM = "close_window_pay_confirm";
    public static final String AGREEMENT_PAY_FAILED = "close_window_pay_failed";
    public static final String AGREEMENT_PAY_CANCEL = "close_window_pay_cancel";
    public static final String AGREEMENT_REFRESH_WINDOW = "refresh_window";


    /**
     * 用于与下游交互(支付)
     */
    public static final String AGREEMENT_PAY_WAY_ALIPAY = "alipay";
    /**
     * Payment-channel identifiers; UnionPay has two entries, one for when its plugin is present
     * and one for when it is not.
     */
    public static final String AGREEMENT_PAY_WAY_WECHAT = "wxpay";
    public static final String AGREEMENT_PAY_WAY_UNPAY_HAS_PLUGIN = "unpay_plugin";
    public static final String AGREEMENT_PAY_WAY_UNPAY_NO_PLUGIN = "unpay";
    public static final String YLMODE = "00";
}
