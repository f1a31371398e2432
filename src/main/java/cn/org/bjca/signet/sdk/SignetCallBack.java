package cn.org.bjca.signet.sdk;

/**
 * 接口 SignetCallBack.java
 * 
 * 
 */

public interface SignetCallBack {

	/**
	 * 登录（用户口令方式）回调
	 * 
	 * @param resultEntity
	 */
	void loginCallBack(ResultEntity resultEntity);

	/**
	 * 扫码登录方式回调
	 * 
	 * @param resultEntity
	 */
	void qrLoginCallBack(ResultEntity resultEntity);

	/**
	 * 手机注册方式回调
	 * 
	 * @param resultEntity
	 */
	void registerCallBack(ResultEntity resultEntity);

	/**
	 * 扫码注册方式回调
	 * 
	 * @param resultEntity
	 */
	void qrRegisterCallBack(ResultEntity resultEntity);

	/**
	 * 签名方式回调
	 * 
	 * @param resultEntity
	 */
	void signDataCallBack(ResultEntity resultEntity);

	/**
	 * 扫码签名方式回调
	 * 
	 * @param resultEntity
	 */
	void qrSignDataCallBack(ResultEntity resultEntity);
	/**
	 * 找回用户回调
	 * 
	 * @param resultEntity
	 */
	void findBackUserCallBack(ResultEntity resultEntity);
	
	/**
	 * 电子文档签署回调
	 * 
	 * @param resultEntity
	 */
	void signDocuCallBack(ResultEntity resultEntity);
	
	/**
	 * 设置手写签名回调
	 * 
	 * @param resultEntity
	 */
	void setHandWritingCallBack(ResultEntity resultEntity);
	
	/**
	 * 自注册回调
	 * 
	 * 
	 * @param resultEntity
	 */
	void selfRegisterCallBack(ResultEntity resultEntity);
	
	/**
	 * 设置指纹回调
	 * @param resultEntity
	 */
	void setFingerCallBack(ResultEntity resultEntity);
	/**
	 * 获取当前用户注册信息回调
	 */
	void selfRegInfoCallBack(UserEntity userEntity);
	/**
	 * 获取当前用户注册OCR信息回调
	 */
	void selfRegGetOcrCallBack(OCRInfoBean OCRInfo);

	/**
	 * 企业印章签名回调
	 * @param resultEntity
	 */
	void enterPriseSealCallBack(ResultEntity resultEntity);

	/**
	 * 企业印章签名单次回调
	 * @param resultEntity
	 */
	void enterPriseSealSingleCallBack(ResultEntity resultEntity);

	/**
	 * 企业印章图片单次签名回调
	 * @param resultEntity
	 */
	void enterPriseSealImageSingleCallBack(ResultEntity resultEntity);

	/**
	 * 申请离线证书回调
	 * @param resultEntity
	 */
	void reqOfflineCertCallBack(ResultEntity resultEntity);

	/**
	 * 离线签名回调
	 * @param resultEntity
	 */
	void offlineSignCallBack(OfflineSignResultEntity resultEntity);

	/**
	 * 获取文档信息回调
	 * @param resultEntity
	 */
	void getDocuInfoCallBack(ResultEntity resultEntity);

}
