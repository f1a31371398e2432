/*
 * Receives the result of a signature picture query as one object.
 */
package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossGetSignPicResult;

/**
 * 签名图片结果回调
 */
public interface CossGetSignPicCallBack {
    void onCossGetSignPicResult(CossGetSignPicResult result);
}
