/*
 * Holds app-wide static values: service and web-page URLs, socket strings, verification-code type
 * strings, zero-based item positions, request and response codes, string keys, mode numbers and a
 * storage path worked out at class load. Most are compile-time constants that javac copies into
 * the classes that use them, so reading them never loads this class. Only STORAGE_PERMISSION and
 * STORAGE_PATH are read through the class itself, and touching either one runs the class
 * initializer.
 */
package cn.peldedor.hbez.constants;

import android.Manifest;

import cn.peldedor.hbez.application.FrameApplication;

public class Constants {
    public static final String APKNAME = "";
    public static final String TEST_SERVICE_URL = "https://portal.example/api/";

    public static final String APP_URL = "";

  public static final String TEST_SERVICE_URL_OUT = "http://ez.vendor.example/";

    //    websocket
    public static final String SOCKET_PREFIX_URL = "wss://appscoket.portal.example/ws/";
    public static final String SOCKET_BROADCAST_ACTION = "cn.peldedor.zhcs.socket";
    public static final String SOCKET_PUSH = "socket_push";
    public static final String SOCKET_PUSH_DATA = "socket_push_data";

    public static final String URL_AI = "https://apph5.portal.example/#/IntelligentCustomerService";

    public static final String MSG_BASE_URL = "http://h5.news.example/#/pages/news/news?category=1";
    public static final String HTML_PREFIX_URL = "https://apph5.portal.example/";
    public static final String WEB_URL =  "";
    public static final String HTML_USER_PRIVACY = HTML_PREFIX_URL + "#/agreementDetails?code=PTXY002";
    public static final String HTML_USER_AGREEMENT = HTML_PREFIX_URL + "#/agreementDetails?code=PTXY001";
    public static final String HTML_USER_REALNAME_AGREEMENT = HTML_PREFIX_URL + "#/agreementDetails?code=PTXY004";
    public static final String HTML_APP_INTRODUCE = HTML_PREFIX_URL + "#/agreementDetails?code=PTXY006";
    public static final String HTML_USER_LEGAL_AGREEMENT = HTML_PREFIX_URL + "#/agreementDetails?code=PTXY005";
    public static final String HTML_FEEDBACK = HTML_PREFIX_URL + "#/feedback";

    //    wechat
    public static final String WECHAT_APP_ID =  "" ;

    public static final String ACTION_KEY = "action_key";
    public static final String ACTION_REALNAME_INDENTIFY = "realname_identify";
    public static final String ACTION_FACE_INDENTIFY = "face_identify";
    //    user调用人脸识别
    public static final String KEY_BAIDU_FACE = "BAIDU_FACE";

    //    自己应用登陆验证码
    public static final String SELF_LOGIN_VERIFY = "app";
    //    法人登陆验证码
    public static final String LEGAL_LOGIN_VERIFY = "app_legal_person";
    //    法人注册验证码
    public static final String LEGAL_REGISTER_VERIFY = "app_legal_person_reg";
    //    重置密码验证码
    public static final String RESET_PASSWORD_VERIFY = "reset_password";
    //    修改手机号验证码  自己
    public static final String CHANGE_PHONE_VERIFY = "change_phone";
    //    修改手机号验证码  法人
    public static final String CHANGE_PHONE_NEW_VERIFY = "change_phone_new";


    /**
     * These are zero-based positions, so ITEM_ONE is 0 and ITEM_ELEVEN is 10. Each ITEM_N equals N
     * minus one.
     */
    public static final int ITEM_ONE = 0;
    public static final int ITEM_TWO = 1;
    public static final int ITEM_THREE = 2;
    public static final int ITEM_FOUR = 3;
    public static final int ITEM_FIVE = 4;
    public static final int ITEM_SIX = 5;

    public static final int ITEM_SEVEN = 6;
    public static final int ITEM_EIGHT = 7;
    public static final int ITEM_NINE = 8;
    public static final int ITEM_TEN = 9;
    public static final int ITEM_ELEVEN = 10;

    public static final int INTENT_REQ_ALBUM = 10002;
    public static final int INTENT_REQ_CAMERA = 10001;


    public static final int REQ_CAMERA_PERMISSIONS = 10002;
    public static final int REQ_FILE_PERMISSIONS = 10003;


    //接口成功返回码
    public static final int RESP_SUCCESS_CODE = 100000;
    //用户被停用
    public static final int RESP_USER_DISABLE_CODE = 100001;

    /**
     * An array is not a compile-time constant. Reading this field initializes Constants, and that
     * also evaluates STORAGE_PATH, so FrameApplication.appContext must already be set before
     * anything reads the permission list.
     */
    public static final String[] STORAGE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Evaluated once, when Constants is first loaded, so FrameApplication.appContext must already
     * be set by then. getExternalCacheDir() returns null while external storage is unavailable;
     * the internal cache dir stands in then.
     */
    public static final String STORAGE_PATH = (FrameApplication.appContext.getExternalCacheDir() != null
            ? FrameApplication.appContext.getExternalCacheDir() : FrameApplication.appContext.getCacheDir()).getAbsolutePath();


    /**
     * The key string is the value, not the constant's name, and the case varies ("USER_JSON" but
     * "user_name"). Compare against the value exactly.
     */
    public static final String USER_JSON = "USER_JSON";
    public static final String SERVICE_URL = "https://portal.example/api/";
    public static final String USER_NAME = "user_name";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String USER_TASK = "USER_TASK";
    public static final String USER_USCC = "USER_USCC";
    public static final String USER_IDCARD = "user_idcard";
    public static final String USER_PHONE = "user_phone";
    public static final String TOKEN = "token";
    public static final String ACCOUNT = "account";
    public static final String UUID = "uuid";
    public static final String NICKNAME = "nickName";
    public static final String INTENT_KEY = "intent_key";
    public static final String USER_AVATAR = "user_avatar";
    public static final String USER_AUTOGRAPH = "user_autograph";
    public static final String USER_LEVEL = "user_level";

    public static final String AREA_CODE="AREA_CODE";
    public static final String AREA_NAME="AREA_NAME";

    /**
     * These are two different values, 0 and 1, so a caller can tell a refresh apart from a
     * load-more.
     */
    public static final int REFRESH = 0;
    public static final int LOADMORE = 1;

    public static final int INTENT_RESULT_OK = 100001;

    public static final String AUTH_TYPE = "AUTH_TYPE";

    //    法人
    public static final int MODE_COMPANY = 1;
    //    个人
    public static final int MODE_PERSONAL = 0;
    //    打工人
    public static final int MODE_WORK = 2;

    //    个人换绑定手机号 类型
    public static final int PERSONAL_CHANGE_PHONE = 100002;
    //    个人信息  当前模式
    public static final String MODE_KEY = "mode_key";
    /**
     * These are string keys for the theme, gray, caring-mode and SJT flags. Like the keys above,
     * each key is its literal value.
     */
    public static final String THEME_FLAG = "THEME_FLAG";
    public static final String GRAY_FLAG = "GRAY_FLAG";
    public static final String CARING_MODE_FLAG = "CARING_MODE_FLAG";
    public static final String SJT_FLAG = "SJT_FLAG";



    //    身份证识别分类
    public static final int CARD_AUTO = 0;
    public static final int CARD_HANDLE = 1;


    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    public static final String IM_UUID = "im_uuid";


    /**
     * This request code is 123. It is separate from the 10001 to 10003 group declared above.
     */
    public static final int REQUEST_CODE_SCAN = 123;


//    搜索关键字
    public static final String SEARCH_MESSAGE_WORD = "SEARCH_WORD";
    public static final String SEARCH_WORD_HOME = "SEARCH_WORD_HOME";
    public static final String SEARCH_WORD_SCENE = "SEARCH_WORD_SCENE";

}
