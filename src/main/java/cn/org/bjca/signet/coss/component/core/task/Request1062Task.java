/*
 * Stands for request 1062; the context and bundle are ignored, and only the handler reaches
 * UnsupportedTask.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * 请求 1062：协同签名接口不提供
 */
public class Request1062Task extends UnsupportedTask {

    public Request1062Task(Context context, Handler handler, Bundle bundle) {
        super(handler);
    }
}
