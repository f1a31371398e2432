/*
 * Stands for the live-photo upload; only the handler is passed to UnsupportedTask.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

/**
 * 活体照片上传：协同签名接口不提供
 */
public class BestFaceTask extends UnsupportedTask {

    public BestFaceTask(Context context, Handler handler) {
        super(handler);
    }
}
