/*
 * Holds string identifiers for callback kinds, one public static final String per operation,
 * covering register, login, sign data, QR variants, enterprise seals, offline certificates and
 * bound devices. The class has no state and no methods.
 */
package cn.org.bjca.signet.component.core.callback;

/**
 * @ClassName: CallBackConsts
 * @Description:存储各种callback标识的字符串常量
 */
public class CallBackConsts {
    /**
     * These are compile-time constants, so Java copies their values into any class that references
     * them; changing a value means recompiling those classes too.
     */
    public static final String REGISTER_CALLBACK = "registerCallBack";

    public static final String QR_REGISTER_CALLBACK = "qrRegisterCallBack";

    public static final String LOGIN_CALLBACK = "loginCallBack";

    public static final String QR_LOGIN_CALLBACK = "qrLoginCallBack";

    public static final String SIGNDATA_CALLBACK = "signDataCallBack";

    public static final String QR_SIGNDATA_CALLBACK = "qrSignDataCallBack";

    public static final String FINDBACK_USER_CALLBACK = "findBackUserCallBack";

    /**
     * 文档签章返回值CallBack
     */
    public static final String SIGN_DOCU_CALLBACK = "signDocuCallBack";

    /**
     * A value need not match its constant name. This one is "setHandWritingCallBack", and the two
     * bound-device values below lack the CallBack suffix, so match on values, not names.
     */
    public static final String HAND_WRITING_CALLBACK = "setHandWritingCallBack";

    public static final String SELF_REGISTER_CALLBACK = "selfRegisterCallBack";

    public static final String SELF_REG_INFO_CALLBACK = "selfRegInfoCallBack";

    public static final String SELF_REG_GETOCR_CALLBACK = "selfRegGetOcrCallBack";

    public static final String SET_FINGER_CALLBACK = "setFingerCallBack";

    public static final String ANALYZE_CERT_CALLBACK = "analyzeCertCallBack";

    public static final String GET_USER_LIST_CALLBACK = "getUserListCallBack";

    public static final String GET_USER_CERT_CALLBACK = "getUserCertCallBack";

    public static final String GET_DEVICE_ID_CALLBACK = "getDeviceIdCallBack";

    public static final String GET_SIGN_IMAGE_CALLBACK = "getSignImageCallBack";

    public static final String CLEAR_CERT_CALLBACK = "clearCertCallBack";

    public static final String ANONYMOUS_REG_CALLBACK = "anonymousRegCallBack";

    public static final String ADD_SIGNDATA_JOB_CALLBACK = "addSignDataJobCallBack";

    public static final String ENTERPRISE_SEAL_CALLBACK = "enterpriseSealCallBack";

    public static final String ENTERPRISE_SEAL_SINGLE_CALLBACK = "enterpriseSealSingleCallBack";

    public static final String ENTERPRISE_SEAL_IMAGE_CALLBACK = "enterpriseSealImageCallBack";

    public static final String GET_DOCU_INFO_CALLBACK = "getDocuInfoCallBack";

    public static final String REQ_OFFLINE_CERT_CALLBACK = "reqOfflineCertCallBack";

    public static final String OFFLINE_SIGN_CALLBACK = "offlineSignCallBack";

    public static final String GET_BIND_DEVICE_LIST_CALLBACK = "getBindDeviceList";

    public static final String DELETE_BIND_DEVICE_CALLBACK = "deleteBindDevice";
}
