/*
 * Holds the component's process-wide session state: key strings plus three static maps shared by
 * every caller. A finished operation records its outcome in resultCache under ERR_CODE and ERR_MSG
 * (setSuccessResult does this for success). collectResult then copies those two entries into a
 * SignetBaseResult and calls clearAll. clearAll empties textCache and resultCache, nulls
 * SignetCoreApiActivity's static callBack and workThread, dismisses the keyboard and both popups,
 * and sets SignetConfig.initialized to false. The outcome must be recorded before collectResult
 * runs, and each collectResult wipes the shared state for the next operation.
 */
package cn.org.bjca.signet.component.core.state;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.config.SignetConfig;
import cn.org.bjca.signet.component.core.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class CoreState {
    public static final String REQ_CODE = "REQ_CODE";
    public static final String ERR_CODE = "ERR_CODE";
    public static final String ERR_MSG = "ERR_MSG";

    public static final String USER_MSSPID = "USER_MSSPID";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_MOBILE = "USER_MOBILE";
    public static final String USER_SELFREGISTER = "USER_SELFREGISTER";
    public static final String USER_ID_CARD_NUMBER = "USER_ID_CARD_NUMBER";
    public static final String USER_ID_CARD_TYPE = "USER_ID_CARD_TYPE";
    public static final String USER_SIGN_IMAGE = "USER_SIGN_IMAGE";
    public static final String USER_SEX = "USER_SEX";
    public static final String USER_FOLK = "USER_FOLK";
    public static final String USER_BIRTHDAY = "USER_BIRTHDAY";
    public static final String USER_ADDRESS = "USER_ADDRESS";
    public static final String USER_ID_CARD_ISSUE = "USER_ID_CARD_ISSUE";
    public static final String USER_ID_CARD_PERIOD = "USER_ID_CARD_PERIOD";
    public static final String USER_ID_CARD_HEAD_IMGBASE64 = "USER_ID_CARD_HEAD_IMGBASE64";
    public static final String USER_ID_CARD_INFOSIDE_IMGBASE64 = "USER_ID_CARD_INFOSIDE_IMGBASE64";
    public static final String USER_ID_CARD_FLAGSIDE_IMGBASE64 = "USER_ID_CARD_FLAGSIDE_IMGBASE64";

    public static final String TEMP_PRECHECK_RESULT = "TEMP_PRECHECK_RESULT";
    public static final String TEMP_SIGNINIT_RESULT = "TEMP_SIGNINIT_RESULT";
    public static final String TEMP_ADD_SIGN_RESULT = "TEMP_ADD_SIGN_RESULT";
    public static final String TEMP_SIGNDOC_INIT_RESULT = "TEMP_SIGNDOC_INIT_RESULT";
    public static final String TEMP_DOCU_ID = "TEMP_DOCU_ID";
    public static final String TEMP_BESTFACE_PATH = "TEMP_BESTFACE_PATH";
    public static final String TEMP_OCR_CONFIG = "TEMP_OCR_CONFIG";
    public static final String TEMP_OCR_CURRENT_TIME = "TEMP_OCR_CURRENT_TIME";
    public static final String TEMP_ID_POSPIC_FIELD = "TEMP_ID_POSPIC_FIELD";
    public static final String TEMP_ID_NEGPIC_FIELD = "TEMP_ID_NEGPIC_FIELD";
    /**
     * Unlike the map keys above, these two begin with a slash and end in .jpg, so they read as
     * file-name suffixes to append to a directory rather than cache keys.
     */
    public static final String TEMP_USER_IDCARD_INFOSIDE_PATH = "/TEMP_USER_IDCARD_INFOSIDE.jpg";
    public static final String TEMP_USER_IDCARD_FLAGSIDE_PATH = "/TEMP_USER_IDCARD_FLAGSIDE.jpg";

    public static final String USER_CERT = "USER_CERT";

    public static final String SIGN_DATA_LIST = "SIGN_DATA_LIST";

    public static final String SIGN_DATA_JOB_ID = "SIGN_DATA_JOB_ID";

    public static final String OFFLINE_CERT = "OFFLINE_CERT";
    public static final String OFFLINE_SIGNATURE = "OFFLINE_SIGNATURE";

    public static final String ENTERPRISE_SEAL_IMAGE = "ENTERPRISE_SEAL_IMAGE";
    public static final String ENTERPRISE_NAME = "ENTERPRISE_NAME";
    public static final String ENTERPRISE_SEAL_LIST ="ENTERPRISE_SEAL_LIST";
    public static final String ENTERPRISE_SEAL_TOTAL = "ENTERPRISE_SEAL_TOTAL";
    public static final String DOCU_STATUS = "DOCU_STATUS";
    public static final String DOCU_URL = "DOCU_URL";
    /**
     * The stored string is SEAL_LOCATIONA, one letter longer than the constant name; anything
     * matching on the literal text must use that value.
     */
    public static final String SEAL_LOCATION = "SEAL_LOCATIONA";

    public static final String DOCU_SEAL_IMAGE = "DOCU_SEAL_IMAGE";

    public static final String LIVECHECK_BEST_FACE_IMAGE = "LIVECHECK_BEST_FACE_IMAGE";

    public static final String DEVICE_LIST = "DEVICE_LIST";

    public static final String USER_PIN = "USER_PIN";

    public static final String USER_STATE_CODE = "USER_STATE_CODE";

    public static final String QR_SCAN_CODE = "QR_SCAN_CODE";


    /**
     * volatile covers only reads and writes of the field itself; gets and puts on the HashMap it
     * points to get no extra synchronisation from it.
     */
    public static volatile Map<String, String> textCache = new HashMap<>();
    public static volatile Map<String, Object> resultCache = new HashMap<>();
    /**
     * clearAll leaves tempCache untouched, so its entries outlive collectResult and stay until
     * something removes them.
     */
    public static volatile Map<String, String> tempCache = new HashMap<>();


    /**
     * String.valueOf turns a missing entry into the text "null", so with nothing recorded the
     * result carries errCode "null" and errMsg "null". Because clearAll runs before returning, a
     * second call straight after also yields "null" for both.
     */
    public static final SignetBaseResult collectResult() {
        SignetBaseResult result = new SignetBaseResult();
        result.setErrCode(String.valueOf(resultCache.get(CoreState.ERR_CODE)));
        result.setErrMsg(String.valueOf(resultCache.get(CoreState.ERR_MSG)));
        clearAll();
        return result;
    }

    public static void setSuccessResult() {
        // Stores ResultCode.RESULT_SUCCESS, the string "0x00000000", and the success message,
        // overwriting any error entries written earlier.
        resultCache.put(CoreState.ERR_CODE, CoreConstants.ResultCode.RESULT_SUCCESS);
        resultCache.put(CoreState.ERR_MSG, CoreConstants.MessageText.MSG_SUCCESS);
    }

    public static final void clearAll() {
        SignetCoreApiActivity.callBack = null;
        SignetCoreApiActivity.workThread = null;
        textCache.clear();
        resultCache.clear();
        DialogUtils.dismissKeyboard();
        DialogUtils.dismissTipPopup();
        DialogUtils.dismissConfirmPopup();
        // Runs on every collectResult, so SignetConfig is left marked uninitialised after each
        // collected result.
        SignetConfig.initialized = false;
    }

}
