package cn.org.bjca.signet.component.qr.decode;

import android.app.Activity;

/**
 * 扫码界面长时间无解码结果时关闭界面
 */
public final class InactivityTimer extends com.google.zxing.decoding.InactivityTimer {

    public InactivityTimer(Activity activity) {
        super(activity);
    }
}
