package cn.org.bjca.signet.component.qr.callback;

import android.content.Context;
import android.content.Intent;

import cn.org.bjca.signet.component.qr.activity.QRScanActivity;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;

public abstract class QrScanCallback {

    private Context context;

    /**
     * Hidden so that every callback carries a context.
     */
    private QrScanCallback(){}

    public QrScanCallback(Context context) {
        this.context = context;
    }

    /**
     * Registers this as the activity's static callback before launching, so the most recent caller
     * gets the result. With a null context nothing starts, yet true is still returned.
     */
    public final boolean startScan() {
        if (null != context) {
            Intent i = new Intent();
            i.setClass(context, QRScanActivity.class);
            QRScanActivity.scanCallback = this;
            context.startActivity(i);
        }
        return true;
    }

    public abstract void onResult(QrResultBean result);

}
