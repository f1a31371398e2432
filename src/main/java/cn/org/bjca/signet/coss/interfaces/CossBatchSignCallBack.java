/*
 * Receives the result of a batch signing call as one object.
 */
package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossBatchSignResult;

/**
 * 批量签名结果回调
 */
public interface CossBatchSignCallBack {
    void onCossBatchSignResult(CossBatchSignResult result);
}
