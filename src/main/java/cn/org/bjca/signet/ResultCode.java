/*
 * Pairs each service result code string with a message: success is "0000" and the errors run from
 * "E0001" to "E0009", each followed by its _MSG text. These codes are strings, so "0000" does not
 * equal BJCASignetInfo.SUCESS ("0").
 */
package cn.org.bjca.signet;

public class ResultCode {

	/**
	 * 结果返回
	 */
	public static final String SERVICE_SUCCESS = "0000";
	public static final String SERVICE_SUCCESS_MSG = "操作成功";

	public static final String SERVICE_SIGN_ERROR = "E0001";
	public static final String SERVICE_SIGN_ERROR_MSG  = "签名错误";

	public static final String SERVICE_VERIFY_ERROR = "E0002";
	public static final String SERVICE_VERIFY_ERROR_MSG  = "验签错误";

	public static final String SERVICE_NO_CERT = "E0003";
	public static final String SERVICE_NO_CERT_MSG  = "您尚未注册";

	public static final String SERVICE_REG_ERROR = "E0004";
	public static final String SERVICE_REG_ERROR_MSG  = "证书申请失败";

	public static final String SERVICE_SET_SIGN_ERROR = "E0005";
	public static final String SERVICE_SET_SIGN_ERROR_MSG  = "签名设置失败";
	
	public static final String SERVICE_PARAM_NULL_ERROR = "E0006";
	public static final String SERVICE_PARAM_NULL_ERROR_MSG  = "参数不能为空";
	
	public static final String SERVICE_QRCODE_ERROR = "E0007";
	public static final String SERVICE_QRCODE_ERROR_MSG  = "二维码格式错误";

	public static final String SERVICE_QRCODE_PERMISSION_ERROR = "E0008";
	public static final String SERVICE_QRCODE_PERMISSION_ERROR_MSG  = "二维码权限错误";

	/**
	 * Only the fingerprint failure has a code; the set and cancel success messages below have no
	 * code constant of their own.
	 */
	public static final String SERVICE_FINGER_DEVICE_FAIL = "E0009";
	public static final String SERVICE_FINGER_DEVICE_FAIL_MSG  = "设备不支持指纹功能";

	public static final String SERVICE_FINGER_SET_SUCCESS_MSG = "指纹设置成功";
	
	public static final String SERVICE_FINGER_CANCEL_SUCCESS_MSG = "指纹取消成功";
	
}
