/*
 * Stands for request 1060; the context and bundle are ignored, and only the handler reaches
 * UnsupportedTask.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * 请求 1060：协同签名接口不提供
 */
public class Request1060Task extends UnsupportedTask {

    public Request1060Task(Context context, Handler handler, Bundle bundle) {
        super(handler);
    }
}
