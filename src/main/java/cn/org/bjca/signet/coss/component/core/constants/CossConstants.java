/*
 * Groups the SDK's fixed values into nested interfaces. It covers status and type strings,
 * user-facing messages, hexadecimal error-code strings and integer error codes, storage and
 * parameter keys, and activity request codes. It also holds asset page URLs, plugin class and
 * method names, server endpoint paths, network codes and region codes. There are no methods, and
 * every member is an implicitly public static final field, read as CossConstants.Group.NAME.
 * Nearly every value is a literal, so the Java compiler copies it into each class that uses it,
 * and changing one means recompiling those classes. ApiPaths.OFFLINE_SIGN_CACHE_DIR is the
 * exception: it calls ByteEncoder.encode when ApiPaths is first initialized.
 */
package cn.org.bjca.signet.coss.component.core.constants;

import cn.org.bjca.signet.coss.component.core.utils.ByteEncoder;

/**
 * Used only as a holder of constants, so nothing needs to implement it; nested interfaces are
 * implicitly public and static, so each group is reached without an instance. Some simple names
 * repeat across groups with different types and values: PARAM_ERROR is a message in
 * ResultMessages, the string "0x81400011" in ErrorCodes and the int 1003 in ApiErrorCodes, and
 * OUT_OF_MEMORY is 1065 in ApiErrorCodes but 0x60000001 in NetworkConstants, so always qualify by
 * group name.
 */
public interface CossConstants {

    /*
    证书更新进行状态
     */
    interface UpdateProgress {
        /**
         * Each update-progress value is the same text as its constant's name, so a value read back
         * from storage or a log maps straight to the constant.
         */
        String UPDATING = "UPDATING";
        String UPDATED = "UPDATED";
        /**
         * Matching is by exact string content, so a stored value must keep this upper-case
         * spelling and both underscores to be recognized as the failed state.
         */
        String UPDATING_FAILED = "UPDATING_FAILED";
    }

    /*
    激活接口返回的证书更新状态，其含义为
    "CERT_UPDATE"（证书更新）
    "CERT_NOT_UPDATE"（证书不需要更新）
    "NO_UPDATE_STATUS"（没有更新状态）
     */
    interface CertUpdateStatus{
        /**
         * These are the literal strings the activation response carries, per the group comment, so
         * they must match the server's text character for character; comparing with equals rather
         * than == is needed for strings parsed from a response.
         */
        String CERT_UPDATE = "CERT_UPDATE";
        String CERT_NOT_UPDATE = "CERT_NOT_UPDATE";
        /**
         * Distinct from CERT_NOT_UPDATE: one means no update is needed, this one means no update
         * status was given at all, so branching code should not fold the two together.
         */
        String NO_UPDATE_STATUS = "NO_UPDATE_STATUS";
    }

    /*
    激活接口请求证书持有者类型
    "ReqCertWithPin"（下载带pin证书，本地生成公私钥）
    "ReqCertWithoutPin"（下载不带pin证书，服务端生成公私钥）
     */
    interface CertRequestType{
        /**
         * Unlike most groups here, these values are camel-case words that differ from the constant
         * names, for example REQ_CERT_WITH_PIN holds "ReqCertWithPin", so always refer to the
         * constant rather than retyping the text.
         */
        String REQ_CERT_WITH_PIN = "ReqCertWithPin";
        /**
         * The group comment ties this value to keys generated on the server and a certificate
         * without a PIN, while the value above pairs with keys generated locally and a PIN.
         */
        String REQ_CERT_WITHOUT_PIN = "ReqCertWithoutPin";
        /**
         * A third value beside the two request types described in the group comment, named for a
         * certificate that carries no request type.
         */
        String CERT_WITHOUT_REQ_TYPE = "CertWithoutReqType";
    }


    /*
    证书到期弹窗提示文字
     */
    interface CertExpiryTip {
        /*
        过期一个月内
         */
        String EXPIRED_WITHIN_MONTH_TIP = "\u8bc1\u4e66\u5373\u5c06\u5230\u671f\uff0c\u786e\u8ba4\u5c06\u7ee7\u7eed\u6267\u884c\u64cd\u4f5c\u5e76\u66f4\u65b0\u8bc1\u4e66\uff0c\u53d6\u6d88\u5c06\u7ee7\u7eed\u6267\u884c\u64cd\u4f5c\u4f46\u4e0d\u66f4\u65b0\u8bc1\u4e66";
        /*
        过期超过一个月
         */
        String EXPIRED_OVER_MONTH_TIP = "\u8bc1\u4e66\u5df2\u7ecf\u8fc7\u671f\uff0c\u786e\u8ba4\u5c06\u66f4\u65b0\u8bc1\u4e66\u5e76\u6267\u884c\u540e\u7eed\u64cd\u4f5c\uff0c\u53d6\u6d88\u5c06\u505c\u6b62\u64cd\u4f5c";
    }

    /*
    证书状态
     */
    interface CertState {
        /*
        证书过期不超过一个月
         */
        int EXPIRED_WITHIN_ONE_MONTH = 89004041;
        /*
        证书过期超过一个月
         */
        int EXPIRED_OVER_ONE_MONTH = 89004042;
        /*
        证书更新临时状态
         */
        String TEMPORARY = "TEMPORARY";
        /*
        证书过期不超过一个月
         */
        String EXPIRED_LESS_THAN_ONE_MONTH = "EXPERIED_LESS_THAN_ONE_MONTH";
    }

    /*
    静默授权结果返回码ACCEPTED（接受）
    静默授权结果返回码REJECT（拒绝）
    */
    interface AuthResult{
        /**
         * The two outcomes are not grammatically paired, ACCEPTED against REJECT rather than
         * REJECTED, so comparisons must use these constants and not an assumed spelling.
         */
        String ACCEPTED = "ACCEPTED";
        /**
         * Any value other than these two strings matches neither constant, so code that tests only
         * for ACCEPTED treats everything else as not accepted.
         */
        String REJECT = "REJECT";
    }

    /*
    用户激活类型
     */
    interface UserActiveType {
        /*
        个人用户激活
         */
        String ACTIVE_USER = "ActiveUser";
        /*
        机构激活
         */
        String ACTIVE_ENTERPRISE = "ActiveEnterprise";
        /*
        机构经办人激活
         */
        @Deprecated
        String ACTIVE_ENTERPRISE_OPERATOR = "ActiveEnterpriseOperator";
        /*
        匿名用户激活
         */
        String ACTIVE_ANONY_USER = "ActiveAnonyUser";

    }

    /*
    密码算法标志
     */
    interface CryptoFlags {
        /*
        采用SM2算法
         */
        int SM2_ALGORITHM = 0x00000100;
        /*
        采用RSA算法
         */
        int RSA_ALGORITHM = 0x00000101;
        /*
        签名算法标志
         */
        int SIGN_FLAG_102 = 0x01000102;
        /*
        签名算法标志
         */
        int SIGN_FLAG_103 = 0x01000103;
    }

    /*
    当前用户事件
     */
    interface UserEvent {
        /*
        手机号已经修改
         */
        String MOBILE_CHANGED = "MOBILE_CHANGED";
        /*
        新用户
         */
        String NEW_USER = "NEW_USER";
        /*
        用户已生成密钥
         */
        String USER_GEN_KEY = "USER_GEN_KEY";
        /*
        旧设备
         */
        String OLD_DEVICE = "OLD_DEVICE";
        /*
        添加新设备
         */
        String ADD_DEVICE = "ADD_DEVICE";
        /*
        替换旧设备
         */
        String REPLACE_DEVICE = "REPLACE_DEVICE";
        /*
        authcode验证通过
         */
        String AUTHCODE_RIGHT = "AUTHCODE_RIGHT";
        /*
        无用户信息
         */
        String NO_USER = "NO_USER";
        /*
        新设备待激活
         */
        String WAITING = "WAITING";
    }

    /*
    证书类别
     */
    interface CertCategory {
        /*
        个人证书
         */
        String PERSONAL = "PERSONAL";
        /*
        企业证书
         */
        String ENTERPRISE = "ENTERPRISE";
    }




    /*
    以下是Coss中使用的页面及其路径
     */
    interface PageUrls {
        //旧设备
        String OLD_USER_PAGE = "file:///android_asset/CossPages/olduser.html";
        //企业旧设备
        String OLD_USER_ENTERPRISE_PAGE = "file:///android_asset/CossPages/olduseren.html";
        //个人无证书,用户PIN设置
        String ACTIVE_PIN_PAGE = "file:///android_asset/CossPages/active_pin.html";
        //个人无证书无PIN
        String ACTIVE_NO_PIN_PAGE = "file:///android_asset/CossPages/active_nopin.html";
        //输入手机号页面
        String INPUT_PHONE_NUM_PAGE = "file:///android_asset/CossPages/inputPhoneNum.html";
        //预览签名页
        String SIGN_SETTING_PAGE = "file:///android_asset/CossPages/signSetting.html";
        //身份确认页
        String CONFIRM_ID_PAGE = "file:///android_asset/CossPages/confirmID.html";
    }


    /*
    以下是返回展示给开发者的普通返回信息
    */
    interface ResultMessages {
        /*
        参数：无
        成功
         */
        String SUCCESS = "\u6210\u529f";
        /*
        参数：无
        参数为空
         */
        String PARAM_EMPTY = "\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a";
        /*
        参数：无
        用户取消
         */
        String USER_CANCEL = "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c";
        /*
        参数：无
        网络不可用，请检查网络设置
         */
        String NETWORK_UNAVAILABLE = "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e";
        /*
        参数：无
        预验证信息失败
         */
        String PRECHECK_FAILED = "\u9884\u9a8c\u8bc1\u4fe1\u606f\u5931\u8d25";

        /*
        参数：前方对应描述
        异常
         */
        String EXCEPTION_PREFIX = "\u5f02\u5e38:";

        /*
        参数：无
        参数异常
         */
        String PARAM_ERROR = "\u53c2\u6570\u5f02\u5e38";

        /*
        参数：无
        用户不存在或者已注销
         */
        String USER_NOT_EXIST = "\u7528\u6237\u4e0d\u5b58\u5728\u6216\u5df2\u6ce8\u9500";
        /*
        参数：无
        用户未激活
         */
        String USER_NOT_ACTIVE = "\u7528\u6237\u672a\u6fc0\u6d3b";
        /*
        参数：无
        用户被冻结
         */
        String USER_FROZEN = "\u7528\u6237\u88ab\u51bb\u7ed3";
        /*
        参数：无
        用户设备证书被注销
         */
        String DEVICE_CERT_REVOKED = "\u7528\u6237\u8bbe\u5907\u8bc1\u4e66\u5df2\u6ce8\u9500";
        /*
        参数：无
        手机验证码错误
         */
        String SMS_CODE_ERROR = "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u9519\u8bef";
        /*
        参数：无
        本地无证书
         */
        String NO_LOCAL_CERT = "\u672c\u5730\u65e0\u8bc1\u4e66";
        /*
        参数：无
        设备不支持指纹
         */
        String FINGERPRINT_NOT_SUPPORTED = "\u8bbe\u5907\u4e0d\u652f\u6301\u6307\u7eb9";
        /*
        参数：无
        设备内无指纹
         */
        String NO_FINGERPRINT_ENROLLED = "\u8bbe\u5907\u5185\u65e0\u6307\u7eb9";
        /*
        参数：无
        请保证相机功能正常且权限开启
         */
        String CAMERA_UNAVAILABLE = "\u8bf7\u4fdd\u8bc1\u76f8\u673a\u529f\u80fd\u6b63\u5e38\u4e14\u6743\u9650\u5f00\u542f";
        /*
        参数：无
        证书尚未生成,请等待证书导入
         */
        String CERT_NOT_GENERATED = "\u8bc1\u4e66\u5c1a\u672a\u751f\u6210,\u8bf7\u7b49\u5f85\u8bc1\u4e66\u5bfc\u5165";
        /*
        参数：无
        用户不接受隐私协议，功能无法正常执行
         */
        String PRIVACY_NOT_ACCEPTED = "\u7528\u6237\u4e0d\u63a5\u53d7\u9690\u79c1\u534f\u8bae\uff0c\u529f\u80fd\u65e0\u6cd5\u6b63\u5e38\u6267\u884c";
        /*
        参数：无
        证书为传pin下载，暂不支持该接口
         */
        String PIN_CERT_NOT_SUPPORTED = "\u8bc1\u4e66\u4e3a\u4f20pin\u4e0b\u8f7d\uff0c\u6682\u4e0d\u652f\u6301\u8be5\u63a5\u53e3";
        /*
        参数：无
        证书过期超过一个月，请去重新下载证书
         */
        String CERT_EXPIRED_OVER_ONE_MONTH = "\u8bc1\u4e66\u8fc7\u671f\u8d85\u8fc7\u4e00\u4e2a\u6708\uff0c\u8bf7\u53bb\u91cd\u65b0\u4e0b\u8f7d\u8bc1\u4e66";
        /*
        参数：无
        证书已过期，请更新证书
         */
        String CERT_EXPIRED = "\u8bc1\u4e66\u5df2\u8fc7\u671f\uff0c\u8bf7\u66f4\u65b0\u8bc1\u4e66";
        /*
        参数：无
        操作失败，证书未导入，请等待证书导入
         */
        String CERT_NOT_IMPORTED = "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bc1\u4e66\u672a\u5bfc\u5165\uff0c\u8bf7\u7b49\u5f85\u8bc1\u4e66\u5bfc\u5165";
        /*
        参数：无
        目前暂不支持人脸识别方式
         */
        String FACE_NOT_SUPPORTED = "\u76ee\u524d\u6682\u4e0d\u652f\u6301\u4eba\u8138\u8bc6\u522b\u65b9\u5f0f";

        /*
        参数：无
        页码和条数必须大于0
         */
        String PAGE_PARAM_INVALID = "\u9875\u7801\u548c\u6761\u6570\u5fc5\u987b\u5927\u4e8e0";

        /**
         * The only entry in ResultMessages whose value is a plain ASCII token instead of
         * Unicode-escaped message text, and the only one there with no descriptive comment of its
         * own.
         */
        String NOT_FOUND = "ERR_404_NOT_FOUND";
        /*
        参数：无
        时间参数需在0-86400之间
         */
        String TIME_PARAM_INVALID = "\u65f6\u95f4\u53c2\u6570\u9700\u57280-86400\u4e4b\u95f4";
    }


    /*
    有特殊含义需展示给开发者的错误码返回信息
    */
    interface ErrorCodes {
        /*
        参数：无
        操作成功
         */
        String OK = "0x00000000";
        /*
        参数：无
        本地用户列表为空
         */
        String LOCAL_USER_LIST_EMPTY = "0x12200001";
        /*
        参数：无
        口令修改失败
         */
        String PIN_CHANGE_FAILED = "0x11000001";
        /*
        参数：无
        没有新用户生成密钥
         */
        String NO_NEW_USER_KEY = "0x12200000";
        /*
        参数：无
        无效输入参数
         */
        String INVALID_PARAM = "0x18000002";
        /*
        参数：无
        口令错误
         */
        String PIN_ERROR = "0x81100002";
        /*
        参数：无
        用户Code对应的用户不存在
         */
        String USER_CODE_NOT_EXIST = "0x80001003";
        /*
        参数：无
        设备内无该企业对应的公私钥信息
         */
        String NO_ENTERPRISE_KEY = "0x81200001";
        /*
        参数：无
        通讯异常
         */
        String COMMUNICATION_ERROR = "0x12100000";
        /*
        参数：无
        验证码校验失败
         */
        String VERIFY_CODE_FAILED = "0x14100001";
        /*
        参数：无
        无有效硬件设备，无法进行指纹和人脸验证
         */
        String NO_BIOMETRIC_HARDWARE = "0x8000100D";
        /*
        参数：无
        设备不支持此模式
         */
        String MODE_NOT_SUPPORTED = "0x8000100C";
        /*
        参数：无
        用户已存在
         */
        String USER_EXISTS = "0x8000100E";
        /*
        参数：[char *errorCode, char *errorMessage]
        系统异常
         */
        String SYSTEM_ERROR = "0x80001008";
        /*
        参数：无
        非可执行状态
         */
        String NOT_EXECUTABLE_STATE = "0x80001012";
        /*
        参数：无
        用户已激活
         */
        String USER_ALREADY_ACTIVE = "0x14300001";


        /*
        参数：无
        证书为传Pin证书，不支持此接口
        */
        String PIN_CERT_NOT_SUPPORTED = "0x8000300A";
        /*
        参数：无
        用户设备信息不存在
        */
        String USER_DEVICE_NOT_EXIST = "0x80004004";
        /*
        参数：无
        现有证书已导出
        */
        String CERT_EXPORTED = "0x8000402C";
        /*
        参数：无
        获取用户授权异常，开发者重新调用
        */
        String AUTHORIZATION_ERROR = "0x80001009";
        /*
        参数：无
        不支持指纹或未录入指纹
        */
        String FINGERPRINT_UNAVAILABLE = "0x14200004";

        /*
        参数：[String errorCode, String errorMessage]
        签名请求参数为空
         */
        String SIGN_PARAM_EMPTY = "0x14200007";
        /*
        参数：[String errorCode, String errorMessage]
        签名信息类型非法
         */
        String INVALID_SIGN_DATA_TYPE = "0x14200008";
        /*
        参数：[String errorCode, String errorMessage]
        签名算法非法
         */
        String INVALID_SIGN_ALGO = "0x14200009";
        /*
        参数：[String errorCode, String errorMessage]
        原文不能为空
         */
        String ORIGINAL_DATA_EMPTY = "0x14200010";

        /*
        该设备无证书
         */
        String NO_DEVICE_CERT = "0x81400003";
        /*
        验证码过期
         */
        String VERIFY_CODE_EXPIRED = "0x14100002";
        /*
        用户已存在
         */
        String USER_ALREADY_EXISTS = "0x81400004";
        /*
        云端签名图片为空
         */
        String CLOUD_SIGN_IMAGE_EMPTY = "0x81400005";

        /*
        image不存在,传入的图片文件不存在
         */
        String IMAGE_NOT_EXIST = "0x81400006";
        /*
        用户信息不存在
         */
        String USER_INFO_NOT_EXIST = "0x81400007";
        /*
        证书过期超过一个月，或者暂未下载证书
         */
        String CERT_EXPIRED_OVER_ONE_MONTH = "0x81400009";
        /*
        证书过期不到一个月
         */
        String CERT_EXPIRED_WITHIN_ONE_MONTH = "0x81400008";

        /*
        缺少参数
         */
        String MISSING_PARAM = "0x81400010";
        /*
        参数异常
         */
        String PARAM_ERROR = "0x81400011";

    }


    /*
    以下是错误码整型预留
     */
    interface ReturnCodes {
        /**
         * -1 lies at the top of the -10000 to -1 band that the ApiErrorCodes note reserves for
         * parameter errors.
         */
        int RESERVED_NEGATIVE = -1;
        /**
         * 2001 and 2002 fall in the 2000 to 4999 band that the ApiErrorCodes note assigns to
         * server-returned errors; no ApiErrorCodes entry uses either number, the nearest being
         * 2201 to 2203.
         */
        int RESERVED_2001 = 2001;
        int RESERVED_2002 = 2002;
    }



    /*
     错误码：
     -10000~-1,ERROR参数异常
     1000~9999,coss内部错误
     2000~4999,服务端返回错误
     11000~19999,Signet内部错误
     20000~20999,动鉴错误
    */
    interface ApiErrorCodes {

        /**
         * 1005 appears nowhere else in this group. Entries below are not in numeric order (1003,
         * 1004, 1012, 1015, 1020, 1007 and so on), so search the whole group for a number before
         * adding a new code; as listed, no two entries share a value.
         */
        int ERROR_CODE_1005 = 1005;
        /*
        参数：无
        参数异常
         */
        int PARAM_ERROR = 1003;
        /*
        参数：无
        本地通讯异常
         */
        int LOCAL_COMMUNICATION_ERROR = 1004;
        /*
        参数：无
        动鉴模块错误
         */
        int LIVE_CHECK_MODULE_ERROR = 1012;

        /*
        参数：无
        activeCode非法
         */
        int INVALID_ACTIVE_CODE = 1015;

        /*
        参数：无
        加解密操作异常
         */
        int CRYPTO_ERROR = 1020;
        /*
        参数：无
        用户不存在或已注销
         */
        int USER_NOT_EXIST_OR_DEREGISTERED = 1007;
        /*
        参数：无
        用户设备证书被注销
         */
        int DEVICE_CERT_REVOKED = 1011;
        /*
        参数：无
        用户已注销
         */
        int USER_DEREGISTERED = 1002;
        /*
        参数：无
        用户设备不存在
         */
        int USER_DEVICE_NOT_EXIST = 3004;
        /*
        参数：无
        用户设备已禁用
         */
        int USER_DEVICE_DISABLED = 3005;

        /*
        参数：无
        手机验证码错误
         */
        int SMS_CODE_ERROR = 1008;
        /*
        参数：无
        用户未绑定手机
         */
        int MOBILE_NOT_BOUND = 3002;
        /*
        参数：无
        旧设备
         */
        int OLD_DEVICE = 4002;

        /*
        参数：无
        用户未激活
         */
        int USER_NOT_ACTIVE = 1001;

        /*
        参数：无
        手机号与已绑定手机号不一致
         */
        int MOBILE_MISMATCH = 1009;

        /*
        参数：无
        签名参数不支持
         */
        int SIGN_PARAM_NOT_SUPPORTED = 1036;

        /*
        参数：无
        签章内容与原文不符
         */
        int SEAL_CONTENT_MISMATCH = 1042;

        /*
        参数：无
        imageId不存在
         */
        int IMAGE_ID_NOT_EXIST = 1031;
        /*
        参数：无
        imageId无权限访问
         */
        int IMAGE_ID_NO_PERMISSION = 1032;
        /*
        参数：无
        imageId过期
         */
        int IMAGE_ID_EXPIRED = 1033;
        /*
        参数：无
        authCode错误
         */
        int AUTH_CODE_ERROR = 1010;
        /*
        参数：无
        操作错误
         */
        int OPERATION_ERROR = 1013;

        /*
        参数：无
        //平台域名未配置或配置错误
         */

        int PLATFORM_DOMAIN_ERROR = 1050;

        /*
        参数：无
        //平台AppId对应的协同拓展key，未配置或者不一致
         */
        int COORDINATION_KEY_ERROR = 1051;

        /*
        参数：无
        //平台AppId对应的应用、用户的隐私策略不一致
         */
        int PRIVACY_POLICY_MISMATCH = 1052;

        /*
        参数：无
        //动鉴未部署
         */
        int LIVE_CHECK_NOT_DEPLOYED = 1060;

        /*
        参数：无
        //需要重启动鉴
         */
        int LIVE_CHECK_RESTART_REQUIRED = 1061;

        /*
        参数：无
        //SDK未获取cakey
         */
        int CA_KEY_NOT_OBTAINED = 1062;

        /*
        参数：无
        //云标SDK版本低于ADCA
         */
        int CLOUD_TOKEN_SDK_VERSION_LOW = 1063;

        /*
        参数：无
        //token状态非537或538
         */
        int INVALID_TOKEN_STATE = 1064;

        /*
        参数：无
        //当前内存不足
         */
        int OUT_OF_MEMORY = 1065;

        /*
        参数：无
        //SDK不支持的动鉴部署环境
         */
        int UNSUPPORTED_LIVE_CHECK_ENV = 1066;

        //无设备证书
        int NO_DEVICE_CERT = 1079;
        //短信pin锁住
        int SMS_PIN_LOCKED = 1078;
        //签名图片不存在或用户未设置签名图片
        int SIGN_IMAGE_NOT_EXIST = 1080;
        //不支持的证书类型
        int UNSUPPORTED_CERT_TYPE = 1081;

        //云标错误码
        //容器未初始化
        int CONTAINER_NOT_INITIALIZED = 2201;
        //云标容器启动失败
        int CONTAINER_START_FAILED = 2202;
        //云标容器中断
        int CONTAINER_INTERRUPTED = 2203;

        //CA错误码
        /*
        参数：无
        用户不存在
         */
        int CA_USER_NOT_EXIST = 3001;
        /*
        参数：无
        应用不存在
         */
        int CA_APP_NOT_EXIST = 3003;
        /*
        参数：无
        用户已存在
         */
        int CA_USER_EXISTS = 4001;
        /*
        参数：无
        应用接口未授权,需联系管理员
         */
        int CA_API_NOT_AUTHORIZED = 4003;
        /*
        参数：无
        请验证账号
         */
        int CA_VERIFY_ACCOUNT = 4004;
        /*
        参数：无
        无签章
         */
        int CA_NO_SEAL = 4005;
        /*
        参数：无
        证书未绑定
         */
        int CA_CERT_NOT_BOUND = 4006;
    }


    /*
    存储本地数据时使用的key值
     */
    interface StorageKeys {
        /**
         * Every storage key's string is its own constant name, so a stored entry can be traced
         * back by text search; two constants sharing a string would share one storage slot, so a
         * new key must be unique within this group.
         */
        String KEY_USER_LIST = "KEY_USER_LIST";
        /**
         * Kept apart from KEY_LOGIN_RANDOM further down; both name random values but are different
         * slots and hold different stored data.
         */
        String KEY_SEED_RANDOM = "KEY_SEED_RANDOM";
        /**
         * The offline keys come as four variants, sign or login crossed with RSA or SM2, matching
         * the two algorithms in CryptoFlags; the same four-way split repeats for KEY_SIGN_*,
         * KEY_LOGIN_* and CERT_OFFLINE_*.
         */
        String KEY_OFFLINE_SIGN_RSA = "KEY_OFFLINE_SIGN_RSA";
        String KEY_OFFLINE_LOGIN_RSA = "KEY_OFFLINE_LOGIN_RSA";
        String KEY_OFFLINE_SIGN_SM2 = "KEY_OFFLINE_SIGN_SM2";
        String KEY_OFFLINE_LOGIN_SM2 = "KEY_OFFLINE_LOGIN_SM2";
        /**
         * Separate from KEY_USER_NAME a few lines down; the two strings differ, so a value written
         * under one is not found under the other.
         */
        String KEY_USER_NAME_INFO = "KEY_USER_NAME_INFO";
        String KEY_USER_IDNUM_INFO = "KEY_USER_IDNUM_INFO";
        /**
         * These lack the OFFLINE part, so they are different slots from KEY_OFFLINE_SIGN_* and
         * KEY_OFFLINE_LOGIN_*; choosing the wrong one reads a different stored value.
         */
        String KEY_SIGN_RSA = "KEY_SIGN_RSA";
        String KEY_SIGN_SM2 = "KEY_SIGN_SM2";
        String KEY_LOGIN_RSA = "KEY_LOGIN_RSA";
        String KEY_LOGIN_SM2 = "KEY_LOGIN_SM2";
        String KEY_LOGIN_RANDOM = "KEY_LOGIN_RANDOM";
        /**
         * Named as an initialization vector next to KEY_FINGER_ENC_RESULT; a cipher IV can only be
         * used with the result it produced, so if these slots hold such a pair, they must be
         * written and cleared together.
         */
        String KEY_FINGER_IV = "KEY_FINGER_IV";
        String KEY_FINGER_ENC_RESULT = "KEY_FINGER_ENC_RESULT";
        String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
        String KEY_USER_NAME = "KEY_USER_NAME";
        String KEY_SIGN_IMAGE = "KEY_SIGN_IMAGE";
        /**
         * The only key here without a KEY_, CERT_ or algorithm-based name; it still follows the
         * rule that the value equals the constant's name.
         */
        String APP_POLICY = "APP_POLICY";
        /**
         * These four strings are identical to CertPolicyConstants.CERT_OFFLINE_*, so a certificate
         * identifier from the policy group matches the storage key of the same name character for
         * character.
         */
        String CERT_OFFLINE_SIGN_RSA = "CERT_OFFLINE_SIGN_RSA";
        String CERT_OFFLINE_LOGIN_RSA = "CERT_OFFLINE_LOGIN_RSA";
        String CERT_OFFLINE_SIGN_SM2 = "CERT_OFFLINE_SIGN_SM2";
        String CERT_OFFLINE_LOGIN_SM2 = "CERT_OFFLINE_LOGIN_SM2";
        /**
         * Paired by name with BundleKeys.BUNDLE_KEY_USER_MOBILE; the two strings differ, one being
         * a storage key and the other a parameter key, and they are not interchangeable.
         */
        String KEY_USER_MOBILE = "KEY_USER_MOBILE";
        /**
         * 企业用户RSA签名证书
         */
        String RSA_SIGN_CERT = "RSA_SIGN_CERT";
        /**
         * 企业用户SM2签名证书
         */
        String SM2_SIGN_CERT = "SM2_SIGN_CERT";
        /**
         * 企业用户RSA登录证书
         */
        String RSA_LOGIN_CERT = "RSA_LOGIN_CERT";
        /**
         * 企业用户SM2登录证书
         */
        String SM2_LOGIN_CERT = "SM2_LOGIN_CERT";

    }


    /*
    传递参数时使用的key值
     */
    interface BundleKeys {
        /**
         * Most parameter keys prefix the name with BUNDLE_KEY_, but BUNDLE_SIGN_LIST_INFO,
         * BUNDLE_BATCH_LIST_INFO and BUNDLE_AUTO_SIGN_TIME leave out KEY, so the prefix cannot be
         * assumed. Sender and receiver must use the same constant, because a mismatched key yields
         * nothing.
         */
        String BUNDLE_KEY_ACTIVE_CODE = "BUNDLE_KEY_ACTIVE_CODE";
        String BUNDLE_KEY_REQ_CODE = "BUNDLE_KEY_REQ_CODE";
        /**
         * Pairs with BUNDLE_KEY_USER_CARDNUMBER and BUNDLE_KEY_CARD_TYPE below; all three are
         * separate keys, so each value has to be put and read under its own key.
         */
        String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";
        String BUNDLE_KEY_USER_CARDNUMBER = "BUNDLE_KEY_USER_CARDNUMBER";
        String BUNDLE_KEY_CARD_TYPE = "BUNDLE_KEY_CARD_TYPE";
        String BUNDLE_KEY_ENTER_ORG = "BUNDLE_KEY_ENTER_ORG";
        String BUNDLE_KEY_FINDBACK_BY_SIGNET = "BUNDLE_KEY_FINDBACK_BY_SIGNET";
        String BUNDLE_KEY_MSSP_ID = "BUNDLE_KEY_MSSP_ID";
        String BUNDLE_KEY_SIGN_ID = "BUNDLE_KEY_SIGN_ID";
        /**
         * The anonymous id and anonymous auth code travel under two separate keys, so both must be
         * supplied where both are read.
         */
        String BUNDLE_KEY_ANONYMOUS_ID = "BUNDLE_KEY_ANONYMOUS_ID";
        String BUNDLE_KEY_ANONYMOUS_AUTHCODE = "BUNDLE_KEY_ANONYMOUS_AUTHCODE";
        /**
         * The ADD_SIGN keys for algorithm, data type and sign type are separate entries;
         * CertPolicyConstants lists algorithm names (SHA1, SHA256, SM3) and data types (TEXT,
         * HASH, CLEAR_DATA) by the same constant names.
         */
        String BUNDLE_KEY_ADD_SIGN_ALGO = "BUNDLE_KEY_ADD_SIGN_ALGO";
        String BUNDLE_KEY_ADD_SIGN_DATATYPE = "BUNDLE_KEY_ADD_SIGN_DATATYPE";
        String BUNDLE_KEY_ADD_SIGN_TYPE = "BUNDLE_KEY_ADD_SIGN_TYPE";
        String BUNDLE_KEY_ADD_MEMO = "BUNDLE_KEY_ADD_MEMO";
        String BUNDLE_KEY_DOCU_ID = "BUNDLE_KEY_DOCU_ID";
        String BUNDLE_KEY_DOCU_IMAGE = "BUNDLE_KEY_DOCU_IMAGE";
        /**
         * Front and back ID-card image fields have distinct keys, POSPIC and NEGPIC, so swapping
         * the constants swaps the two images.
         */
        String BUNDLE_KEY_IDCARD_POSPIC_FIELD = "BUNDLE_KEY_IDCARD_POSPIC_FIELD";
        String BUNDLE_KEY_IDCARD_NEGPIC_FIELD = "BUNDLE_KEY_IDCARD_NEGPIC_FIELD";
        String BUNDLE_KEY_USER_MOBILE = "BUNDLE_KEY_USER_MOBILE";
        String BUNDLE_KEY_OFFLINE_SIGN_TEXT = "BUNDLE_KEY_OFFLINE_SIGN_TEXT";
        String BUNDLE_KEY_IMAGEID = "BUNDLE_KEY_IMAGEID";
        String BUNDLE_KEY_DEVICE_ID = "BUNDLE_KEY_DEVICE_ID";
        /**
         * Distinct from BUNDLE_KEY_GEN_CERT_PIN two lines below; a value put under one key is not
         * visible under the other.
         */
        String BUNDLE_KEY_PIN = "BUNDLE_KEY_PIN";
        String BUNDLE_KEY_LIVEACTION_NUMBER = "BUNDLE_KEY_LIVEACTION_NUMBER";
        String BUNDLE_KEY_GEN_CERT_PIN = "BUNDLE_KEY_GEN_CERT_PIN";
        /**
         * Like BUNDLE_BATCH_LIST_INFO and BUNDLE_AUTO_SIGN_TIME, this key leaves out KEY in both
         * name and value, unlike the rest of the group.
         */
        String BUNDLE_SIGN_LIST_INFO = "BUNDLE_SIGN_LIST_INFO";
        String BUNDLE_BATCH_LIST_INFO = "BUNDLE_BATCH_LIST_INFO";
        /**
         * Spelled SIGNIMGID with no separators, while BUNDLE_KEY_IMAGEID above is a different key,
         * so the two image ids are not interchangeable.
         */
        String BUNDLE_KEY_SIGNIMGID = "BUNDLE_KEY_SIGNIMGID";
        String BUNDLE_AUTO_SIGN_TIME = "BUNDLE_AUTO_SIGN_TIME";

    }


    /*
    activity的跳转code
     */
    interface RequestCodes {
        /**
         * Request codes tell apart which started screen is returning a result; the values here are
         * 2110 to 2119 and 2020 to 2039, with no value repeated, and all fit well within the
         * 16-bit range Android allows for request codes.
         */
        int REQUEST_CODE_2110 = 2110;
        int REQUEST_CODE_2111 = 2111;
        int REQUEST_CODE_2112 = 2112;
        int REQUEST_CODE_2113 = 2113;
        int REQUEST_CODE_2114 = 2114;
        /**
         * 2110 to 2115 have no label; 2116 to 2119 that follow are labeled image recognition, file
         * upload, and the two live-check activities.
         */
        int REQUEST_CODE_2115 = 2115;
        //图像识别
        int REQUEST_CODE_2116 = 2116;
        //文件上传
        int REQUEST_CODE_2117 = 2117;
        //liveCheckCaptureActivity
        int REQUEST_CODE_2118 = 2118;
        //liveCheckSdkActivity
        int REQUEST_CODE_2119 = 2119;

        /**
         * A second series that starts below the first; it reuses labels from above, so 2032, 2033
         * and 2034 carry the same labels as 2116, 2117 and 2119. A result handler matching on one
         * series does not see results sent with the other.
         */
        int REQUEST_CODE_2020 = 2020;
        int REQUEST_CODE_2021 = 2021;
        int REQUEST_CODE_2022 = 2022;
        int REQUEST_CODE_2023 = 2023;
        int REQUEST_CODE_2024 = 2024;
        int REQUEST_CODE_2025 = 2025;
        int REQUEST_CODE_2026 = 2026;
        int REQUEST_CODE_2027 = 2027;
        int REQUEST_CODE_2028 = 2028;
        int REQUEST_CODE_2029 = 2029;
        int REQUEST_CODE_2030 = 2030;
        /**
         * 2020 to 2031 are unlabeled; labeled codes from 2032 onward cover image recognition, file
         * upload, live check, reloading after a QR scan, sharing, and QR-based location.
         */
        int REQUEST_CODE_2031 = 2031;
        //图像识别
        int REQUEST_CODE_2032 = 2032;
        //文件上传
        int REQUEST_CODE_2033 = 2033;
        //liveCheckSdkActivity
        int REQUEST_CODE_2034 = 2034;
        //信息绑定根据二维码内容重新加载页面
        int REQUEST_CODE_2035 = 2035;
        //征信根据二维码内容重新加载页面
        int REQUEST_CODE_2036 = 2036;
        //认证分享
        int REQUEST_CODE_2037 = 2037;
        //电子文件查验二维码定位
        int REQUEST_CODE_2038 = 2038;
        //签名二维码定位
        int REQUEST_CODE_2039 = 2039;

    }


    /*
    用于调用插件中类的路径及其方法
     */
    interface PluginClassNames {
        /*
        电子印章相关
        电子印章API类名
         */
        String SEAL_API_CLASS = "cn.org.bjca.signet.component.seal.activity.SignetSealApi";
        /*
        印章Api中使用印章功能方法
         */
        String SEAL_FUNC_METHOD = "useSealFuncInvoke";
        /*
        印章Api中使用印章图片功能方法
         */
        String SEAL_PICTURE_FUNC_METHOD = "useSealPictureFuncInvoke";

        /*
        活体检测完整SDK类名
         */
        String LIVE_CHECK_API_CLASS = "cn.org.bjca.livecheckplugin.LiveCheckApi";
        /*
        活体检测SDK类名中启动检测功能的方法
         */
        String LIVE_CHECK_METHOD = "startLiveCheckInvoke";

        /*
        OCR识别功能SDK类名
         */
        String OCR_API_CLASS = "cn.org.bjca.signet.component.ocr.activity.SignetOcrApi";
        /*
        OCR识别功能SDK类名中执行相关操作的方法
         */
        String OCR_FUNC_METHOD = "useOcrFuncInvoke";

        /*
        二维码SDK类名
         */
        String QR_API_CLASS = "cn.org.bjca.signet.component.qr.activity.SignetQrApi";
        /*
        二维码SDK类名中执行二维码相关操作的方法
         */
        String QR_FUNC_METHOD = "useQrFuncInvoke";

    }


    /*
    证书策略返回字段
     */
    interface CertPolicyConstants {
        //证书数量
        String CERT_POLICY_COUNT = "CERT_POLICY_COUNT";
        //证书策略
        String CERT_POLICY = "CERT_POLICY";
        //证书带PIN
        String USE_PIN = "USE_PIN";
        //证书不带PIN
        String NO_PIN = "NO_PIN";
        //证书算法RSA
        String RSA = "RSA";
        //证书算法SM2
        String SM2 = "SM2";
        //证书用途--签名
        String SIGN = "SIGN";
        //证书用途--登录
        String AUTH = "AUTH";
        //证书用途--协同
        String COORDINATION = "COORDINATION";
        //证书用途--软证书
        String SOFT_CERT = "SOFT_CERT";
        //证书用途--指定人员授权
        String AUTHORIZE = "AUTHORIZE";
        //证书标识--RSA签名证书
        String CERT_OFFLINE_SIGN_RSA = "CERT_OFFLINE_SIGN_RSA";
        //证书标识--RSA登录证书
        String CERT_OFFLINE_LOGIN_RSA = "CERT_OFFLINE_LOGIN_RSA";
        //证书标识--SM2签名证书
        String CERT_OFFLINE_SIGN_SM2 = "CERT_OFFLINE_SIGN_SM2";
        //证书标识--SM2登录证书
        String CERT_OFFLINE_LOGIN_SM2 = "CERT_OFFLINE_LOGIN_SM2";
        //摘要算法--SHA1
        String SHA1 = "SHA1";
        //摘要算法--SHA256
        String SHA256 = "SHA256";
        //摘要算法--SM3
        String SM3 = "SM3";
        //签名信息类型--TEXT
        String TEXT = "TEXT";
        //签名信息类型--HASH
        String HASH = "HASH";
        //签名信息类型--CLEAR_DATA
        String CLEAR_DATA = "CLEAR_DATA";

    }



    /*
    影像信息Key前缀
    */

    interface ImageKeyPrefixes {
        /*
           人员签章图片前缀
         */
        String SIGN_IMAGE_PREFIX = "ENDOCG_";
        /*
           电子文件图片前缀
         */
        String DOCU_PREFIX = "DOCU_";
        /*
           企业前缀
         */
        String ENTERPRISE_PREFIX = "ENA_";
        /*
            个人物理印章前缀
         */
        String PHYSICAL_SEAL_PREFIX = "SD_";
        /*
            个人物理印章经办人前缀
         */
        String PHYSICAL_SEAL_OPERATOR_PREFIX = "SDG_";
        /*
            图片string base64 编码前缀
         */
        String BASE64_PNG_PREFIX = "data:image/png;base64,";

    }


    /*
    隐私协议弹窗文字
    */
    interface PrivacyText {
        String PRIVACY_INTRO = "\u611f\u8c22\u60a8\u4f7f\u7528\u534f\u540c\u7b7e\u540d\u670d\u52a1\u3002\u4ee5\u4e0b\u653f\u7b56\u5c06\u5e2e\u52a9\u60a8\u4e86\u89e3\u534f\u540c\u7b7e\u540d\u6536\u96c6\u3001\u4f7f\u7528\u3001\u4fdd\u5b58\u3001\u5171\u4eab\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u7684\u60c5\u51b5\uff0c\u4ee5\u53ca\u60a8\u6240\u4eab\u6709\u7684\u76f8\u5173\u6743\u5229\u3002\n";
        /**
         * Has no trailing newline, so any text appended directly after it continues on the same
         * line.
         */
        String PRIVACY_AGREE_HINT = "\u8bf7\u60a8\u9605\u8bfb\u4e2a\u4eba\u4fe1\u606f\u4fdd\u62a4\u653f\u7b56\u548c\u7528\u6237\u534f\u8bae\uff0c\u70b9\u51fb\u201c\u540c\u610f\u201d\u540e\u5f00\u59cb\u63a5\u53d7\u6211\u4eec\u7684\u670d\u52a1\u3002";
    }


    /*
    网络参数
    */
    interface NetworkConstants {
        /**
         * A bare host name with no scheme or path. Endpoints in ApiPaths come in two forms:
         * relative ones such as "m2/selfreg" with no leading slash, and "/mobile/v1/..." with one.
         * Code joining them to a domain has to handle both forms to avoid a missing or doubled
         * slash. The int codes below fall into groups by their leading hex digit, 0x6, 0x4, 0x2
         * and 0x5, each labeled by its comment.
         */
        String DEFAULT_DOMAIN = "cloud-host.example";

        //内存不足
        int OUT_OF_MEMORY = 0x60000001;
        //无新用户
        int NO_NEW_USER = 0x60000002;
        //口令错误
        int PIN_ERROR = 0x60000004;
        //口令错误次数过多
        int PIN_ERROR_TOO_MANY = 0x60000005;
        //信息不存在
        int INFO_NOT_EXIST = 0x40000001;
        //传入参数非法
        int INVALID_PARAM = 0x40000002;
        //分享数据签名不匹配
        int SHARE_SIGN_MISMATCH = 0x40000003;
        //用户已存在
        int USER_EXISTS = 0x40000004;
        //摘要算法为null
        int DIGEST_ALGO_NULL = 0x40000005;
        //用户备注名称已存在
        int USER_REMARK_EXISTS = 0x20000001;
        //用户信息不存在
        int USER_INFO_NOT_EXIST = 0x20000002;
        //验证码错误
        int VERIFY_CODE_ERROR = 0x20000003;
        //绑定的手机号一致，无需修改
        int MOBILE_UNCHANGED = 0x20000004;
        //接口不支持注册的设备类型
        int DEVICE_TYPE_NOT_SUPPORTED = 0x50000001;
        //用户未激活APP
        int APP_NOT_ACTIVE = 0x50000002;
        //没有生成用户authCode
        int NO_AUTH_CODE = 0x50000003;
        //无对应APP信息
        int NO_APP_INFO = 0x50000004;
        //用户不存在
        int USER_NOT_EXIST = 0x50000005;

    }



    /*
    服务端请求接口的Api
     */
    interface ApiPaths {
        //公私钥文件存放地址
        String OFFLINE_SIGN_CACHE_DIR = "/" + ByteEncoder.encode("ACMEPKI".getBytes()).substring(0, 4) + "/" + ByteEncoder.encode("offlineSignCache".getBytes()).substring(0, 6);
        /*
        服务端请求成功
         */
        int SUCCESS_CODE = 200;


        /*
        证书过期超过一个月
         */
        int CERT_EXPIRED_OVER_ONE_MONTH = 89004042;

        /*
        证书过期不超过一个月
         */
        int CERT_EXPIRED_WITHIN_ONE_MONTH = 89004041;

        /*
        服务端部分错误
         */

        int SERVER_ERROR = 89000001;

        /*
        错误反馈接口
         */

        String REPORT_BUG = "m/reportbug";
        /*
        静默自注册接口
         */
        String SELF_REG = "m2/selfreg";

        /*
        激活设备新增接口
         */
        String ACTIVE_DEVICE = "m2/activedevice";

        /*
        生成密钥接口
         */
        String GEN_KEY = "/mobile/v1/genkey";


        /*
        证书请求接口
         */
        String REQ_CERT = "/mobile/v1/reqcert";

        /*
        登录接口
         */
        String USER_LOGIN = "/mobile/v1/userlogin";

        /*
        激活预验证接口
         */
        String PRECHECK = "m2/precheck";

        /*
        企业注册（带授权码）接口
         */
        String REG_WITH_AUTH_CODE = "/mobile/v1/regwithauthcode";

        /*
        验证用户密码是否正确
         */
        String CHECK_PIN = "m2/checkpin";


        /*
        采集签名笔迹图形(公钥上传接口)
         */
        String COLLECT_SIGN_IMAGE = "/mobile/v1/collectSignImage";

        /*
        查询用户有效证书密钥类型接口
         */
        String GET_USER_KEY_STATE = "m2/getuserkeystate";

        /*
        静默企业注册接口
         */
        String REG_WITH_USER_ACCOUNT = "m2/regwithuseraccount";

        /*
        密码重置接口
         */
        String REACTIVE = "m/reactive";

        /*
        查询含无对应印章图像的机构信息
         */
        String GET_ENTERPRISE_SEAL = "m2/getenterpriseseal";

        /*
        获取机构印章图像
         */
        String GET_ENTERPRISE_SEAL_IMAGE = "m2/getenterprisesealimage";

        /*
        动鉴请求服务端的原文
         */
        String REQ_CHALLENGE_SIGN = "m2/reqchallengesign";

        /*
        开发者动鉴SDK版本及license配置参数获取
         */
        String GET_APP_POLICY = "m2/getapppolicy";

        /*
        静默请求本地公钥签发证书
         */
        String REQ_LOCAL_CERT = "m2/reqlocalcert";

        /*
        静默签名追溯生成被签名文件信息
         */
        String RECORD_LOCAL_SIGN_DATA = "m2/recordlocalsigndata";

        /*
        初始化签名上下文环境
         */
        String SIGN_DOCU_INIT = "m2/signdocuinit";

        /*
        获取协同签名结果
         */
        String SIGN_DOCU_FINISH = "m2/signdocufinish";

        /*
        上传待签名数据（增加协同部签名任务）
         */
        String ADD_SIGN_DATA_JOB = "m2/addsigndatajob";


        /*
        通过代办码查询电子签批件数据
         */
        String GET_SIGN_DATA = "m/getsigndata";

        /*
        签名准备
         */
        String SIGN_INIT = "/mobile/v1/signinit";

        /*
        签名提交
         */
        String SIGN_FINISH = "/mobile/v1/signfinish";

        /*
        获取待签任务列表
         */
        String SIGN_DATA = "m/signdata";

        /*
        获取待签任务任务信息
         */
        String SIGN_DATA_FINISH_V2 = "m2/signdatafinish";

        /*
        签名完成
         */
        String SIGN_DATA_FINISH = "m/signdatafinish";

        /*
        获取签名关键字定位
         */
        String GET_SIGN_LOCATION = "m2/getsignlocation";

        /*
        上传身份证照片
         */
        String UPLOAD_IDCARD_IMAGE = "m2/uploadidcardimage";

        /*
        上传活体检测照片
         */
        String UPLOAD_LIVE_IMAGE = "m2/uploadliveimage";

        /*
        获取App信息及云标、动鉴部署信息
         */
        String GET_APP_CONFIG = "m2/getappconfig";

        /**
         * 文件服务上传接口
         */
        String UPLOAD_FILE = "m2/uploadfile";

        /**
         * 查询用户名下所有设备信息接口（无第三方标识模式）
         */
        String GET_DEVICE_LIST = "m2/getdevicelist";

        /**
         * 删除用户名下设备接口
         */
        String REMOVE_USER_DEVICE = "m2/removeuserdevice";
        /**
         * 验证开发者用户设备对应用内部用户设备对应关系
         */
        String CHALLENGE_PIN = "/mobile/v1/challengePin";
        /**
         * 第三方标识激活
         */
        String REG_WITH_AUTH_CODE_WITH_IDEN_VERIFY = "/mobile/v1/regWithAuthCodeWithIdenVerify";
        /**
         * 第三方用户申请证书
         */
        String ASK_FOR_CERT = "/mobile/v1/askForCert";
        /**
         * 用户状态检测，激活检测等，如果用户未激活会进行静默注册
         */
        String AUTHENTICATION = "/mobile/v1/authentication";

        /**
         * 单文件的签名结果提交
         */
        String SIGN_CONFIRM = "/mobile/v1/signConfirm";

        /**
         * 获得签名数据列表接口
         */
        String GET_SIGN_DATA_LIST = "/mobile/v1/getSignDataList";

        /**
         * 获得签章图片接口
         */
        String GET_SIGN_IMAGE = "/mobile/v1/getSignImage";

        /**
         * 批量文件的签名结果提交接口
         */
        String BATCH_SIGN_FINISH = "/mobile/v1/batchSignFinish";

        /**
         * 开发者修改自动签名选项
        */
        String UPDATE_PER_AUTO_SIGN_REGION = "/mobile/v1/updatePerAutoSignRegion";
    }


    /*
    区域字段
     */
    interface RegionCodes {
        /**
         * Each value equals its constant's name, and the nine codes are listed in alphabetical
         * order; a new code can keep that order and must not reuse an existing string, since
         * matching is by value.
         */
        String HK = "HK";
        String HZ = "HZ";
        String JG = "JG";
        String JI = "JI";
        String JL = "JL";
        String SB = "SB";
        String SF = "SF";
        String SG = "SG";
        String WZ = "WZ";
    }


}
