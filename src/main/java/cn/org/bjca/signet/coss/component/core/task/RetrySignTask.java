/*
 * Reuses CertInitTask with expiry checking off, so expiry codes also end in 2117; the request code
 * is parsed from REQ_CODE.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.store.ResultStore;

/**
 * 证书更新中或查询类请求：只查询密钥状态（冻结时报错），随后发送 2117
 */
public class RetrySignTask extends CertInitTask {

    public RetrySignTask(Context context, Handler handler) {
        super(context, handler, Integer.parseInt(String.valueOf(ResultStore.resultMap.get("REQ_CODE"))), false);
    }
}
