/*
 * Shared constants for the signet SDK, grouped in nested interfaces: integer error codes in
 * ErrorInfo, certificate-policy keys and values in CertPolicyConst, and in ParamConst the storage
 * keys, algorithm names, bundle keys, request codes and limits. DeviceStore builds its preference
 * keys from these values, often by appending an mssp id, so changing a key's text makes data
 * already stored under the old key unreachable. Because everything lives in interfaces, every
 * field is implicitly public, static and final, including those written without modifiers.
 */
package cn.org.bjca.signet;

/**
 * 
 * 此接口为SignetInfo接口实现类的标准常量部分
 * 
 */
public interface BJCASignetInfo {

	public static final String PLATFORM = "1";
	/**
	 * Equals the broadcast action Android sends when an SMS arrives, so it can serve as an
	 * intent-filter action.
	 */
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static final String SMS_ID = "深圳卫计委";
	public static final String SP = "signet";
	/**
	 * SUCESS is "0", which is not the same string as ResultCode.SERVICE_SUCCESS ("0000"), so the
	 * two must not be compared with each other.
	 */
	public static final String SUCESS = "0";
	
	/**
	 * 错误码定义
	 */
	public interface ErrorInfo {
		// 2000-2999错误码留给 SDK 内部使用
		public static final int ERROR_INFO_BEGIN            = 2000; // 错误码开始

		/**
		 * Codes 2001 to 2010 form one run, network-side codes start a separate block at 2100, and
		 * the catch-alls sit at the top of the range, so every code stays inside 2000 to 2999 and
		 * none repeats.
		 */
		public static final int SIGNETFACTORY_EXCEPTION     = 2001; // SignetFactory 发生异常
		public static final int CLIENT_CIPHER_ERROR         = 2002; // 加解密发生异常错误
		public static final int PARAM_ERROR                 = 2003; // 参数错误 
		public static final int DEVICE_INFO_ERROR           = 2004; // 获取设备指纹错误
		public static final int CERT_ERROR                  = 2005; // 证书不存在错误
		public static final int View_TO_APP_ERROR           = 2006; // 组件界面交付APP错误 
		public static final int USERACTIVE_ERROR            = 2007; // 激活失败错误
		public static final int REQUEST_CERT_ERROR          = 2008; // 申请证书错误
		public static final int READ_USERCERT_ERROR         = 2009; // 读取用户证书错误
		public static final int USERCERT_PRASE_ERROR        = 2010; // 用户证书解析错误
		
		/**
		 * 2998 and 2999 are the last two values of the reserved range; apart from 2100 to 2102,
		 * the numbers between 2011 and 2997 are still free for new codes.
		 */
		public static final int UNKNOW_EXCEPTION            = 2998; // 未知错误
		public static final int UNIMPL_METHOD               = 2999; // 方法未实现

		/**
		 * These values are lower than the catch-alls declared above them; the order of declaration
		 * has no effect, only the values matter.
		 */
		public static final int SERVER_RETURN_ERROR         = 2100; // 服务器返回错误
		public static final int NETWORK_ERROR               = 2101; // 网络错误
		public static final int SSL_ERROR                   = 2102; // SSL错误
	}
	
	
	/**
	 * SignetClient在运行过程中存储用证书策略常量定义  
	 */
	public interface CertPolicyConst{
		/**
		 * DeviceStore.localHasCert builds keys from these two texts plus an mssp id:
		 * CERT_POLICY_COUNT<id> holds the number of policies, and CERT_POLICY<id>1 through
		 * CERT_POLICY<id>n each hold one policy as JSON.
		 */
		public static final String CERT_POLICY_COUNT     = "CERT_POLICY_COUNT";
		public static final String CERT_POLICY           = "CERT_POLICY";
		
		public static final String CP_USE_PIN            = "USE_PIN";
		public static final String CP_NO_PIN             = "NO_PIN";
		
		/**
		 * localHasCert compares a policy's algorithm with "RSA" and "SM2" ignoring case, so "rsa"
		 * in stored JSON also matches; a policy with any other algorithm is skipped.
		 */
		public static final String CP_ALGO_RSA           = "RSA";
		public static final String CP_ALGO_SM2           = "SM2";

		/**
		 * Sign types are also compared ignoring case: SIGN selects the sign-certificate key and
		 * AUTH selects the login-certificate key.
		 */
		public static final String CP_SIGN_TYPE          = "SIGN";
		public static final String CP_AUTH_TYPE          = "AUTH";
	}
	
	/**
	 * Several constants here share a value under different names, for example KEY_TYPE_RSA,
	 * ALGO_RSA and RSA_CERT are all "rsa", so a comparison by value cannot tell them apart.
	 */
	public interface ParamConst {

		public static final String FINGER_SET_CALLBACK = "FingerSetCallBack";
		public static final String FINGER_CANCEL_CALLBACK = "FingerCancelCallBack";

		public static final String KEY_FINGER_IV = "KEY_FINGER_IV";
		public static final String KEY_FINGER_ENC_RESULT = "KEY_FINGER_ENC_RESULT";
		/**
		 * The integer ids come in groups, and each group shares one leading hex digit (6 here,
		 * then 3, 4, 2 and 5 below), so ids from different groups never coincide.
		 */
		static final int fwin_id_title = 0x60000001;
		static final int fwin_id_finger = 0x60000002;
		static final int fwin_id_finger_fail = 0x60000003;
		static final int fwin_id_finger_tip = 0x60000004;
		static final int fwin_id_btn = 0x60000005;

		static final int pop_id_title = 0x30000001;
		static final int pop_id_line_one = 0x30000002;
		static final int pop_id_message = 0x30000003;
		static final int pop_id_line_two = 0x30000004;
		static final int pop_id_btn_confirm = 0x30000005;
		/**
		 * The pop ids are not in declaration order: 0x30000006 to 0x30000009 are spread over
		 * forget, layout, edt and close, but each value is still used only once.
		 */
		static final int pop_id_btn_forget = 0x30000008;
		static final int pop_id_layout = 0x30000006;
		static final int pop_id_edt = 0x30000007;
		static final int pop_id_close = 0x30000009;

		static final int conWin_id_title = 0x40000001;
		static final int conWin_id_message = 0x40000002;
		static final int conWin_id_btn_confirm = 0x40000003;
		static final int conWin_id_btn_cancel = 0x40000004;
		static final int conWin_id_close = 0x40000005;

		static final int tipWin_id_txv_title = 0x20000001;
		static final int tipWin_id_txv_msg = 0x20000002;
		static final int tipWin_id_btn_pos = 0x20000003;
		static final int tipWin_id_txv_close = 0x20000004;

		static final int selectWin_id_txv_title = 0x50000001;
		static final int selectWin_id_txv_msg = 0x50000002;
		static final int selectWin_id_btn_pos = 0x50000003;
		static final int selectWin_id_btn_neg = 0x50000004;
		static final int selectWin_id_txv_close = 0x50000005;

		static final String SDK_VERSION_NUM = "2.0";
		static final String APP_VERSION = "SIGNET_SDK2.0";
		
		/**
		 * Under this key DeviceStore keeps an encrypted list of brace-delimited user entries
		 * joined by "&&", and removeLocalInfo rewrites that list.
		 */
		static final String KEY_USER_LIST = "KEY_USER_LIST";

		public static final String KEY_TYPE_RSA = "rsa";
		public static final String KEY_TYPE_SM2 = "sm2";

		public static final String KEY_SIGN_RSA = "KEY_SIGN_RSA";
		public static final String KEY_SIGN_SM2 = "KEY_SIGN_SM2";
		public static final String KEY_LOGIN_RSA = "KEY_LOGIN_RSA";
		public static final String KEY_LOGIN_SM2 = "KEY_LOGIN_SM2";
		public static final String KEY_LOGIN_RANDOM = "KEY_LOGIN_RANDOM";

		// Login password must be at least 16 bytes length.
		public static final String AUTH_KEY_LENGTH = "16";

		/**
		 * These algorithm names are lower-case, while the CertPolicyConst values are upper-case
		 * ("RSA", "SM2"), so comparisons across the two sets must ignore case.
		 */
		public static final String ALGO_SHA1 = "sha1";
		public static final String ALGO_SHA256 = "sha256";
		public static final String ALGO_RSA = "rsa";
		public static final String ALGO_SHA1_RSA = "sha1withrsa";
		public static final String ALGO_SHA256_RSA = "sha256withrsa";
		public static final String ALGO_SM3_SM2 = "sm3withsm2";
		public static final String ALGO_SM3 = "sm3";
		public static final String ALGO_SM2 = "sm2";

		public static final String DATA_TYPE_TEXT = "TEXT";
		public static final String DATA_TYPE_HASH = "HASH";
		
		public static final String CLEAR_DATA = "CLEAR_DATA";//注销成功

		public static final String KEY_CLIENT_RSA_RANDOM = "KEY_CLIENT_RSA_RANDOM";
		public static final String KEY_CLIENT_SM2_RANDOM = "KEY_CLIENT_SM2_RANDOM";
		/**
		 * removeLocalInfo clears KEY_ACCESS_TOKEN, KEY_USER_MOBILE and KEY_USER_NAME with the mssp
		 * id appended; for example, the id "AU1" gives the key KEY_ACCESS_TOKENAU1.
		 */
		public static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
		public static final String KEY_SIGN_IMAGE = "KEY_SIGN_IMAGE"; // 签名图片
		public static final String KEY_USER_NAME = "KEY_USER_NAME";
		public static final String KEY_USER_NAME_INFO = "KEY_USER_NAME_INFO";
		public static final String KEY_USER_IDNUM_INFO = "KEY_USER_IDNUM_INFO";
		public static final String KEY_USER_MOBILE = "KEY_USER_MOBILE";
		public static final String KEY_USER_ID = "KEY_USER_ID"; // 用户身份证号码
		public static final String KEY_APP_ID = "KEY_APP_ID";

		public static final String KEY_SEED_RANDOM = "KEY_SEED_RANDOM";
		public static final String KEY_MSSP_ID = "KEY_MSSP_ID";
		public static final String KEY_TMP_PIN = "KEY_TMP_PIN";
		/**
		 * removeLocalInfo clears KEY_NO_CERT_FLAG without an mssp id suffix, so there is one such
		 * flag for the whole store, unlike the per-id keys.
		 */
		public static final String KEY_NO_CERT_FLAG = "KEY_NO_CERT_FLAG";

		/**
		 * Each TEMP_ key has a value distinct from its permanent counterpart (TEMP_KEY_SIGN_RSA
		 * versus KEY_SIGN_RSA), so both can be held in the same store at once.
		 */
		public static final String TEMP_KEY_LOGIN_RANDOM = "TEMP_KEY_LOGIN_RANDOM";
		public static final String TEMP_KEY_ACTIVE_PARAM = "TEMP_KEY_ACTIVE_PARAM";
		public static final String TEMP_KEY_ACCESSTOKEN = "TEMP_KEY_ACCESSTOKEN";
		public static final String TEMP_KEY_MSSPID = "TEMP_KEY_MSSPID";
		public static final String TEMP_KEY_SIGN_RSA = "TEMP_KEY_SIGN_RSA";
		public static final String TEMP_KEY_SIGN_SM2 = "TEMP_KEY_SIGN_SM2";
		public static final String TEMP_KEY_LOGIN_RSA = "TEMP_KEY_LOGIN_RSA";
		public static final String TEMP_KEY_LOGIN_SM2 = "TEMP_KEY_LOGIN_SM2";

		/**
		 * RSA_CERT and SM2_CERT are lower-case type names, whereas the upper-case *_SIGN_CERT and
		 * *_LOGIN_CERT values below are storage key prefixes.
		 */
		public static final String RSA_CERT = "rsa";
		public static final String SM2_CERT = "sm2";

		/**
		 * DeviceStore stores each certificate encrypted under one of these prefixes followed by
		 * the mssp id, and localHasCert needs a non-empty value there to report that certificate
		 * as present.
		 */
		public static final String RSA_SIGN_CERT = "RSA_SIGN_CERT";
		public static final String SM2_SIGN_CERT = "SM2_SIGN_CERT";
		public static final String RSA_LOGIN_CERT = "RSA_LOGIN_CERT";
		public static final String SM2_LOGIN_CERT = "SM2_LOGIN_CERT";

		/**
		 * The trailing space lets a version be appended directly: ANDROID_OS + "10" gives "Android
		 * 10".
		 */
		public static final String ANDROID_OS = "Android ";
		public static final String SF = "SF";// 身份证

		/** 证件类型 */
		public static final String IDCARD_TYPE_HK = "HK";
		public static final String IDCARD_TYPE_HZ = "HZ";
		public static final String IDCARD_TYPE_JG = "JG";
		public static final String IDCARD_TYPE_JI = "JI";
		public static final String IDCARD_TYPE_JL = "JL";
		public static final String IDCARD_TYPE_SB = "SB";
		/**
		 * IDCARD_TYPE_SF has the same value as SF above, so either constant matches the same
		 * stored text.
		 */
		public static final String IDCARD_TYPE_SF = "SF";
		public static final String IDCARD_TYPE_SG = "SG";
		public static final String IDCARD_TYPE_WZ = "WZ";

		public static final String USER_INFO = "USER_INFO"; // bundle
		public static final String APP_ID = "APP_ID"; // String
		public static final String DOCU_ID = "DOCU_ID"; // String
		public static final String SIGN_JOB_ID = "SIGN_JOB_ID"; // String
		public static final String CERT = "cert"; // String
		public static final String RESULT_CODE = "resultCode"; // String
		public static final String SIGN_DATA = "signData"; // String
		public static final String SIGN_ID = "signId"; // String
		public static final String SCAN_TYPE = "SCAN_TYPE"; // String
		public static final String MSSP_ID = "mssp_id"; // String

		public static final String USER_NAME = "USER_NAME"; // String
		public static final String ID_CARD_TYPE = "ID_CARD_TYPE"; // String
		public static final String ID_CARD_NUMBER = "ID_CARD_NUMBER"; // String
		public static final String ACTIVE_CODE = "ACTIVE_CODE"; // String
		public static final String QR_ERR_TYPE = "QR_ERR_TYPE"+"QR_ERR_TYPE"; // int
		public static final String MSSP_WARNING = "MSSP WARNING";// 拼接版本不一致时，给开发者的提示
		public static final String MSSP_DIALOG_TITLE = "MSSP TIPS";

		/**
		 * These PIN limits are ints, unlike AUTH_KEY_LENGTH, which is a String and must be parsed
		 * before it can be compared numerically.
		 */
		public static final int PIN_MIN_LENGTH = 6;
		public static final int PIN_MAX_LENGTH = 12;

		public static final int OTP_LENGTH = 6;

		public static final String SIGN_TYPE_AUTH = "AUTH"; // String

		public static final String SIGNET_REQUEST_CODE = "requestCode";
		public static final String SIGNET_ERROR_MSG = "errMsg";

		public static final String CLIENT_APP_LOGIN = "CLIENT_APP_LOGIN";
		public static final String CLIENT_SYS_LOGIN = "CLIENT_SYS_LOGIN";

		/**
		 * These request codes lie between 301 and 314, apart from RequestCode's values (-1 and
		 * 1001 to 1033) and from the 2000-range error codes, so a single int identifies which set
		 * it belongs to.
		 */
		public static final int REQ_MAIN_QRSCAN = 301; // 扫码激活-扫码
		public static final int REQ_MAIN_QRSCAN_ACTIVE = 304; // 扫码激活-激活
		public static final int REQ_MAIN_QRSCAN_DOCUID = 305; // 扫码签名-文书
		public static final int BACK_QRSCAN_MAIN = 302; // 扫码激活中断-激活
		public static final int BACK_QRSCAN_MAIN_FAIL = 303; // 扫码激活中断-激活返回错误

		public static final int REQ_MAIN_CAPID = 307; // 身份证签名-获取CAPID
		public static final int BACK_CAPID_MAIN = 308; // 身份证签名-返回CAPID
		/**
		 * 314 is declared inside the 307 to 313 block but has the highest value; the codes only
		 * need to be unique, not consecutive.
		 */
		public static final int REQ_MAIN_CAPID_INFO = 314;		
		public static final int BACK_CAPID_MAIN_EXIT = 309; // 身份证签名退出
		public static final int REQ_MAIN_CAP_SIGN = 311; // 身份证签名-签名
		public static final int BACK_CAP_SIGN_MAIN = 312; // 身份证签名-签名返回
		public static final int BACK_CAP_SIGN_MAIN_NULL = 313; // 身份证签名-签名失败返回

		public static final String ID_CARD_PIC_POSITIVE = "ID_CARD_PIC_POSITIVE";
		public static final String ID_CARD_PIC_NEGTIVE = "ID_CARD_PIC_NEGTIVE";
		// 文书状态
		public static final String DOCU_STATUS_UNSIGNED = "WAITING_USER_SIGN_NOTIFYED";//待用户签名
		public static final String DOCU_STATUS_SIGNED = "USER_SIGN_FINISH";//文书已签名

		// 文书列表
		public static final int REQ_DOCULISI_START = 0;
		/**
		 * Starting at REQ_DOCULISI_START (0) and adding this step each time gives the values 0,
		 * 10, 20 and so on.
		 */
		public static final int REQ_DOCULIST_STEP = 10;
		
		/**
		 * 开放平台AppId
		 **/
        public static final String PARAM_MSSP_ID = "YOUR_MSSP_APP_ID";
		
		/**
		 * This is the standard data-URI prefix for a Base64 PNG: prepending it to Base64 image
		 * text gives a data URI, and removing its 22 characters leaves the Base64 body.
		 */
		public static final String SIGN_IMG_PREFIX = "data:image/png;base64,";

		/**
		 * Written as 20 * 1000, this is a compile-time constant of 20000.
		 */
		public static final int TIME_OUT = 20 * 1000;

	}
}
