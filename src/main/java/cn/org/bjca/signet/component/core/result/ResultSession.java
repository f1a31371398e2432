/*
 * Static session state that every result parser extends: the API flow fills dataMap (and
 * stringMap) under the upper-case keys below, and a parser's parse method copies the entries it
 * needs into a typed result. clearSession then wipes the maps and resets the activity callback,
 * thread, dialogs and config flag, which ends the request. Because the maps are static, every
 * parser instance shares one session, so only one request's data can be held at a time.
 * buildBaseResult is the plain error code and message path for callers that need no parser.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.config2.ConfigLoader;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: API result resolve cache
 */
public class ResultSession {
    /**
     * Key names for dataMap entries; the parsers shown spell these same literals inline, so
     * renaming a key means changing both places.
     */
    private static String reqCodeKey = "REQ_CODE";
    private static String errCodeKey = "ERR_CODE";
    private static String errMsgKey = "ERR_MSG";
    private static String msspIdKey = "USER_MSSPID";
    private static String userNameKey2 = "USER_NAME";
    private static String userMobileKey2 = "USER_MOBILE";
    private static String idCardNumberKey = "USER_ID_CARD_NUMBER";
    private static String idCardTypeKey = "USER_ID_CARD_TYPE";
    private static String signImageKey2 = "USER_SIGN_IMAGE";
    private static String userSexKey = "USER_SEX";
    private static String userFolkKey = "USER_FOLK";
    private static String userBirthdayKey = "USER_BIRTHDAY";
    private static String userAddressKey = "USER_ADDRESS";
    private static String idCardIssueKey = "USER_ID_CARD_ISSUE";
    private static String idCardPeriodKey = "USER_ID_CARD_PERIOD";
    private static String idCardHeadImageKey = "USER_ID_CARD_HEAD_IMGBASE64";
    private static String idCardInfoImageKey = "USER_ID_CARD_INFOSIDE_IMGBASE64";
    private static String idCardFlagImageKey = "USER_ID_CARD_FLAGSIDE_IMGBASE64";
    private static String tempPrecheckResultKey = "TEMP_PRECHECK_RESULT";
    private static String tempSignInitResultKey = "TEMP_SIGNINIT_RESULT";
    private static String tempAddSignResultKey = "TEMP_ADD_SIGN_RESULT";
    private static String tempSignDocInitResultKey = "TEMP_SIGNDOC_INIT_RESULT";
    private static String tempDocuIdKey = "TEMP_DOCU_ID";
    private static String tempBestFacePathKey = "TEMP_BESTFACE_PATH";
    private static String tempOcrConfigKey = "TEMP_OCR_CONFIG";
    private static String tempOcrCurrentTimeKey = "TEMP_OCR_CURRENT_TIME";
    private static String tempIdPosPicFieldKey = "TEMP_ID_POSPIC_FIELD";
    private static String tempIdNegPicFieldKey = "TEMP_ID_NEGPIC_FIELD";
    /**
     * Unlike the keys around them, these two values are file names that begin with a slash.
     */
    private static String tempInfoSideFileKey = "/TEMP_USER_IDCARD_INFOSIDE.jpg";
    private static String tempFlagSideFileKey = "/TEMP_USER_IDCARD_FLAGSIDE.jpg";
    private static String userCertKey = "USER_CERT";
    private static String signDataListKey = "SIGN_DATA_LIST";
    private static String signDataJobIdKey = "SIGN_DATA_JOB_ID";
    private static String offlineCertKey = "OFFLINE_CERT";
    private static String offlineSignatureKey = "OFFLINE_SIGNATURE";

    private static String enterpriseSealImageKey = "ENTERPRISE_SEAL_IMAGE";
    private static String enterpriseNameKey = "ENTERPRISE_NAME";
    private static String enterpriseSealListKey = "ENTERPRISE_SEAL_LIST";
    private static String enterpriseSealTotalKey = "ENTERPRISE_SEAL_TOTAL";

    private static String docuStatusKey = "DOCU_STATUS";
    private static String docuUrlKey = "DOCU_URL";
    private static String sealLocationKey = "SEAL_LOCATIONA";
    private static String docuSealImageKey = "DOCU_SEAL_IMAGE";
    private static String liveCheckBestFaceKey = "LIVECHECK_BEST_FACE_IMAGE";

    private static String deviceListKey = "DEVICE_LIST";
    private static String userPinKey = "USER_PIN";
    private static String userStateCodeKey = "USER_STATE_CODE";


    /**
     * volatile covers only the reference to each map; the HashMap contents have no synchronization
     * of their own.
     */
    public static volatile Map<String, String> stringMap = new HashMap<String, String>();

    public static volatile Map<String, Object> dataMap = new HashMap<>();

    /**
     * clearSession does not touch stringCache, so its entries outlive a session.
     */
    public static volatile Map<String, String> stringCache = new HashMap<>();


    /**
     * Same reads as BaseParser.parse, through the key fields; missing entries become the text
     * "null", and the session is cleared afterwards.
     */
    public static final SignetBaseResult buildBaseResult() {
        SignetBaseResult baseResult = new SignetBaseResult();

        baseResult.setErrCode(String.valueOf(dataMap.get(errCodeKey)));
        baseResult.setErrMsg(String.valueOf(dataMap.get(errMsgKey)));


        clearSession();

        return baseResult;
    }


    /**
     * Ends the current request: it drops the activity callback and thread, empties both session
     * maps, closes the keyboard, info and confirm dialogs, and marks ConfigLoader as not
     * initialized. Every parser calls it as its last step, so any value must be read before this.
     */
    public static final void clearSession() {
        SignetCoreApiActivity.callback = null;
        SignetCoreApiActivity.currentThread = null;
        stringMap.clear();
        dataMap.clear();
        AuthDialogs.dismissKeyboard();
        AuthDialogs.dismissInfo();
        AuthDialogs.dismissConfirm();
        ConfigLoader.initialized = false;

    }
}
