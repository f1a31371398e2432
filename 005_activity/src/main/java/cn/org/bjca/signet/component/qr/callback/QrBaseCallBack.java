package cn.org.bjca.signet.component.qr.callback;

import android.content.Context;
import android.content.Intent;

import cn.org.bjca.signet.component.qr.activity.QRScanActivity;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;

/**
 * 扫码回调：jump() 登记为扫码界面的静态回调并启动扫码界面
 */
public abstract class QrBaseCallBack {

    private Context context;
    private String tips;

    public QrBaseCallBack(Context context) {
        this.context = context;
    }

    public QrBaseCallBack(Context context, String tips) {
        this.context = context;
        this.tips = tips;
    }

    public final boolean jump() {
        if (null != context) {
            Intent intent = new Intent();
            intent.setClass(context, QRScanActivity.class);
            intent.putExtra("tips", tips);
            QRScanActivity.callback = this;
            context.startActivity(intent);
        }
        return true;
    }

    public abstract void onQrResult(QrResultBean resultBean);
}
