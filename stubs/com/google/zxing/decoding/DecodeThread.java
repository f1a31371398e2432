// Stand-in for zxing's Android client DecodeThread/DecodeHandler pair: a looper thread that decodes
// the frames the CameraManager sends it with zxing core and answers the host's handler with
// decode_succeeded (obj = Result) or decode_failed. Message ids are those of BJCAScanInfo.
package com.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.camera.BJCAScanInfo;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public class DecodeThread extends Thread {

	private final IScanResult host;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final CountDownLatch ready = new CountDownLatch(1);
	private Handler handler;

	public DecodeThread(IScanResult host, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.host = host;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// Null or empty formats set no hint here, so every format is tried; zxing's Android client
		// falls back to its default formats instead.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		if (resultPointCallback != null) {
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		}
		reader.setHints(hints);
	}

	public Handler getHandler() {
		try {
			ready.await();
		} catch (InterruptedException e) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == BJCAScanInfo.decode) {
					decode((LuminanceSource) message.obj);
				} else if (message.what == BJCAScanInfo.quit) {
					Looper.myLooper().quit();
				}
			}
		};
		ready.countDown();
		Looper.loop();
	}

	private void decode(LuminanceSource source) {
		Result result = null;
		if (source != null) {
			try {
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// no code in this frame
			} finally {
				reader.reset();
			}
		}
		Handler target = host.getHandler();
		if (target == null) {
			return;
		}
		if (result != null) {
			// No cropped barcode bitmap is attached, unlike zxing's Android client.
			Message.obtain(target, BJCAScanInfo.decode_succeeded, result).sendToTarget();
		} else {
			Message.obtain(target, BJCAScanInfo.decode_failed).sendToTarget();
		}
	}
}
