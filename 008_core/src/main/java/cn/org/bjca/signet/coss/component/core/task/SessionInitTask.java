package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

/**
 * 证件识别注册（1011/1012）：协同签名接口不提供
 */
public class SessionInitTask extends UnsupportedTask {

    public SessionInitTask(Context context, Handler handler) {
        super(handler);
    }
}
