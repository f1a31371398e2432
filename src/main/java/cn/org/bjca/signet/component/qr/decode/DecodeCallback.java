/*
 * Lets a screen receive decoded results and supply the Handler the decode thread asks for.
 */
package cn.org.bjca.signet.component.qr.decode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

/**
 * 解码宿主：接收解码结果的界面
 */
public interface DecodeCallback {

    void handleDecodeResult(Result rawResult, Bitmap barcode);

    Handler getHandler();
}
