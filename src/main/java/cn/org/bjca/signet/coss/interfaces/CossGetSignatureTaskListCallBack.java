/*
 * Receives the result of a signature task list query as one object.
 */
package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossGetSignListResult;

/**
 * 签名任务列表结果回调
 */
public interface CossGetSignatureTaskListCallBack {
    void onGetSignatureTaskList(CossGetSignListResult result);
}
