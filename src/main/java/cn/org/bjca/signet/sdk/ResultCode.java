/*
 * Collects the status codes and user-facing Chinese messages the SDK reports, as pairs of String
 * constants: a code such as E0001 and a matching _MSG text. Success is 0000, and errors use an E
 * prefix with four digits. Being compile-time constants, their values are inlined into calling
 * classes, so changing one means recompiling those callers too.
 */
package cn.org.bjca.signet.sdk;

public class ResultCode {
  public final static String SERVICE_SUCCESS = "0000";// 业务处理成功
  public final static String SERVICE_SUCCESS_MSG = "操作成功";// 业务处理成功

  public final static String SERVICE_SIGN_ERROR = "E0001";// 签名错误
  public final static String SERVICE_SIGN_ERROR_MSG = "签名错误";// 签名错误

  public final static String SERVICE_NO_CERT = "E0003";// 未生成证书
  public final static String SERVICE_NO_CERT_MSG = "您尚未注册";// 您尚未注册

  public final static String SERVICE_REG_ERROR = "E0004";// 证书生成失败
  public final static String SERVICE_REG_ERR_MSG = "证书生成失败";// 证书生成失败

  public final static String SERVICE_SET_SIGN_ERROR = "E0005";// 签名设置失败
  public final static String SERVICE_SET_SIGN_ERROR_MSG = "签名设置失败";// 签名设置失败

  public final static String SERVICE_PARAM_NULL_ERROR = "E0010";// 参数不能为空
  public final static String SERVICE_PARAM_NULL_ERROR_MSG = "参数不能为空";// 参数不能为空

  public final static String SERVICE_QRCODE_ERROR = "E0007";// 二维码格式错误
  public final static String SERVICE_QRCODE_ERROR_MSG = "二维码格式错误";// 二维码格式错误

  public final static String SERVICE_QRCODE_PERMISSION_ERROR = "E0008";// 二维码权限错误
  public final static String SERVICE_QRCODE_PERMISSION_ERROR_MSG = "二维码权限错误";// 二维码权限错误

  public final static String SERVICE_FINGER_DEVICE_FAIL = "E0009";// 设备不支持指纹功能
  public final static String SERVICE_FINGER_DEVICE_FAIL_MSG = "设备不支持指纹功能";// 设备不支持指纹功能

  public final static String SERVICE_FINGER_SET_SUCCESS_MSG = "指纹设置成功";// 指纹设置成功
  public final static String SERVICE_FINGER_CANCEL_SUCCESS_MSG = "指纹取消成功";// 指纹取消成功

  /**
   * Unlike the other codes, this value is the message text itself rather than an E-prefixed code,
   * so a status set from it equals its _MSG twin.
   */
  public final static String SERVICE_FINGER_SET_FAIL = "指纹设置失败";// 指纹设置失败
  public final static String SERVICE_FINGER_SET_FAIL_MSG = "指纹设置失败";// 指纹设置失败

  public final static String SERVICE_OPER_CANCEL = "E0006";// 用户取消操作
  public final static String SERVICE_OPER_CANCEL_MSG = "用户取消操作";// 用户取消操作

  /**
   * Has no _MSG partner constant.
   */
  public final static String SERVICE_ENTER_SEAL_ERROR = "E0011";  //印章信息错误

  public final static String SERVICE_REQ_OFFLINE_CERT_ERROR = "E0012";  //产生离线证书失败
  public final static String SERVICE_REQ_OFFLINE_CERT_MSG = "离线证书申请失败";  //产生离线证书失败

}
