/*
 * Central store of constant keys, codes, paths and texts for the core component, grouped into
 * nested interfaces by purpose. Every field is implicitly public static final and each nested
 * interface is implicitly static, so callers reach a value as CoreConstants.Group.NAME with no
 * instance. Nearly all values are compile-time constants that the compiler copies into calling
 * classes, so changing one means recompiling its users. ApiPath.API_CACHE_PATH is the exception
 * and is computed when ApiPath is initialised. CoreState uses ResultCode.RESULT_SUCCESS and
 * MessageText.MSG_SUCCESS to mark a successful result.
 */
package cn.org.bjca.signet.component.core.common;

import cn.org.bjca.signet.component.core.util.ValidationUtils;

public interface CoreConstants {

    /**
     * Activation kinds as plain strings; comparisons need equals, since two equal strings built at
     * run time need not be the same object.
     */
    public interface ActiveType {
        public static final String ACTIVE_USER = "ActiveUser";
        public static final String ACTIVE_ENTERPRISE = "ActiveEnterprise";
        @Deprecated
        public static final String ACTIVE_ENTERPRISE_OPERATOR = "ActiveEnterpriseOperator";
        public static final String ACTIVE_ANONY_USER = "ActiveAnonyUser";
    }

    /**
     * Integer message codes: three small values and a consecutive pair of large ones. All five are
     * distinct, so they can serve together as switch case labels.
     */
    public interface HandlerMsg {
        public static final int MSG_256 = 256;
        public static final int MSG_257 = 257;
        public static final int MSG_272 = 272;
        public static final int MSG_16777474 = 16777474;
        public static final int MSG_16777475 = 16777475;
    }

    /**
     * User event names; each value is identical to its constant name, so a received string maps
     * straight back to the constant.
     */
    public interface UserEvent {
        public static final String MOBILE_CHANGED = "MOBILE_CHANGED";
        public static final String NEW_USER = "NEW_USER";
        public static final String USER_GEN_KEY = "USER_GEN_KEY";
        public static final String OLD_DEVICE = "OLD_DEVICE";
        public static final String ADD_DEVICE = "ADD_DEVICE";
        public static final String REPLACE_DEVICE = "REPLACE_DEVICE";
        public static final String AUTHCODE_RIGHT = "AUTHCODE_RIGHT";
        public static final String NO_USER = "NO_USER";

        /**
         * Booleans carried as text, the strings "true" and "false"; an equals check against them
         * is case-sensitive, so "TRUE" would not match STR_TRUE.
         */
        public static final String STR_TRUE = "true";
        public static final String STR_FALSE = "false";
    }

    public interface UserType {
        public static final String PERSONAL = "PERSONAL";
        public static final String ENTERPRISE = "ENTERPRISE";
    }

    public interface WebUrl {
        public static final String OLD_USER_PAGE = "file:///android_asset/MsspClient/olduser.html";
        public static final String OLD_USER_ENTERPRISE_PAGE = "file:///android_asset/MsspClient/olduseren.html";
        public static final String ACTIVE_PIN_PAGE = "file:///android_asset/MsspClient/active_pin.html";
        public static final String ACTIVE_NOPIN_PAGE = "file:///android_asset/MsspClient/active_nopin.html";
        public static final String INPUT_PHONE_PAGE = "file:///android_asset/MsspClient/inputPhoneNum.html";
        public static final String CONFIRM_ID_PAGE = "file:///android_asset/MsspClient/confirmID.html";
        /**
         * Unlike the asset pages above, this is a remote HTTPS address, so reading it depends on
         * network access.
         */
        public static final String AGREEMENT_JSON_URL = "https://files.cloudsign.example/MSSPFileServer/agreement.json";

    }

    /**
     * User-facing Chinese prompts about accepting the privacy statement: one for the certificate
     * download step, one for an updated statement, and an introduction asking the user to read the
     * terms and tap Allow.
     */
    public interface PrivacyText {
        public static final String PRIVACY_DOWNLOAD_TIP = "您正在进行协同证书下载操作,但此操作需要您同意隐私协议声明才能继续";
        public static final String PRIVACY_UPDATE_TIP = "隐私协议声明以更新,您需要同意新的隐私协议声明才能继续操作";
        public static final String PRIVACY_INTRO_TEXT = "感谢您使用云签名服务。以下政策将帮助您了解云签名收集、使用、保存、共享您的个人信息的情况，以及您所享有的相关权利。请您阅读用户及隐私协议，点击“允许”后开始接受我们的服务。";
    }

    /**
     * Chinese user-facing message texts; MSG_SUCCESS is the text CoreState.setSuccessResult stores
     * under ERR_MSG.
     */
    public interface MessageText {
        public static final String MSG_SUCCESS = "成功";
        public static final String MSG_PARAM_EMPTY = "参数不能为空";
        public static final String MSG_USER_CANCEL = "用户取消操作";
        public static final String MSG_NETWORK_UNAVAILABLE = "网络不可用，请检查网络设置";
        public static final String MSG_PRECHECK_FAILED = "预验证信息失败";

        /**
         * These two end in a colon, the second also with a trailing space, so they read as
         * prefixes with the exception or parameter detail appended after them.
         */
        public static final String MSG_EXCEPTION = "异常:";
        public static final String MSG_PARAM_EXCEPTION = "参数异常 : ";

        public static final String MSG_USER_NOT_EXIST = "用户不存在或已注销";
        public static final String MSG_USER_NOT_ACTIVE = "用户未激活";
        public static final String MSG_USER_FROZEN = "用户被冻结";
        public static final String MSG_DEVICE_CERT_REVOKED = "用户设备证书已注销";
        public static final String MSG_SMS_CODE_ERROR = "短信验证码错误";
        public static final String MSG_NO_LOCAL_CERT = "本地无证书";
        public static final String MSG_DEVICE_NO_FINGER = "设备不支持指纹";
        public static final String MSG_NO_FINGER_ON_DEVICE = "设备内无指纹";
        public static final String MSG_SERVICE_EXCEPTION = "服务异常,请检查激活码或用户信息等参数是否正确";
        public static final String MSG_FEATURE_UNSUPPORTED = "暂不支持此功能";
        public static final String MSG_PRIVACY_REJECTED = "用户不接受隐私协议，功能无法正常执行";
    }


    /**
     * Result codes kept as 0x-prefixed eight-hex-digit strings rather than ints, so comparison
     * must be by string; for example "0x8000100d" in lower case would not equal RESULT_8000100D.
     */
    public interface ResultCode {
        public static final String RESULT_SUCCESS = "0x00000000";
        public static final String RESULT_12200001 = "0x12200001";
        public static final String RESULT_11000001 = "0x11000001";
        public static final String RESULT_12200000 = "0x12200000";
        public static final String RESULT_18000002 = "0x18000002";
        public static final String RESULT_81100002 = "0x81100002";
        public static final String RESULT_80001003 = "0x80001003";
        public static final String RESULT_81200001 = "0x81200001";
        public static final String RESULT_12100000 = "0x12100000";
        public static final String RESULT_14100001 = "0x14100001";
        public static final String RESULT_14100002 = "0x14100002";
        public static final String RESULT_15100001 = "0x15100001";
        public static final String RESULT_8000100D = "0x8000100D";
        public static final String RESULT_8000100C = "0x8000100C";
        public static final String RESULT_8000100E = "0x8000100E";
        public static final String RESULT_80001008 = "0x80001008";
        public static final String RESULT_80001012 = "0x80001012";
        public static final String RESULT_14300001 = "0x14300001";
        public static final String RESULT_8000300A = "0x8000300A";
        public static final String RESULT_80004004 = "0x80004004";
        public static final String RESULT_8000402C = "0x8000402C";
        public static final String RESULT_80001009 = "0x80001009";
        public static final String RESULT_14200004 = "0x14200004";

        public static final String RESULT_14200007 = "0x14200007";
        public static final String RESULT_80000000 = "0x80000000";

    }

    /**
     * ERR_CODE_NEG1 is the only negative value among all the integer constants in this file.
     */
    public interface ErrorCode {
        public static final int ERR_CODE_NEG1 = -1;
        public static final int ERR_CODE_2001 = 2001;
        public static final int ERR_CODE_2002 = 2002;
    }

    /**
     * Operation codes listed out of numeric order. All 33 values are distinct and span 1001 to
     * 1080 plus 2201 and 2202, so a new code must be checked against the whole list rather than
     * the last entry.
     */
    public interface OperationCode {
        public static final int OP_1005 = 1005;
        public static final int OP_1003 = 1003;
        public static final int OP_1012 = 1012;
        public static final int OP_1015 = 1015;
        public static final int OP_1016 = 1016;
        public static final int OP_1020 = 1020;
        public static final int OP_1007 = 1007;
        public static final int OP_1011 = 1011;
        public static final int OP_1002 = 1002;
        public static final int OP_1008 = 1008;
        public static final int OP_1001 = 1001;
        public static final int OP_1009 = 1009;
        public static final int OP_1036 = 1036;
        public static final int OP_1042 = 1042;
        public static final int OP_1031 = 1031;
        public static final int OP_1032 = 1032;
        public static final int OP_1010 = 1010;
        public static final int OP_1013 = 1013;
        public static final int OP_1050 = 1050;
        public static final int OP_1051 = 1051;
        public static final int OP_1052 = 1052;
        public static final int OP_1060 = 1060;
        public static final int OP_1061 = 1061;
        public static final int OP_1062 = 1062;
        public static final int OP_1063 = 1063;
        public static final int OP_1064 = 1064;
        public static final int OP_1065 = 1065;
        public static final int OP_1066 = 1066;
        public static final int OP_1079 = 1079;
        public static final int OP_1078 = 1078;
        public static final int OP_1080 = 1080;

        public static final int OP_2201 = 2201;
        public static final int OP_2202 = 2202;
    }

    /**
     * Key-name strings, each equal to its constant name; RSA and SM2 variants sit side by side for
     * sign, login and their offline forms.
     */
    public interface KeyName {
        public static final String KEY_USER_LIST = "KEY_USER_LIST";
        public static final String KEY_SEED_RANDOM = "KEY_SEED_RANDOM";
        public static final String KEY_OFFLINE_SIGN_RSA = "KEY_OFFLINE_SIGN_RSA";
        public static final String KEY_OFFLINE_LOGIN_RSA = "KEY_OFFLINE_LOGIN_RSA";
        public static final String KEY_OFFLINE_SIGN_SM2 = "KEY_OFFLINE_SIGN_SM2";
        public static final String KEY_OFFLINE_LOGIN_SM2 = "KEY_OFFLINE_LOGIN_SM2";
        public static final String KEY_USER_NAME_INFO = "KEY_USER_NAME_INFO";
        public static final String KEY_USER_IDNUM_INFO = "KEY_USER_IDNUM_INFO";
        public static final String KEY_SIGN_RSA = "KEY_SIGN_RSA";
        public static final String KEY_SIGN_SM2 = "KEY_SIGN_SM2";
        public static final String KEY_LOGIN_RSA = "KEY_LOGIN_RSA";
        public static final String KEY_LOGIN_SM2 = "KEY_LOGIN_SM2";
        public static final String KEY_LOGIN_RANDOM = "KEY_LOGIN_RANDOM";

        public static final String KEY_FINGER_IV = "KEY_FINGER_IV";
        public static final String KEY_FINGER_ENC_RESULT = "KEY_FINGER_ENC_RESULT";

        public static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
        public static final String KEY_USER_NAME = "KEY_USER_NAME";
        public static final String KEY_SIGN_IMAGE = "KEY_SIGN_IMAGE";
        public static final String APP_POLICY = "APP_POLICY";

        /**
         * These four values repeat CertParam.CERT_OFFLINE_* exactly, so either set of constants
         * yields the same string and the two sets must be changed together.
         */
        public static final String CERT_OFFLINE_SIGN_RSA = "CERT_OFFLINE_SIGN_RSA";
        public static final String CERT_OFFLINE_LOGIN_RSA = "CERT_OFFLINE_LOGIN_RSA";
        public static final String CERT_OFFLINE_SIGN_SM2 = "CERT_OFFLINE_SIGN_SM2";
        public static final String CERT_OFFLINE_LOGIN_SM2 = "CERT_OFFLINE_LOGIN_SM2";

        public static final String KEY_USER_MOBILE = "KEY_USER_MOBILE";

        public static final String RSA_SIGN_CERT = "RSA_SIGN_CERT";
        public static final String SM2_SIGN_CERT = "SM2_SIGN_CERT";
        public static final String RSA_LOGIN_CERT = "RSA_LOGIN_CERT";
        public static final String SM2_LOGIN_CERT = "SM2_LOGIN_CERT";
    }


    /**
     * Bundle keys whose values equal their constant names; a value written under one key is only
     * found again by reading with that same string.
     */
    public interface BundleKey {
        public static final String BUNDLE_KEY_ACTIVE_CODE = "BUNDLE_KEY_ACTIVE_CODE";
        public static final String BUNDLE_KEY_REQ_CODE = "BUNDLE_KEY_REQ_CODE";
        public static final String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";
        public static final String BUNDLE_KEY_USER_CARDNUMBER = "BUNDLE_KEY_USER_CARDNUMBER";
        public static final String BUNDLE_KEY_CARD_TYPE = "BUNDLE_KEY_CARD_TYPE";
        public static final String BUNDLE_KEY_ENTER_ORG = "BUNDLE_KEY_ENTER_ORG";
        public static final String BUNDLE_KEY_FINDBACK_BY_SIGNET = "BUNDLE_KEY_FINDBACK_BY_SIGNET";
        public static final String BUNDLE_KEY_MSSP_ID = "BUNDLE_KEY_MSSP_ID";
        public static final String BUNDLE_KEY_SIGN_ID = "BUNDLE_KEY_SIGN_ID";
        public static final String BUNDLE_KEY_ANONYMOUS_ID = "BUNDLE_KEY_ANONYMOUS_ID";
        public static final String BUNDLE_KEY_ANONYMOUS_AUTHCODE = "BUNDLE_KEY_ANONYMOUS_AUTHCODE";
        public static final String BUNDLE_KEY_ADD_SIGN_ALGO = "BUNDLE_KEY_ADD_SIGN_ALGO";
        public static final String BUNDLE_KEY_ADD_SIGN_DATATYPE = "BUNDLE_KEY_ADD_SIGN_DATATYPE";
        public static final String BUNDLE_KEY_ADD_SIGN_TYPE = "BUNDLE_KEY_ADD_SIGN_TYPE";
        public static final String BUNDLE_KEY_ADD_MEMO = "BUNDLE_KEY_ADD_MEMO";
        public static final String BUNDLE_KEY_DOCU_ID = "BUNDLE_KEY_DOCU_ID";
        public static final String BUNDLE_KEY_DOCU_IMAGE = "BUNDLE_KEY_DOCU_IMAGE";

        public static final String BUNDLE_KEY_IDCARD_POSPIC_FIELD = "BUNDLE_KEY_IDCARD_POSPIC_FIELD";
        public static final String BUNDLE_KEY_IDCARD_NEGPIC_FIELD = "BUNDLE_KEY_IDCARD_NEGPIC_FIELD";

        public static final String BUNDLE_KEY_USER_MOBILE = "BUNDLE_KEY_USER_MOBILE";
        public static final String BUNDLE_KEY_OFFLINE_SIGN_TEXT = "BUNDLE_KEY_OFFLINE_SIGN_TEXT";
        public static final String BUNDLE_KEY_IMAGEID = "BUNDLE_KEY_IMAGEID";
        public static final String BUNDLE_KEY_DEVICE_ID = "BUNDLE_KEY_DEVICE_ID";
        public static final String BUNDLE_KEY_PIN = "BUNDLE_KEY_PIN";
        public static final String BUNDLE_KEY_LIVEACTION_NUMBER = "BUNDLE_KEY_LIVEACTION_NUMBER";
        public static final String BUNDLE_KEY_GEN_CERT_PIN = "BUNDLE_KEY_GEN_CERT_PIN";
    }


    /**
     * Request codes in two contiguous runs, 2020 to 2028 and 2110 to 2119. They do not overlap
     * ErrorCode's 2001 and 2002 or OperationCode's 2201 and 2202.
     */
    public interface RequestCode {
        public static final int REQ_2020 = 2020;
        public static final int REQ_2021 = 2021;
        public static final int REQ_2022 = 2022;
        public static final int REQ_2023 = 2023;
        public static final int REQ_2024 = 2024;
        public static final int REQ_2025 = 2025;
        public static final int REQ_2026 = 2026;
        public static final int REQ_2027 = 2027;
        public static final int REQ_2028 = 2028;
        public static final int REQ_2110 = 2110;
        public static final int REQ_2111 = 2111;
        public static final int REQ_2112 = 2112;
        public static final int REQ_2113 = 2113;
        public static final int REQ_2114 = 2114;
        public static final int REQ_2115 = 2115;
        public static final int REQ_2116 = 2116;
        public static final int REQ_2117 = 2117;
        public static final int REQ_2118 = 2118;
        public static final int REQ_2119 = 2119;
    }

    /**
     * Plugin classes and methods are named by strings rather than class literals, so nothing here
     * checks at compile time that they exist; any rename in a plugin must be mirrored here by
     * hand.
     */
    public interface PluginClass {
        /**
         * The seal plugin has two method names on one class, one for the seal function and one for
         * pictures, while each other plugin has a single method.
         */
        public static final String SEAL_API_CLASS = "cn.org.bjca.signet.component.seal.activity.SignetSealApi";
        public static final String SEAL_API_METHOD = "useSealFuncInvoke";
        public static final String SEAL_PICTURE_METHOD = "useSealPictureFuncInvoke";
        public static final String LIVECHECK_API_CLASS = "cn.org.bjca.livecheckplugin.LiveCheckApi";
        public static final String LIVECHECK_START_METHOD = "startLiveCheckInvoke";
        public static final String OCR_API_CLASS = "cn.org.bjca.signet.component.ocr.activity.SignetOcrApi";
        public static final String OCR_METHOD = "useOcrFuncInvoke";
        public static final String QR_API_CLASS = "cn.org.bjca.signet.component.qr.activity.SignetQrApi";
        public static final String QR_METHOD = "useQrFuncInvoke";
    }

    /**
     * Certificate parameter values grouped by kind: PIN modes, key algorithms, certificate uses,
     * certificate sources, offline certificate names, digest names and data forms.
     */
    public interface CertParam {
        public static final String CERT_POLICY_COUNT = "CERT_POLICY_COUNT";
        public static final String CERT_POLICY = "CERT_POLICY";

        public static final String USE_PIN = "USE_PIN";
        public static final String NO_PIN = "NO_PIN";

        public static final String RSA = "RSA";
        public static final String SM2 = "SM2";

        public static final String SIGN = "SIGN";
        public static final String AUTH = "AUTH";
        public static final String COORDINATION = "COORDINATION";

        public static final String SOFT_CERT = "SOFT_CERT";
        public static final String AUTHORIZE = "AUTHORIZE";

        public static final String CERT_OFFLINE_SIGN_RSA = "CERT_OFFLINE_SIGN_RSA";
        public static final String CERT_OFFLINE_LOGIN_RSA = "CERT_OFFLINE_LOGIN_RSA";
        public static final String CERT_OFFLINE_SIGN_SM2 = "CERT_OFFLINE_SIGN_SM2";
        public static final String CERT_OFFLINE_LOGIN_SM2 = "CERT_OFFLINE_LOGIN_SM2";
        /**
         * Digest names are written without hyphens, so SHA1 and SHA256 differ from the standard
         * Java MessageDigest names SHA-1 and SHA-256 and cannot be passed to it unchanged.
         */
        public static final String SHA1 = "SHA1";
        public static final String SHA256 = "SHA256";
        public static final String SM3 = "SM3";


        public static final String TEXT = "TEXT";
        public static final String HASH = "HASH";
        public static final String CLEAR_DATA = "CLEAR_DATA";
    }

    /**
     * Each identifier prefix ends in an underscore, so DOCU_ joined with 123 gives DOCU_123 with
     * the separator already in place.
     */
    public interface DocuPrefix {
        public static final String ENDOCG_PREFIX = "ENDOCG_";
        public static final String DOCU_PREFIX = "DOCU_";
        public static final String ENA_PREFIX = "ENA_";
        public static final String SD_PREFIX = "SD_";
        public static final String SDG_PREFIX = "SDG_";
        /**
         * Standard data URI header for PNG. Prepending it to Base64-encoded PNG data yields a
         * data: URI, so data that already carries this header must not get it a second time.
         */
        public static final String IMAGE_BASE64_PREFIX = "data:image/png;base64,";
    }

    /**
     * SEAL_DOMAIN is a bare host name with no scheme. The int flags come in four runs of
     * near-consecutive values, with one gap in the first run (…737, …738, …740, …741), and all
     * eighteen are distinct.
     */
    public interface SealFlags {
        public static final String SEAL_DOMAIN = "cloudsign.example";
        public static final int SEAL_FLAG_01 = 1610612737;
        public static final int SEAL_FLAG_02 = 1610612738;
        public static final int SEAL_FLAG_03 = 1610612740;
        public static final int SEAL_FLAG_04 = 1610612741;

        public static final int SEAL_FLAG_05 = 1073741825;
        public static final int SEAL_FLAG_06 = 1073741826;
        public static final int SEAL_FLAG_07 = 1073741827;
        public static final int SEAL_FLAG_08 = 1073741828;
        public static final int SEAL_FLAG_09 = 1073741829;

        public static final int SEAL_FLAG_10 = 536870913;
        public static final int SEAL_FLAG_11 = 536870914;
        public static final int SEAL_FLAG_12 = 536870915;
        public static final int SEAL_FLAG_13 = 536870916;

        public static final int SEAL_FLAG_14 = 1342177281;
        public static final int SEAL_FLAG_15 = 1342177282;
        public static final int SEAL_FLAG_16 = 1342177283;
        public static final int SEAL_FLAG_17 = 1342177284;
        public static final int SEAL_FLAG_18 = 1342177285;
    }

    public interface ApiPath {
        /**
         * This is not a compile-time constant: it is built when ApiPath is first initialised. Two
         * ASCII strings are Base64-encoded, the first 4 and first 6 characters are kept, and the
         * result is joined as /xxxx/yyyyyy. Reading it therefore runs
         * ValidationUtils.encodeBase64. If either encoding is shorter than its cut, substring
         * throws and ApiPath fails to initialise. getBytes uses the default charset, which on
         * Android is UTF-8, where these ASCII letters are one byte each.
         */
        public static final String API_CACHE_PATH = "/" + ValidationUtils.encodeBase64("ACME".getBytes()).substring(0, 4)
                + "/" + ValidationUtils.encodeBase64("offlineSignCache".getBytes()).substring(0, 6);
        public static final String API_DEFAULT_VERSION = "0";

        /**
         * Endpoint paths have no leading slash, so whatever joins them to a base address must
         * supply the separator; they use either the m/ or the m2/ prefix.
         */
        public static final String REPORT_BUG = "m/reportbug";
        public static final String SELF_REG = "m2/selfreg";
        public static final String ACTIVE_DEVICE = "m2/activedevice";
        public static final String USER_ACTIVE = "m2/useractive";
        public static final String REQ_CERT = "m2/reqcert";
        public static final String USER_LOGIN = "m2/userlogin";
        public static final String PRECHECK = "m2/precheck";
        public static final String REG_WITH_AUTH_CODE = "m2/regwithauthcode";
        public static final String CHECK_PIN = "m2/checkpin";
        public static final String UPDATE_PERSONAL_SEAL = "m/updatepersonalseal";
        public static final String GET_USER_KEY_STATE = "m2/getuserkeystate";
        public static final String REG_WITH_USER_ACCOUNT = "m2/regwithuseraccount";
        public static final String REACTIVE = "m/reactive";

        public static final String GET_ENTERPRISE_SEAL = "m2/getenterpriseseal";
        public static final String GET_ENTERPRISE_SEAL_IMAGE = "m2/getenterprisesealimage";
        public static final String GET_APP_POLICY = "m2/getapppolicy";

        public static final String REQ_CHALLENGE_SIGN = "m2/reqchallengesign";
        public static final String REQ_LOCAL_CERT = "m2/reqlocalcert";
        public static final String RECORD_LOCAL_SIGN_DATA = "m2/recordlocalsigndata";

        public static final String SIGN_DOCU_INIT = "m2/signdocuinit";
        public static final String SIGN_DOCU_FINISH = "m2/signdocufinish";

        public static final String ADD_SIGN_DATA_JOB = "m2/addsigndatajob";
        public static final String GET_SIGN_DATA = "m/getsigndata";
        public static final String SIGN_INIT = "m2/signinit";
        public static final String SIGN_DATA = "m/signdata";
        public static final String SIGN_DATA_FINISH = "m2/signdatafinish";
        /**
         * Same endpoint name as SIGN_DATA_FINISH but under m/ instead of m2/, so the choice
         * between the two constants decides which server path is called.
         */
        public static final String SIGN_DATA_FINISH_V1 = "m/signdatafinish";

        public static final String GET_SIGN_LOCATION = "m2/getsignlocation";

        public static final String UPLOAD_IDCARD_IMAGE = "m2/uploadidcardimage";

        public static final String UPLOAD_LIVE_IMAGE = "m2/uploadliveimage";
        public static final String GET_APP_CONFIG = "m2/getappconfig";

        public static final String UPLOAD_FILE = "m2/uploadfile";

        public static final String GET_DEVICE_LIST = "m2/getdevicelist";
        public static final String REMOVE_USER_DEVICE = "m2/removeuserdevice";
    }


    /**
     * Two-letter city codes; all nine values are distinct.
     */
    public interface CityCode {
        public static final String CITY_JG = "JG";
        public static final String CITY_JL = "JL";
        public static final String CITY_SB = "SB";
        public static final String CITY_SF = "SF";
        public static final String CITY_WZ = "WZ";
        public static final String CITY_HK = "HK";
        public static final String CITY_JI = "JI";
        public static final String CITY_SG = "SG";
        public static final String CITY_HZ = "HZ";
    }
}
