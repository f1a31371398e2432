/*
 * Holds two lookup tables keyed by the same hexadecimal result-code strings, filled once when the
 * class loads. MESSAGES gives each code its display text and CODES gives its integer status, where
 * success maps to 1 and the three other codes map to -1, -2 and -3.
 */
package cn.org.bjca.signet.component.ocr.result;

import java.util.HashMap;
import java.util.Map;

public final class ResultCodes {

    private static int ZERO_VALUE = 0;
    private static int ONE_VALUE = 1;
    private static int TWO_VALUE = 2;
    private static int THREE_VALUE = 3;
    private static int FOUR_VALUE = 4;
    private static int FIVE_VALUE = 5;
    private static int SIX_VALUE = 6;
    private static int SEVEN_VALUE = 7;
    private static int TWO_ALT_VALUE = 2;

    public static final Map<String, String> MESSAGES = new HashMap<>();
    public static final Map<String, Integer> CODES = new HashMap<>();

    /**
     * These strings are the keys of both maps. Static initializers run in textual order, so they
     * hold their values by the time the static block below runs; moving the block above them would
     * insert null keys.
     */
    private static String SUCCESS_CODE = "0x00000000";
    private static String USER_CANCEL_CODE = "0x11000001";
    private static String EXCEPTION_CODE = "0x12200000";
    private static String NO_CAMERA_PERMISSION_CODE = "0x14100001";
    private static int BUFFER_LIMIT = 256;
    private static String ERROR_CODE_KEY = "ERR_CODE";
    private static String ERROR_MSG_KEY = "ERR_MSG";
    private static String USER_NAME_KEY = "USER_NAME";
    private static String USER_ID_CARD_NUMBER_KEY = "USER_ID_CARD_NUMBER";
    private static String USER_SEX_KEY = "USER_SEX";
    private static String USER_FOLK_KEY = "USER_FOLK";
    private static String USER_BIRTHDAY_KEY = "USER_BIRTHDAY";
    private static String USER_ADDRESS_KEY = "USER_ADDRESS";
    private static String USER_ID_CARD_ISSUE_KEY = "USER_ID_CARD_ISSUE";
    private static String USER_ID_CARD_PERIOD_KEY = "USER_ID_CARD_PERIOD";
    private static String USER_ID_CARD_HEAD_IMAGE_KEY = "USER_ID_CARD_HEAD_IMGBASE64";
    private static String USER_ID_CARD_INFO_IMAGE_KEY = "USER_ID_CARD_INFOSIDE_IMGBASE64";
    private static String USER_ID_CARD_FLAG_IMAGE_KEY = "USER_ID_CARD_FLAGSIDE_IMGBASE64";

    static {
        MESSAGES.put(SUCCESS_CODE, "成功");
        MESSAGES.put(USER_CANCEL_CODE, "用户取消操作");
        // This message ends with a colon and a space, unlike the other three.
        MESSAGES.put(EXCEPTION_CODE, "异常 : ");
        MESSAGES.put(NO_CAMERA_PERMISSION_CODE, "为正确使用功能，请开启相机权限");

        // The sign carries the outcome: only success is positive.
        CODES.put(SUCCESS_CODE, 1);
        CODES.put(USER_CANCEL_CODE, -1);
        CODES.put(EXCEPTION_CODE, -2);
        CODES.put(NO_CAMERA_PERMISSION_CODE, -3);

    }

}
