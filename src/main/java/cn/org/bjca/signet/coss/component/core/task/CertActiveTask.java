/*
 * Stands for device activation; the context and bundle are ignored, and only the handler reaches
 * UnsupportedTask.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * 设备激活（1007/2202）：协同签名接口不提供
 */
public class CertActiveTask extends UnsupportedTask {

    public CertActiveTask(Context context, Handler handler, Bundle bundle) {
        super(handler);
    }
}
