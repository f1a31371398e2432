/*
 * When run, it only sends message 2039 with no payload to the handler, so the next step depends
 * entirely on whatever handles that message.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.utils.CossUtils;

/**
 * 证书检查通过后进入手写签名采集（2039）
 */
public class WaitingTask implements Runnable {

    private Context context;
    private Handler handler;

    public WaitingTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        CossUtils.sendMessage(2039, null, handler);
    }
}
