/*
 * Receives the base result of setting the automatic signing time.
 */
package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossResultBase;

/**
 * 设置自动签署时间结果回调
 */
public interface CossSetAutoSignTimeCallBack {
    void onCossSetAutoSignTimeResult(CossResultBase result);
}
