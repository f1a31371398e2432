/*
 * Shared constants for the signing SDK: keys for result and request fields, activation and
 * anonymous-registration field keys, error numbers, and the identifiers of the separate signing
 * app. The two remote page addresses are the only fields that are not final, so callers can
 * reassign them at runtime.
 */
package cn.org.bjca.signet.sdk;

public class MSSPConst {

	/**
	 * Fully qualified and short names of the signing service, kept alongside the signing app's
	 * package name.
	 */
	public static final String SIGNET_SERVICE = "cn.org.bjca.signet.service.AIDLSignet";
	public static final String SIGNET_SERVICE_NAME = "AIDLSignet";
	/*
	 * 数字签网络远程登录页面
	 */
	public static String REMOTE_LOGIN_PAGE = "http://203.0.113.10:8080/hosp/index.html";
	/*
	 * 数字签网络远程签名页面
	 */
	public static String REMOTE_SIGN_PAGE = "http://203.0.113.10:8080/hosp/index.html#/sign";
	/*
	 * 服务器验签成功返回值	
	 */
	public static final String VERIFY_SUCCESS = "0";
	/*
	 * 任务流水的键值
	 */
	public static final String SIGN_JOB_ID = "SIGN_JOB_ID";
	/*
	 * 文档ID的键值
	 */
	public static final String DOCU_ID = "DOCU_ID";
	/*
	 * 签名应用包名
	 */
	public static final String SIGNET_PACKAGENAME = "cn.org.bjca.signet";

	/**
	 * Activity class inside the SIGNET_PACKAGENAME app; the two together name that app's main
	 * screen.
	 */
	public static final String SIGNET_CLASSNAME = "cn.org.bjca.signet.main.MSSPMainActivity";
	/*
	 * 接口返回结果信息的字段
	 */
	public static final String SIGNET_RESULT_MSG = "errMsg";
	/*
	 * 接口返回结果状态码的字段
	 */
	public static final String SIGNET_RESULT_CODE = "resultCode";
	/*
	 * 登录操作获得姓名的字段
	 */
	public static final String SIGNET_RESULT_NAME = "userName";
	/*
	 * 登录操作获得手机号的字段
	 */
	public static final String SIGNET_RESULT_PHONE = "userPhoneNumber";
	/*
	 * 登录操作获得身份证号的字段
	 */
	public static final String SIGNET_RESULT_IDNUMBER = "userIdCardNumber";

	/*
	 * 返回结果的请求代码
	 */
	public static final String SIGNET_REQUEST_CODE = "requestCode";

	/**
	 * Result field keys for the hand-written image code, signed data, certificate, mssp id and
	 * sign id. The last three carry the same values that MSSPUtil passes to the page scripts.
	 */
	public static final String SIGN_IMG_CODE = "signImgCode";

	public static final String SIGNET_SIGNDATA = "signData";
	
	public static final String SIGNET_CERT = "cert";
	
	public static final String SIGNET_MSSP_ID = "msspID";
	
	public static final String SIGNET_SIGNID = "signId";
	/*
	 * 应用标识的字段key
	 */
	public static final String APP_ID = "APP_ID";
	/*
	 * 返回结果的请求代码
	 */
	public static final String SIGNET_REQUEST = "requestCode";
	/*
	 * mssp在平台上注册的id号字段key
	 */
	public static final String MSSP_ID = "mssp_id";
	/*
	 * 隐藏应用标识的字段key
	 */
	public static final String HIDE_APP = "bjca.xby.app";
	/*
	 * 日志标签
	 */
	public static final String TAG = "SignetLog";
	/*
	 * 激活码激活注册页面激活码字段
	 */
	public static final String ACTIVE_CODE = "ACTIVE_CODE";
	/*
	 * 此字段在激活码激活注册页面生效，为填写的用户名
	 */
	public static final String USER_NAME = "USER_NAME";
	/*
	 * 此字段在激活码激活注册页面生效，证件类型
	 */
	public static final String ID_CARD_TYPE = "ID_CARD_TYPE";
	/*
	 * 此字段在激活码激活注册页面生效，证件号码
	 */
	public static final String ID_CARD_NUMBER = "ID_CARD_NUMBER";

	/**
	 * Integer error numbers, unlike the string keys around them: 3001 when the package is missing
	 * and 2998 for an unknown exception.
	 */
	public static final int ERR_NO_PACKAGE = 3001;

	public static final int UNKNOW_EXCEPTION = 2998;

	/**
	 * Keys for anonymous-user data: user type, registration info, user id, name and authorization
	 * code.
	 */
	public static final String ANONYMOUS_USER_TYPE = "ANONYMOUS_USER_TYPE";

	public static final String ANONYMOUS_REG_INFO = "ANONYMOUS_REG_INFO";

	public static final String ANONYMOUS_USER_ID = "ANONYMOUS_USER_ID";

	public static final String ANONYMOUS_USER_NAME = "ANONYMOUS_USER_NAME";

	public static final String ANONYMOUS_USER_AUTH_CODE =
			"ANONYMOUS_USER_AUTH_CODE";

}
