/*
 * Lets the zxing decode thread report to any DecodeCallback by wrapping the host in an anonymous
 * IScanResult. Formats, character set and point callback pass straight to the superclass.
 */
package cn.org.bjca.signet.component.qr.decode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.decoding.IScanResult;

import java.util.Vector;

/**
 * 解码线程，解码结果发往宿主的 Handler
 */
public final class DecodeThread extends com.google.zxing.decoding.DecodeThread {

    public DecodeThread(final DecodeCallback host, Vector<BarcodeFormat> decodeFormats,
                        String characterSet, ResultPointCallback resultPointCallback) {
        // Both methods forward to host on every call with nothing cached, so each call returns
        // host's current Handler.
        super(new IScanResult() {
            @Override
            public void handleDecode(Result result, Bitmap barcode) {
                host.handleDecodeResult(result, barcode);
            }

            @Override
            public Handler getHandler() {
                return host.getHandler();
            }
        }, decodeFormats, characterSet, resultPointCallback);
    }
}
