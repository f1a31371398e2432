package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * 离线签名（1051）：协同签名接口不提供
 */
public class AddSignTask extends UnsupportedTask {

    public AddSignTask(Context context, Handler handler, Bundle bundle, String pin) {
        super(handler);
    }
}
