/*
 * Receives a signing result that also carries the PIN back.
 */
package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossSignPinResult;

/**
 * 签名结果回调（带回PIN码）
 */
public interface CossSignPinCallBack {
    void onCossSignPin(CossSignPinResult result);
}
