package cn.org.bjca.signet;

/**
 *  路由返回码的定义类
 */
public class RequestCode {
	
	/**
	 * 申请数字签名
	 */	
	public static final int RESQ_SIGN = 1001;
	/**
	 * 申请数字签名的常规注册流程
	 */		
	public static final int RESQ_LOGIN = 1002;
	/**
	 * 申请数字签名的扫码注册流程
	 */	
	public static final int RESQ_QR_SIGN = 1008;
	/**
	 * 申请数字签名的扫码注册流程，带回签名id
	 */	
	public static final int RESQ_QR_SIGN_DOCU = 1033;
	/**
	 * 直接调用登录(app截屏)注册流程
	 */	
	public static final int RESQ_QR_LOGIN = 1004;
	/**
	 * 直接调用登录(sdk生成二维码)注册流程
	 */	
	public static final int RESQ_QR_REG = 1003;
	/**
	 * 用户匿名注册
	 */	
	public static final int RESQ_ANONYMOUS_REG = 1020;
	/**
	 * 申请数字证书
	 */
	public static final int RESQ_REG = 1005;
	/**
	 * 退出登录
	 */	
	public static final int RESQ_USER_EXIT = 1006;
	/**
	 * 找回用户
	 */	
	public static final int RESQ_FIND_BACK_USER = 1007;
	/**
	 * 设置签名图片
	 */	
	public static final int RESQ_SET_SIGN_IMG = 1010;
	/**
	 * 切换签名图片时的resultCode
	 */	
	public static final int RESQ_CAP_SIGN_IMG = 1013;
	/**
	 * 找回印章
	 */	
	public static final int RESQ_FIND_BACK_SIGNET = 1011;
	/**
	 * 申请自签名证书
	 */	
	public static final int RESQ_SELF_REG = 1012;
	
	/**
	 * 申请自签名证书
	 */	
	public static final int RESQ_SELF_REG_INFO = 1014;
	/**
	 * 签名不通过
	 */	
	public static final int RESQ_NO = -1;
	/** 
	 * 签名文书
	 */
	public static final int RESQ_SIGN_DOCU = 1009;
	/**
	 * 开启指纹支付
	 */
	public static final int RESQ_ENABLE_FINGER = 1031;
	
	/**
	 * 关闭指纹支付
	 */
	public static final int RESQ_DISABLE_FINGER = 1032;
	
	
}
