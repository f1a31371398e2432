/*
 * Starts a scan through a QrScanCallback; the private helper turns the callback's result into a
 * Handler message, with what = 1 and the scanned text when the error code matches the success
 * string, otherwise what = -1 and the error code.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrScanCallback;

public class SignetQrApi {

    /**
     * Only calls startScan on the callback; the result comes back later through its onResult.
     */
    public static final void useQrFunc(QrScanCallback callback) {
            callback.startScan();
    }

    private final void useQrFuncInvoke(final Context context, final Handler handler) {
        SignetQrApi.useQrFunc(new QrScanCallback(context) {
            @Override
            public void onResult(QrResultBean result) {
                Message message = Message.obtain();

                if (result.getErrCode().equalsIgnoreCase("0x00000000")) {
                    message.what = 1;
                    message.obj = result.getQrCode();
                } else {
                    message.what = -1;
                    message.obj = result.getErrCode();
                }

                handler.sendMessage(message);

            }
        });

    }
}
