package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * 匿名用户注册（1020）：协同签名接口不提供
 */
public class SignatureTask extends UnsupportedTask {

    public SignatureTask(Context context, Handler handler, Bundle bundle) {
        super(handler);
    }
}
