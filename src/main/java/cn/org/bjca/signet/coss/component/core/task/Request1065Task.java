/*
 * Stands for request 1065; the context is ignored, and only the handler reaches UnsupportedTask.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

/**
 * 请求 1065：协同签名接口不提供
 */
public class Request1065Task extends UnsupportedTask {

    public Request1065Task(Context context, Handler handler) {
        super(handler);
    }
}
