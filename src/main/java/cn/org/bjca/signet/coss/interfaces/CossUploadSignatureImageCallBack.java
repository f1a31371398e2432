/*
 * Receives the result of uploading a handwritten signature image as one object.
 */
package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossUploadSignatureResult;

/**
 * 设置手写签名结果回调
 */
public interface CossUploadSignatureImageCallBack {
    void onUploadSignatureImage(CossUploadSignatureResult result);
}
