/*
 * Drives the scan loop on the UI thread: the constructor starts a DecodeThread and the camera
 * preview, then asks for one preview frame to be decoded and for autofocus, and handleMessage
 * reacts to the replies. A failed decode asks for the next frame, so frames are decoded one at a
 * time in a loop. A successful decode fills the shared QrResultBean, hands it to
 * QRScanActivity.scanCallback and finishes the activity. The int state (PREVIEW, SUCCESS, DONE)
 * gates restarts and autofocus, and quitSynchronously must be called before the activity drops
 * this handler.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.org.bjca.signet.component.qr.camera.CameraManager;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.decode.DecodeThread;
import cn.org.bjca.signet.component.qr.view.ResultPointForwarder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
final class CaptureHandler extends Handler {

	private static final String TAG = CaptureHandler.class.getSimpleName();

	private final QRScanActivity activity;
	private final DecodeThread decodeThread;
	private int state;

	private QrResultBean resultBean;
	
	/**
	 * Plain int constants stand in for an enum; values() returns a copy, so callers cannot change
	 * the shared array.
	 */
	static final class HandlerState {
		private HandlerState() {
		}
		
		public static final int PREVIEW = 1;
		public static final int SUCCESS = 2;
		public static final int DONE = 3;

		private static final int[] valuesArray;
		
		static {
			valuesArray = new int[] {1, 2, 3};
		}

		public static int[] values() {
			return (int[]) valuesArray.clone();
		}

	}

	public CaptureHandler(QRScanActivity activity,
						  Vector<BarcodeFormat> decodeFormats, String characterSet, QrResultBean resultBean) {
		this.activity = activity;
		this.decodeThread = new DecodeThread(activity, decodeFormats,
				characterSet, new ResultPointForwarder(
						activity.getViewfinderView()));
		this.decodeThread.start();
		// State starts at SUCCESS on purpose: restartPreview only acts in SUCCESS, so the call
		// below moves it to PREVIEW and issues the first frame and focus requests.
		state = HandlerState.SUCCESS;

		this.resultBean = resultBean;

		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		restartPreview();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case R.id.auto_focus:
				// Keep requesting focus while the preview is running
				if (state == HandlerState.PREVIEW) {
					CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
				}
				break;
			case R.id.restart_preview:// 重新开始扫面
				Log.d(TAG, "Got restart preview message");
				restartPreview();
				break;
			case R.id.decode_succeeded:// 扫描成功
				Log.d(TAG, "Got decode succeeded message");
				// Leaving PREVIEW here means a late auto_focus message no longer re-requests
				// focus.
				state = HandlerState.SUCCESS;
				//scan success
				resultBean.setErrCode("0x00000000");
				resultBean.setErrMsg("成功");
				// message.obj must be a zxing Result here; the code string set just above is the
				// one SignetQrApi compares against to report success.
				resultBean.setQrCode(((Result) message.obj).getText());
				activity.scanCallback.onResult(resultBean);
				activity.finish();
				break;
			case R.id.decode_failed:// 扫描失败
				// We're decoding as fast as possible, so when one decode fails,
				// start another.
				state = HandlerState.PREVIEW;
				CameraManager.get().requestPreviewFrame(this.decodeThread.getHandler(),
						R.id.decode);
				break;
			case R.id.return_scan_result:// 返回扫描结果

				Log.d(TAG, "Got return scan result message");
				resultBean.setErrCode("0x00000000");
				resultBean.setErrMsg("成功");
				// Reports the same result as decode_succeeded, but leaves the state unchanged and
				// does not finish the activity.
				resultBean.setQrCode(((Result) message.obj).getText());
				activity.scanCallback.onResult(resultBean);
				break;
			case R.id.launch_product_query:
				Log.d(TAG, "Got product query message");
				String url = (String) message.obj;
				// message.obj must be a URL string here; it is opened with ACTION_VIEW in whatever
				// activity handles it.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				activity.startActivity(intent);
				break;
            default:
                break;
		}
	}

	public void quitSynchronously() {
		state = HandlerState.DONE;
		CameraManager.get().stopPreview();
		// The quit message goes to the decode thread's own handler, and join then waits for that
		// thread to end, so no new decode replies can be produced after this point.
		Message quit = Message.obtain(decodeThread.getHandler(),
				R.id.quit);
		quit.sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/**
	 * Only runs from SUCCESS, so a restart_preview message that arrives while already previewing
	 * does not queue a duplicate frame request.
	 */
	private void restartPreview() {
		if (state == HandlerState.SUCCESS) {
			state = HandlerState.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.refreshViewfinder();
		}
	}

}
