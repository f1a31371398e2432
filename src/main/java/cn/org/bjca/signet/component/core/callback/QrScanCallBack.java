/*
 * Starts a QR code scan with request code 1016. On result, it passes the QrScanResult produced by
 * QrScanParser.parse to onQrScanResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.QrScanResult;
import cn.org.bjca.signet.component.core.result.QrScanParser;

/**
 * 扫码回调
 */
public abstract class QrScanCallBack extends SignetBaseCallBack {

    private int requestCode = 1016;

    public QrScanCallBack(Context context) {
        super(context);
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        return bundle;
    }

    /**
     * Unlike the other callbacks, this one makes no DialogUtils.dismissProgress call. Neither this
     * method nor getBundle is final, so subclasses may override both.
     */
    @Override
    public void onSignetResult() {
        onQrScanResult(QrScanParser.getInstance().parse());
    }

    /**
     * 扫码结果回调
     *
     * @param qrScanResult 扫码结果
     */
    public abstract void onQrScanResult(QrScanResult qrScanResult);

}
