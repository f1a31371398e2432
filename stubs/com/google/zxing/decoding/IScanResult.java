// Stand-in for the host interface of zxing's Android client decoding package: the screen that
// receives a decoded code and owns the handler decode results are posted to.
package com.google.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

public interface IScanResult {

	void handleDecode(Result result, Bitmap barcode);

	Handler getHandler();
}
