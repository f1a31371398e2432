/*
 * Declares nineteen result hooks an app implements to learn how each login, registration, signing,
 * seal, offline-certificate and document call ended; none has a default body, so each one must be
 * implemented.
 */
package cn.org.bjca.signet.sdk;

public interface SignetCallBack {
    void loginCallBack(ResultEntity resultEntity);/*登录*/

    void qrLoginCallBack(ResultEntity resultEntity);/*扫码登录*/

    void registerCallBack(ResultEntity resultEntity);/*注册*/

    void qrRegisterCallBack(ResultEntity resultEntity);/*扫码注册*/

    void signDataCallBack(ResultEntity resultEntity);/*签名*/

    void qrSignDataCallBack(ResultEntity resultEntity);/*扫码签名*/

    void findBackUserCallBack(ResultEntity resultEntity);/*找回用户*/

    void signDocuCallBack(ResultEntity resultEntity);/*签名文档*/

    void setHandWritingCallBack(ResultEntity resultEntity);/*设置手写*/

    void selfRegisterCallBack(ResultEntity resultEntity);/*自助注册*/

    void setFingerCallBack(ResultEntity resultEntity);/*设置指纹*/

    void selfRegInfoCallBack(UserEntity resultEntity);/*自助注册信息回显*/

    /**
     * The parameter type is the OCRInfoBean from the helper.bean package, not the OCRInfoBean
     * declared in this sdk package, so an instance of the sdk class cannot be passed here.
     */
    void selfRegGetOcrCallBack(cn.org.bjca.signet.helper.bean.OCRInfoBean ocrInfoBean);/*自助注册OCR*/

    void enterPriseSealCallBack(ResultEntity enterPriseResultEntity);/*企业印章 多印章签名*/

    void enterPriseSealSingleCallBack(ResultEntity enterPriseResultEntity);/*企业印章 单印章签名*/

    void enterPriseSealImageSingleCallBack(ResultEntity resultEntity);/*企业印章 单印章签名 返回印章图片*/

    void reqOfflineCertCallBack(ResultEntity resultEntity);/*离线证书申请*/

    void offlineSignCallBack(OfflineSignResultEntity signResultEntity);/*离线签名*/

    void getDocuInfoCallBack(ResultEntity resultEntity);/*获取文档的信息*/

}
