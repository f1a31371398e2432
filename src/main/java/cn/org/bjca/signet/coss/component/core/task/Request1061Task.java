/*
 * Stands for request 1061; the context is ignored, and only the handler reaches UnsupportedTask.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

/**
 * 请求 1061：协同签名接口不提供
 */
public class Request1061Task extends UnsupportedTask {

    public Request1061Task(Context context, Handler handler) {
        super(handler);
    }
}
