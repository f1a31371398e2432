/*
 * Collects the bundle keys, type tags, result codes, messages, page URLs and numeric flags shared
 * across the component as compile-time constants. Every field is implicitly public static final,
 * and string and int literals are inlined into callers at compile time, so a changed value takes
 * effect only after every using class is recompiled. Several groups repeat names also declared in
 * CacheKeys and ResultCodes, which matters for any class that implements more than one of these
 * interfaces.
 */
package cn.org.bjca.signet.component.core.interfaces;

public interface BundleKeys {

    /**
     * Keys here use the BUNDLE_KEY_ prefix, so their values differ from same-named CacheKeys
     * fields: userMobileKey is BUNDLE_KEY_USER_MOBILE here but KEY_USER_MOBILE there, and
     * userNameKey differs the same way.
     */
    String activeCodeKey = "BUNDLE_KEY_ACTIVE_CODE";

    String reqCodeKey = "BUNDLE_KEY_REQ_CODE";

    String userNameKey = "BUNDLE_KEY_USER_NAME";

    String userCardNumberKey = "BUNDLE_KEY_USER_CARDNUMBER";

    String cardTypeKey = "BUNDLE_KEY_CARD_TYPE";

    String enterOrgKey = "BUNDLE_KEY_ENTER_ORG";

    String findBackBySignetKey = "BUNDLE_KEY_FINDBACK_BY_SIGNET";

    String msspIdKey = "BUNDLE_KEY_MSSP_ID";

    String signIdKey = "BUNDLE_KEY_SIGN_ID";

    String anonymousIdKey = "BUNDLE_KEY_ANONYMOUS_ID";

    String anonymousAuthCodeKey = "BUNDLE_KEY_ANONYMOUS_AUTHCODE";

    String addSignAlgoKey = "BUNDLE_KEY_ADD_SIGN_ALGO";

    String addSignDataTypeKey = "BUNDLE_KEY_ADD_SIGN_DATATYPE";

    String addSignTypeKey = "BUNDLE_KEY_ADD_SIGN_TYPE";

    String addMemoKey = "BUNDLE_KEY_ADD_MEMO";

    String docuIdKey = "BUNDLE_KEY_DOCU_ID";

    String docuImageKey = "BUNDLE_KEY_DOCU_IMAGE";

    String idCardPosPicKey = "BUNDLE_KEY_IDCARD_POSPIC_FIELD";

    String idCardNegPicKey = "BUNDLE_KEY_IDCARD_NEGPIC_FIELD";

    String userMobileKey = "BUNDLE_KEY_USER_MOBILE";

    String offlineSignTextKey = "BUNDLE_KEY_OFFLINE_SIGN_TEXT";

    String imageIdKey = "BUNDLE_KEY_IMAGEID";

    String deviceIdKey = "BUNDLE_KEY_DEVICE_ID";

    String pinKey = "BUNDLE_KEY_PIN";

    String liveActionNumberKey = "BUNDLE_KEY_LIVEACTION_NUMBER";

    String genCertPinKey = "BUNDLE_KEY_GEN_CERT_PIN";// 证书密码

    String certPolicyCount = "CERT_POLICY_COUNT";
    String certPolicy = "CERT_POLICY";
    String usePin = "USE_PIN";
    String noPin = "NO_PIN";
    String rsaType = "RSA";
    String sm2Type = "SM2";
    String signType = "SIGN";
    String authType = "AUTH";
    String coordinationType = "COORDINATION";
    String softCertType = "SOFT_CERT";
    String authorizeType = "AUTHORIZE";

    /**
     * These four values equal the offline cert constants in CacheKeys and OfflineCacheKeys
     * character for character, so a value stored under one name matches the other.
     */
    String certOfflineSignRsa = "CERT_OFFLINE_SIGN_RSA";// 离线签名证书
    String certOfflineLoginRsa = "CERT_OFFLINE_LOGIN_RSA";// 离线登录证书
    String certOfflineSignSm2 = "CERT_OFFLINE_SIGN_SM2";// 离线签名证书
    String certOfflineLoginSm2 = "CERT_OFFLINE_LOGIN_SM2";// 离线登录证书

    String sha1Algo = "SHA1"; // 摘要算法类型
    String sha256Algo = "SHA256"; // 摘要算法类型
    String sm3Algo = "SM3"; // 摘要算法类型

    String textDataType = "TEXT"; // 待签名数据类型
    String hashDataType = "HASH"; // 待签名数据类型

    String clearData = "CLEAR_DATA";

    /**
     * Each class name is followed by method names held as plain strings; the compiler does not
     * check them, so renaming one of those classes or methods is not caught here and these values
     * must be updated by hand.
     */
    String sealApiClass = "cn.org.bjca.signet.component.seal.activity.SignetSealApi";
    String sealFuncInvokeName = "useSealFuncInvoke";
    String sealPictureFuncInvokeName = "useSealPictureFuncInvoke";

    String liveCheckApiClass = "cn.org.bjca.livecheckplugin.LiveCheckApi";
    String startLiveCheckName = "startLiveCheckInvoke";

    String ocrApiClass = "cn.org.bjca.signet.component.ocr.activity.SignetOcrApi";
    String ocrFuncInvokeName = "useOcrFuncInvoke";

    String qrApiClass = "cn.org.bjca.signet.component.qr.activity.SignetQrApi";
    String qrFuncInvokeName = "useQrFuncInvoke";

    /**
     * Codes are kept as text in 0x-prefixed hex with uppercase letters, so they match only by
     * exact string equality: 0x8000100d would not equal codeHex8000100D.
     */
    String codeHex00000000 = "0x00000000";
    String codeHex12200001 = "0x12200001";
    String codeHex11000001 = "0x11000001";
    String codeHex12200000 = "0x12200000";
    String codeHex18000002 = "0x18000002";
    String codeHex81100002 = "0x81100002";
    String codeHex80001003 = "0x80001003";
    String codeHex81200001 = "0x81200001";
    String codeHex12100000 = "0x12100000";
    String codeHex14100001 = "0x14100001";
    String codeHex8000100D = "0x8000100D";
    String codeHex8000100C = "0x8000100C";
    String codeHex8000100E = "0x8000100E";
    String codeHex80001008 = "0x80001008";
    String codeHex80001012 = "0x80001012";
    String codeHex14300001 = "0x14300001";
    String codeHex8000300A = "0x8000300A";
    String codeHex80004004 = "0x80004004";
    String codeHex8000402C = "0x8000402C";
    String codeHex80001009 = "0x80001009";
    String codeHex14200004 = "0x14200004";
    String codeHex14200007 = "0x14200007";

    /**
     * Message texts are in Chinese; msgExceptionPrefix ends with a colon so detail text can be
     * appended directly.
     */
    String msgSuccess = "成功";
    String msgParamEmpty = "参数不能为空";
    String msgUserCancel = "用户取消操作";
    String msgNetworkUnavailable = "网络不可用，请检查网络设置";
    String msgPreCheckFailed = "预验证信息失败";
    String msgExceptionPrefix = "异常:";
    String msgParamError = "参数异常";
    String msgUserNotExist = "用户不存在或已注销";
    String msgUserNotActive = "用户未激活";
    String msgUserFrozen = "用户被冻结";
    String msgDeviceCertRevoked = "用户设备证书已注销";
    String msgSmsCodeError = "短信验证码错误";
    String msgNoLocalCert = "本地无证书";
    String msgFingerprintUnsupported = "设备不支持指纹";
    String msgNoFingerprint = "设备内无指纹";

    /**
     * Uses -1 as the no-value marker, outside the positive range of every code in this interface.
     */
    int noValue = -1;

    int code2001 = 2001;
    int code2002 = 2002;

    String provinceHk = "HK";
    String provinceHz = "HZ";
    String provinceJg = "JG";
    String provinceJi = "JI";
    String provinceJl = "JL";
    String provinceSb = "SB";
    String provinceSf = "SF";
    String provinceSg = "SG";
    String provinceWz = "WZ";

    /**
     * Values 2110 to 2119 run consecutively, then 2020 to 2025 follow; each name only repeats the
     * number it holds.
     */
    int code2110 = 2110;
    int code2111 = 2111;
    int code2112 = 2112;
    int code2113 = 2113;
    int code2114 = 2114;
    int code2115 = 2115;
    int code2116 = 2116;
    int code2117 = 2117;
    int code2118 = 2118;
    int code2119 = 2119;
    int code2020 = 2020;
    int code2021 = 2021;
    int code2022 = 2022;
    int code2023 = 2023;
    int code2024 = 2024;
    int code2025 = 2025;

    String activeUserType = "ActiveUser";
    String activeEnterpriseType = "ActiveEnterprise";
    /**
     * Deprecated but still present, so existing references compile with a warning rather than
     * fail.
     */
    @Deprecated
    String activeEnterpriseOperatorType = "ActiveEnterpriseOperator";
    String activeAnonyUserType = "ActiveAnonyUser";
    String oldUserPage = "file:///android_asset/MsspClient/olduser.html";
    String oldUserEnPage = "file:///android_asset/MsspClient/olduseren.html";
    String activePinPage = "file:///android_asset/MsspClient/active_pin.html";
    String activeNoPinPage = "file:///android_asset/MsspClient/active_nopin.html";
    String inputPhoneNumPage = "file:///android_asset/MsspClient/inputPhoneNum.html";
    String signSettingPage = "file:///android_asset/MsspClient/signSetting.html";
    String confirmIdPage = "file:///android_asset/MsspClient/confirmID.html";

    String signetHost = "cloud-service.example";

    /**
     * Flags come in runs of consecutive integers, such as 1073741825 to 1073741829 and 536870913
     * to 536870916; the first run skips 1610612739.
     */
    int flag1610612737 = 1610612737;
    int flag1610612738 = 1610612738;
    int flag1610612740 = 1610612740;
    int flag1610612741 = 1610612741;
    int flag1073741825 = 1073741825;
    int flag1073741826 = 1073741826;
    int flag1073741827 = 1073741827;
    int flag1073741828 = 1073741828;
    int flag1073741829 = 1073741829;
    int flag536870913 = 536870913;
    int flag536870914 = 536870914;
    int flag536870915 = 536870915;
    int flag536870916 = 536870916;
    int flag1342177281 = 1342177281;
    int flag1342177282 = 1342177282;
    int flag1342177283 = 1342177283;
    int flag1342177284 = 1342177284;
    int flag1342177285 = 1342177285;
    int flag256 = 256;
    int flag257 = 257;
    int flag16777474 = 16777474;
    int flag16777475 = 16777475;

    /**
     * Each prefix ends with an underscore so an identifier can follow directly; startsWith("SD_")
     * matches SD_ values only, while startsWith("SD") would also match SDG_ values.
     */
    String endocgPrefix = "ENDOCG_";
    String docuPrefix = "DOCU_";
    String enaPrefix = "ENA_";
    String sdPrefix = "SD_";
    String sdgPrefix = "SDG_";

    /**
     * Appending Base64-encoded PNG bytes to this prefix yields a data URI that an HTML image
     * source can load inline.
     */
    String pngDataUrlPrefix = "data:image/png;base64,";

    /**
     * These names and values repeat ResultCodes exactly; a class implementing both interfaces
     * cannot use code1005 unqualified, because Java rejects the ambiguous field reference at
     * compile time even though the values match.
     */
    int code1005 = 1005;
    int code1003 = 1003;
    int code1012 = 1012;
    int code1015 = 1015;
    int code1020 = 1020;
    int code1007 = 1007;
    int code1011 = 1011;
    int code1002 = 1002;
    int code1008 = 1008;
    int code1001 = 1001;
    int code1009 = 1009;
    int code1036 = 1036;
    int code1042 = 1042;
    int code1031 = 1031;
    int code1032 = 1032;
    int code1010 = 1010;
    int code1013 = 1013;
    int code1050 = 1050;
    int code1051 = 1051;
    int code1052 = 1052;
    int code1060 = 1060;
    int code1061 = 1061;
    int code1062 = 1062;
    int code1063 = 1063;
    int code1064 = 1064;
    int code1065 = 1065;
    int code1066 = 1066;
    int code1079 = 1079;
    int code1078 = 1078;
    int code1080 = 1080;
    int code2201 = 2201;
    int code2202 = 2202;

    String mobileChangedEvent = "MOBILE_CHANGED";
    String newUserEvent = "NEW_USER";
    String userGenKeyEvent = "USER_GEN_KEY";
    String oldDeviceEvent = "OLD_DEVICE";
    String addDeviceEvent = "ADD_DEVICE";
    String replaceDeviceEvent = "REPLACE_DEVICE";
    String authCodeRightEvent = "AUTHCODE_RIGHT";
    String noUserEvent = "NO_USER";

    String personalType = "PERSONAL";
    String enterpriseType = "ENTERPRISE";
}
