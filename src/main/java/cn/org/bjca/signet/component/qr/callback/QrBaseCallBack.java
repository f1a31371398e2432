/*
 * Subclasses receive a QR scan result: jump() stores this object in the static
 * QRScanActivity.callback field, then starts that screen with the tips text as an extra, and the
 * scan result is delivered to onQrResult.
 */
package cn.org.bjca.signet.component.qr.callback;

import android.content.Context;
import android.content.Intent;

import cn.org.bjca.signet.component.qr.activity.QRScanActivity;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;

public abstract class QrBaseCallBack {

    private Context context;
    private String tips;

    /**
     * Private, so each subclass must supply a context.
     */
    private QrBaseCallBack(){}

    public QrBaseCallBack(Context context) {
        this.context = context;
    }

    public QrBaseCallBack(Context context, String tips) {
        this.context = context;
        this.tips = tips;
    }

    public final boolean jump() {
        if (null != context) {
            Intent i = new Intent();
            i.setClass(context, QRScanActivity.class);
            i.putExtra("tips", tips);
            // Set before the start so the scan screen can find its callback; only one callback is
            // held at a time.
            QRScanActivity.callback = this;
            context.startActivity(i);
        }
        // True even when the context is null and no screen started.
        return true;
    }

    public abstract void onQrResult(QrResultBean result);

}
