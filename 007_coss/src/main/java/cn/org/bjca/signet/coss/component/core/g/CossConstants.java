/*
 * Groups the component's fixed values into nested interfaces, each a namespace of string or int
 * constants: status and progress tokens, storage and bundle keys, page addresses, user-facing
 * messages, error, status and response codes, plugin entry names, certificate policy tokens, image
 * prefixes and service paths. Every interface field is implicitly public static final and every
 * nested interface is implicitly static, so the explicit modifiers some fields carry change
 * nothing. All fields except ApiPath.offlineCachePath are compile-time constants that the compiler
 * copies into the code that uses them, so changing a value requires recompiling those users.
 * Wherever these are compared, the values, not the field names, decide the match.
 */
package cn.org.bjca.signet.coss.component.core.g;

import cn.org.bjca.signet.coss.component.core.utils.StringUtil;

public interface CossConstants {

    /**
     * Values are upper snake-case tokens such as UPDATING_FAILED while the fields are camelCase,
     * so any match is on the exact value.
     */
    interface UpdateProgress {
        String updating = "UPDATING";
        String updated = "UPDATED";
        String updatingFailed = "UPDATING_FAILED";
    }

    interface CertUpdateStatus {
        String certUpdate = "CERT_UPDATE";
        String certNotUpdate = "CERT_NOT_UPDATE";
        String noUpdateStatus = "NO_UPDATE_STATUS";
    }

    /**
     * Unlike most groups these values are mixed-case, for example ReqCertWithPin, and
     * String.equals is case-sensitive, so REQCERTWITHPIN would not match.
     */
    interface CertRequestType {
        String reqCertWithPin = "ReqCertWithPin";
        String reqCertWithoutPin = "ReqCertWithoutPin";
        String certWithoutReqType = "CertWithoutReqType";
    }

    interface CertExpiryMessage {
        //证书即将到期提示话术
        public static final String expiringSoonPrompt = "\u8bc1\u4e66\u5373\u5c06\u5230\u671f\uff0c\u786e\u8ba4\u5c06\u7ee7\u7eed\u6267\u884c\u64cd\u4f5c\u5e76\u66f4\u65b0\u8bc1\u4e66\uff0c\u53d6\u6d88\u5c06\u7ee7\u7eed\u6267\u884c\u64cd\u4f5c\u4f46\u4e0d\u66f4\u65b0\u8bc1\u4e66";
        //证书已经到期提示话术
        public static final String expiredPrompt = "\u8bc1\u4e66\u5df2\u7ecf\u8fc7\u671f\uff0c\u786e\u8ba4\u5c06\u66f4\u65b0\u8bc1\u4e66\u5e76\u6267\u884c\u540e\u7eed\u64cd\u4f5c\uff0c\u53d6\u6d88\u5c06\u505c\u6b62\u64cd\u4f5c";
    }

    /**
     * Holds two int codes and two String tokens in one group; the ints are the same numbers as
     * ApiPath.code89004041 and code89004042, so either pair of names matches the same value.
     */
    interface CertStatusCode {
        //证书即将过期的状态码
        int expiryWarningCode = 89004041;
        //证书已经过期的状态码
        int expiredCode = 89004042;
        //过期证书类型为临时证书
        public static final String temporaryCertType = "TEMPORARY";
        //证书过期时间小于一个月--临时证书
        public static final String expiredLessThanOneMonth = "EXPERIED_LESS_THAN_ONE_MONTH";
    }

    /**
     * The rejected value is REJECT, not REJECTED, so it does not follow the pattern of ACCEPTED;
     * compare against the constant rather than a derived spelling.
     */
    interface ApprovalResult {
        String accepted = "ACCEPTED";
        String rejected = "REJECT";
    }

    interface ActiveUserType {
        String activeUser = "ActiveUser";
        String activeEnterprise = "ActiveEnterprise";
        @Deprecated
        String activeEnterpriseOperator = "ActiveEnterpriseOperator";
        String activeAnonyUser = "ActiveAnonyUser";
    }

    /**
     * In hex these are 0x100, 0x101, 0x01000102 and 0x01000103; within each pair the two values
     * differ by one.
     */
    interface ResultFlag {
        public static final int flag256 = 256;

        public static final int flag257 = 257;

        public static final int flag16777474 = 16777474;

        public static final int flag16777475 = 16777475;
    }

    interface UserStateEvent {
        String mobileChanged = "MOBILE_CHANGED";
        String newUser = "NEW_USER";
        String userGenKey = "USER_GEN_KEY";
        String oldDevice = "OLD_DEVICE";
        String addDevice = "ADD_DEVICE";
        String replaceDevice = "REPLACE_DEVICE";
        String authcodeRight = "AUTHCODE_RIGHT";
        String noUser = "NO_USER";
        String waiting = "WAITING";
    }

    interface UserType {
        String personal = "PERSONAL";
        String enterprise = "ENTERPRISE";
    }

    interface PageUrl {
        String oldUserPage = "file:///android_asset/CossPages/olduser.html";
        String oldUserEnPage = "file:///android_asset/CossPages/olduseren.html";
        String activePinPage = "file:///android_asset/CossPages/active_pin.html";
        String activeNoPinPage = "file:///android_asset/CossPages/active_nopin.html";
        String inputPhonePage = "file:///android_asset/CossPages/inputPhoneNum.html";
        String signSettingPage = "file:///android_asset/CossPages/signSetting.html";
        String confirmIdPage = "file:///android_asset/CossPages/confirmID.html";
    }

    interface ErrorMessage {
        public static final String success = "成功";
        public static final String paramEmpty = "参数不能为空";
        public static final String userCancel = "用户取消操作";
        public static final String networkUnavailable = "网络不可用，请检查网络设置";
        public static final String preVerifyFailed = "预验证信息失败";
        public static final String exceptionPrefix = "异常:";
        public static final String paramException = "参数异常";
        public static final String userNotExist = "用户不存在或已注销";

        public static final String userNotActive = "用户未激活";
        public static final String userFrozen = "用户被冻结";
        public static final String deviceCertRevoked = "用户设备证书已注销";
        public static final String smsCodeWrong = "短信验证码错误";
        public static final String noLocalCert = "本地无证书";
        public static final String deviceNoFingerprintSupport = "设备不支持指纹";
        public static final String deviceNoFingerprint = "设备内无指纹";
        public static final String cameraPermission = "请保证相机功能正常且权限开启";

        public static final String certNotGenerated = "证书尚未生成,请等待证书导入";
        public static final String privacyNotAccepted = "用户不接受隐私协议，功能无法正常执行";
        public static final String pinDownloadCertUnsupported = "证书为传pin下载，暂不支持该接口";
        public static final String certExpiredReDownload = "证书过期超过一个月，请去重新下载证书";
        public static final String certExpiredUpdate = "证书已过期，请更新证书";
        public static final String opFailedCertNotImported = "操作失败，证书未导入，请等待证书导入";
        public static final String faceRecognitionUnsupported = "目前暂不支持人脸识别方式";
        public static final String pageParamMustPositive = "页码和条数必须大于0";
        /**
         * Unlike its neighbours this is an upper-case ASCII token rather than display text.
         */
        public static final String err404NotFound = "ERR_404_NOT_FOUND";

        /**
         * 86400 is the number of seconds in a day, 24 × 60 × 60, so the range the message names
         * spans zero to one full day.
         */
        String timeParamRange = "时间参数需在0-86400之间";
    }

    /**
     * Every code is 0x plus eight hex digits, with letters upper-case, and is held as a String, so
     * equality is case-sensitive: "0x8000100d" would not equal code8000100D. RegisterResultBuilder
     * tests the literal "0x11000001", which is the value of code11000001.
     */
    interface ErrorCode {
        String code00000000 = "0x00000000";
        String code12200001 = "0x12200001";
        String code11000001 = "0x11000001";
        String code12200000 = "0x12200000";
        String code18000002 = "0x18000002";
        String code81100002 = "0x81100002";
        String code80001003 = "0x80001003";
        String code81200001 = "0x81200001";
        String code12100000 = "0x12100000";
        String code14100001 = "0x14100001";
        String code8000100D = "0x8000100D";
        String code8000100C = "0x8000100C";
        String code8000100E = "0x8000100E";
        String code80001008 = "0x80001008";
        String code80001012 = "0x80001012";
        String code14300001 = "0x14300001";
        String code8000300A = "0x8000300A";
        String code80004004 = "0x80004004";
        String code8000402C = "0x8000402C";
        String code80001009 = "0x80001009";

        String code14200004 = "0x14200004";
        String code14200007 = "0x14200007";
        String code14200008 = "0x14200008";
        String code14200009 = "0x14200009";
        String code14200010 = "0x14200010";
        String code81400003 = "0x81400003";

        String code14100002 = "0x14100002";
        String code81400004 = "0x81400004";
        String code81400005 = "0x81400005";
        String code81400006 = "0x81400006";
        String code81400007 = "0x81400007";
        String code81400009 = "0x81400009";
        String code81400008 = "0x81400008";
        String code81400010 = "0x81400010";

        String code81400011 = "0x81400011";

        String code81800007 = "0x81800007";
        String code81800008 = "0x81800008";

        String code12700041 = "0x12700041";
    }

    interface ResponseCode {

        /**
         * -1 cannot clash with the positive codes beside it.
         */
        int unknownCode = -1;

        int code2001 = 2001;

        int code2002 = 2002;
    }

    /**
     * Fields are not in numeric order and the numbering has gaps, for example no 1006 or 1014, so
     * find a value by search rather than by position.
     */
    interface StatusCode {

        int status1005 = 1005;

        int status1003 = 1003;

        int status1004 = 1004;

        int status1012 = 1012;

        int status1015 = 1015;

        int status1020 = 1020;

        int status1007 = 1007;

        int status1011 = 1011;

        int status1002 = 1002;

        int status3004 = 3004;

        int status3005 = 3005;

        int status1008 = 1008;

        int status3002 = 3002;

        int status4002 = 4002;

        int status1001 = 1001;

        int status1009 = 1009;

        int status1036 = 1036;

        int status1042 = 1042;

        int status1031 = 1031;

        int status1032 = 1032;

        int status1033 = 1033;

        int status1010 = 1010;

        int status1013 = 1013;

        int status1050 = 1050;

        int status1051 = 1051;

        int status1052 = 1052;

        int status1060 = 1060;

        int status1061 = 1061;

        int status1062 = 1062;

        int status1063 = 1063;

        int status1064 = 1064;

        int status1065 = 1065;

        int status1066 = 1066;

        int status1079 = 1079;

        int status1078 = 1078;

        int status1080 = 1080;

        int status1081 = 1081;

        int status2201 = 2201;

        int status2202 = 2202;

        int status2203 = 2203;

        int status3001 = 3001;

        int status3003 = 3003;

        int status4001 = 4001;

        int status4003 = 4003;

        int status4004 = 4004;

        int status4005 = 4005;

        int status4006 = 4006;
    }

    /**
     * Most keys carry a KEY_ prefix, but APP_POLICY, the CERT_OFFLINE_* keys and the *_CERT keys
     * do not; the four CERT_OFFLINE_* values are identical to the CertPolicy2.certOffline* values,
     * so a store keyed by these strings cannot tell the two groups apart.
     */
    interface StorageKey {
        String userListKey = "KEY_USER_LIST";
        String seedRandomKey = "KEY_SEED_RANDOM";
        String offlineSignRsaKey = "KEY_OFFLINE_SIGN_RSA";
        String offlineLoginRsaKey = "KEY_OFFLINE_LOGIN_RSA";
        String offlineSignSm2Key = "KEY_OFFLINE_SIGN_SM2";
        String offlineLoginSm2Key = "KEY_OFFLINE_LOGIN_SM2";
        String userNameInfoKey = "KEY_USER_NAME_INFO";
        String userIdNumInfoKey = "KEY_USER_IDNUM_INFO";
        String signRsaKey = "KEY_SIGN_RSA";
        String signSm2Key = "KEY_SIGN_SM2";
        String loginRsaKey = "KEY_LOGIN_RSA";
        String loginSm2Key = "KEY_LOGIN_SM2";
        String loginRandomKey = "KEY_LOGIN_RANDOM";
        String fingerIvKey = "KEY_FINGER_IV";
        String fingerEncResultKey = "KEY_FINGER_ENC_RESULT";
        String accessTokenKey = "KEY_ACCESS_TOKEN";
        String userNameKey = "KEY_USER_NAME";
        String signImageKey = "KEY_SIGN_IMAGE";
        String appPolicyKey = "APP_POLICY";
        String certOfflineSignRsaKey = "CERT_OFFLINE_SIGN_RSA";
        String certOfflineLoginRsaKey = "CERT_OFFLINE_LOGIN_RSA";
        String certOfflineSignSm2Key = "CERT_OFFLINE_SIGN_SM2";
        String certOfflineLoginSm2Key = "CERT_OFFLINE_LOGIN_SM2";

        String userMobileKey = "KEY_USER_MOBILE";

        /**
         * These are ordered as RSA_SIGN_CERT, the reverse of CERT_OFFLINE_SIGN_RSA, so the two
         * sets of keys never coincide.
         */
        String rsaSignCertKey = "RSA_SIGN_CERT";
        String sm2SignCertKey = "SM2_SIGN_CERT";
        String rsaLoginCertKey = "RSA_LOGIN_CERT";
        String sm2LoginCertKey = "SM2_LOGIN_CERT";

    }

    /**
     * Several values do not mirror their field names: bundleCardNumber is
     * BUNDLE_KEY_USER_CARDNUMBER, bundleIdcardPosPic and bundleIdcardNegPic end in _FIELD,
     * bundleLivenessNumber is BUNDLE_KEY_LIVEACTION_NUMBER and bundleSignImgId has no underscore
     * in SIGNIMGID; copy the value, not a name-derived guess.
     */
    interface BundleKey {
        String bundleActiveCode = "BUNDLE_KEY_ACTIVE_CODE";

        String bundleReqCode = "BUNDLE_KEY_REQ_CODE";

        String bundleUserName = "BUNDLE_KEY_USER_NAME";

        String bundleCardNumber = "BUNDLE_KEY_USER_CARDNUMBER";

        String bundleCardType = "BUNDLE_KEY_CARD_TYPE";

        String bundleEnterOrg = "BUNDLE_KEY_ENTER_ORG";

        String bundleFindbackBySignet = "BUNDLE_KEY_FINDBACK_BY_SIGNET";
        String bundleMsspId = "BUNDLE_KEY_MSSP_ID";

        String bundleSignId = "BUNDLE_KEY_SIGN_ID";
        String bundleAnonymousId = "BUNDLE_KEY_ANONYMOUS_ID";
        String bundleAnonymousAuthcode = "BUNDLE_KEY_ANONYMOUS_AUTHCODE";
        String bundleAddSignAlgo = "BUNDLE_KEY_ADD_SIGN_ALGO";
        String bundleAddSignDatatype = "BUNDLE_KEY_ADD_SIGN_DATATYPE";
        String bundleAddSignType = "BUNDLE_KEY_ADD_SIGN_TYPE";
        String bundleAddMemo = "BUNDLE_KEY_ADD_MEMO";
        String bundleDocuId = "BUNDLE_KEY_DOCU_ID";
        String bundleDocuImage = "BUNDLE_KEY_DOCU_IMAGE";

        String bundleIdcardPosPic = "BUNDLE_KEY_IDCARD_POSPIC_FIELD";
        String bundleIdcardNegPic = "BUNDLE_KEY_IDCARD_NEGPIC_FIELD";
        String bundleUserMobile = "BUNDLE_KEY_USER_MOBILE";
        String bundleOfflineSignText = "BUNDLE_KEY_OFFLINE_SIGN_TEXT";
        String bundleImageId = "BUNDLE_KEY_IMAGEID";
        String bundleDeviceId = "BUNDLE_KEY_DEVICE_ID";
        String bundlePin = "BUNDLE_KEY_PIN";
        String bundleLivenessNumber = "BUNDLE_KEY_LIVEACTION_NUMBER";
        String bundleGenCertPin = "BUNDLE_KEY_GEN_CERT_PIN";
        // 批量签名信息
        String bundleSignListInfo = "BUNDLE_SIGN_LIST_INFO";
        /**
         * This, bundleSignListInfo and bundleAutoSignTime use the shorter BUNDLE_ prefix without
         * KEY_.
         */
        String bundleBatchListInfo = "BUNDLE_BATCH_LIST_INFO";
        String bundleSignImgId = "BUNDLE_KEY_SIGNIMGID";


        String bundleAutoSignTime = "BUNDLE_AUTO_SIGN_TIME";

    }

    /**
     * The codes form two runs: ten from 2110 to 2119 and twenty from 2020 to 2039; nothing between
     * 2040 and 2109 is defined.
     */
    interface CodeRange {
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

        int code2026 = 2026;

        int code2027 = 2027;

        int code2028 = 2028;

        int code2029 = 2029;

        int code2030 = 2030;

        int code2031 = 2031;

        int code2032 = 2032;

        int code2033 = 2033;

        int code2034 = 2034;

        int code2035 = 2035;

        int code2036 = 2036;

        int code2037 = 2037;

        int code2038 = 2038;

        int code2039 = 2039;
    }

    /**
     * Class and method names are held as strings, so the compiler does not check that the classes
     * exist or have these methods; each class constant is followed by the method names that belong
     * with it, two for the seal class and one for each of the others.
     */
    interface PluginEntry {

        String sealApiClass = "cn.org.bjca.signet.component.seal.activity.SignetSealApi";

        String sealInvokeMethod = "useSealFuncInvoke";
        String sealPictureInvokeMethod = "useSealPictureFuncInvoke";

        //检测组件
        String liveCheckApiClass = "cn.org.bjca.livecheckplugin.LiveCheckApi";

        String liveCheckInvokeMethod = "startLiveCheckInvoke";

        //OCR组件
        String ocrApiClass = "cn.org.bjca.signet.component.ocr.activity.SignetOcrApi";

        String ocrInvokeMethod = "useOcrFuncInvoke";

        //扫码组件
        String qrApiClass = "cn.org.bjca.signet.component.qr.activity.SignetQrApi";

        String qrInvokeMethod = "useQrFuncInvoke";
    }

    /**
     * Mixes key names (CERT_POLICY_COUNT, CERT_POLICY) with value tokens for PIN mode, algorithm,
     * use, digest and data form; the four certOffline* values equal the matching StorageKey
     * constants.
     */
    interface CertPolicy2 {
        String policyCount = "CERT_POLICY_COUNT";
        String policy = "CERT_POLICY";
        String usePin = "USE_PIN";
        String noPin = "NO_PIN";
        String rsa = "RSA";
        String sm2 = "SM2";
        String sign = "SIGN";
        String auth = "AUTH";
        String coordination = "COORDINATION";
        String softCert = "SOFT_CERT";
        String authorize = "AUTHORIZE";

        String certOfflineSignRsa = "CERT_OFFLINE_SIGN_RSA";
        String certOfflineLoginRsa = "CERT_OFFLINE_LOGIN_RSA";
        String certOfflineSignSm2 = "CERT_OFFLINE_SIGN_SM2";
        String certOfflineLoginSm2 = "CERT_OFFLINE_LOGIN_SM2";

        String sha1 = "SHA1";
        String sha256 = "SHA256";
        String sm3 = "SM3";

        String text = "TEXT";
        String hash = "HASH";

        String clearData = "CLEAR_DATA";
    }

    /**
     * base64PngPrefix is the standard data URI header, so prefixing it to Base64-encoded PNG bytes
     * gives a string usable directly as an image source; the other five are short upper-case tags
     * ending in an underscore.
     */
    interface ImagePrefix {
        String endocgPrefix = "ENDOCG_";
        String docuPrefix = "DOCU_";
        String enaPrefix = "ENA_";
        String sdPrefix = "SD_";
        String sdgPrefix = "SDG_";
        String base64PngPrefix = "data:image/png;base64,";
    }

    interface PrivacyText {
        /**
         * The trailing newline makes text appended to the introduction start on its own line.
         */
        String privacyIntro = "感谢您使用协同签名服务。以下政策将帮助您了解协同签名收集、使用、保存、共享您的个人信息的情况，以及您所享有的相关权利。\n";
        String privacyConsentPrompt="请您阅读个人信息保护政策和用户服务协议，点击“同意”后开始接受我们的服务。";

    }

    /**
     * Each flag is written in hex while its field name gives the decimal value, for example
     * 0x60000001 = 6 × 268435456 + 1 = 1610612737; the top hex digit, 6, 4, 2 or 5, splits them
     * into four groups numbered upward from 1, and all stay below 0x80000000 so none is negative
     * as an int.
     */
    interface ServiceFlags {
        String serviceDomain = "signservice.example";
        int flag1610612737 = 0x60000001;
        int flag1610612738 = 0x60000002;
        int flag1610612740 = 0x60000004;
        int flag1610612741 = 0x60000005;

        int flag1073741825 = 0x40000001;
        int flag1073741826 = 0x40000002;
        int flag1073741827 = 0x40000003;
        int flag1073741828 = 0x40000004;
        int flag1073741829 = 0x40000005;

        int flag536870913 = 0x20000001;
        int flag536870914 = 0x20000002;
        int flag536870915 = 0x20000003;
        int flag536870916 = 0x20000004;

        int flag1342177281 = 0x50000001;
        int flag1342177282 = 0x50000002;
        int flag1342177283 = 0x50000003;
        int flag1342177284 = 0x50000004;
        int flag1342177285 = 0x50000005;

    }

    /**
     * offlineCachePath is the only value computed at run time, once when ApiPath is first
     * initialized: each name is turned into bytes with the platform default charset, encoded, and
     * cut to its first four and six characters. The encoded strings must be at least that long, or
     * substring throws and ApiPath fails to initialize, after which every use that needs it fails
     * too. Reading only the constant fields does not trigger this, since those are copied into the
     * using code.
     */
    interface ApiPath {
        // offline cache directory, built from the first characters of two encoded names
        String offlineCachePath = "/" + StringUtil.encode("ACME".getBytes()).substring(0,4)
                + "/" + StringUtil.encode("offlineSignCache".getBytes()).substring(0,6);

        int maxPageSize = 200;

        /**
         * code89004042 and code89004041 repeat CertStatusCode.expiredCode and expiryWarningCode.
         */
        int code89004042 = 89004042;
        int code89004041 = 89004041;
        int code89000001 = 89000001;
        int code89005024 = 89005024;
        int code89005025 = 89005025;

        int code89005010 = 89005010;

        //协同签名接口
        String reportBugPath = "m/reportbug";
        String selfRegPath = "m2/selfreg";
        String activeDevicePath = "m2/activedevice";

        /**
         * Paths under /mobile/v1/ begin with a slash, unlike the m/ and m2/ ones, so whatever
         * joins a path to a base address sees both forms; keep a new path in the form of the
         * family it belongs to.
         */
        String genKeyPath = "/mobile/v1/genkey";
        String reqCertPath = "/mobile/v1/reqcert";
        String userLoginPath = "/mobile/v1/userlogin";

        String precheckPath = "m2/precheck";

        String regWithAuthCodePath = "/mobile/v1/regwithauthcode";

        String checkPinPath = "m2/checkpin";

        String collectSignImagePath = "/mobile/v1/collectSignImage";

        String getUserKeyStatePath = "m2/getuserkeystate";
        String regWithUserAccountPath =  "m2/regwithuseraccount";
        String reactivePath = "m/reactive";
        String getEnterpriseSealPath = "m2/getenterpriseseal";
        String getEnterpriseSealImagePath = "m2/getenterprisesealimage";
        String reqChallengeSignPath = "m2/reqchallengesign";
        String getAppPolicyPath = "m2/getapppolicy";
        String reqLocalCertPath = "m2/reqlocalcert";
        String recordLocalSignDataPath = "m2/recordlocalsigndata";
        String signDocuInitPath = "m2/signdocuinit";
        String signDocuFinishPath = "m2/signdocufinish";
        String addSignDataJobPath = "m2/addsigndatajob";
        String getSignDataPath = "m/getsigndata";
        String signInitPath = "/mobile/v1/signinit";
        String signFinishPath = "/mobile/v1/signfinish";
        String signDataPath = "m/signdata";
        String signDataFinishPath = "m2/signdatafinish";
        /**
         * Same endpoint name as signDataFinishPath but under m/ rather than m2/; the two strings
         * are distinct, so choosing one picks the route.
         */
        String signDataFinishLegacyPath = "m/signdatafinish";
        String getSignLocationPath = "m2/getsignlocation";
        String uploadIdCardImagePath = "m2/uploadidcardimage";
        String uploadLiveImagePath = "m2/uploadliveimage";
        String getAppConfigPath = "m2/getappconfig";

        String uploadFilePath = "m2/uploadfile";

        String getDeviceListPath = "m2/getdevicelist";

        String removeUserDevicePath = "m2/removeuserdevice";

        String challengePinPath = "/mobile/v1/challengePin";

        String regWithAuthCodeIdenVerifyPath = "/mobile/v1/regWithAuthCodeWithIdenVerify";

        String askForCertPath = "/mobile/v1/askForCert";

        String authenticationPath = "/mobile/v1/authentication";

        String signConfirmPath ="/mobile/v1/signConfirm";


        String getSignDataListPath = "/mobile/v1/getSignDataList";


        String getSignImagePath = "/mobile/v1/getSignImage";


        String batchSignFinishPath = "/mobile/v1/batchSignFinish";


        String updatePerAutoSignRegionPath  = "/mobile/v1/updatePerAutoSignRegion";



    }

    /**
     * Two-letter upper-case codes; lower-case input will not match unless it is upper-cased first.
     */
    interface RegionCode {
        String regionHk = "HK";
        String regionHz = "HZ";
        String regionJg = "JG";
        String regionJi = "JI";
        String regionJl = "JL";
        String regionSb = "SB";
        String regionSg = "SG";
        String regionSf = "SF";
        String regionWz = "WZ";
    }

}
