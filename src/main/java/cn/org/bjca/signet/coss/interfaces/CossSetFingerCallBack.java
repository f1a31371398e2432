/*
 * Receives the base result of enabling or disabling fingerprints.
 */
package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossResultBase;

/**
 * 指纹设置结果回调
 */
public interface CossSetFingerCallBack {
    void onSetFinger(CossResultBase result);
}
