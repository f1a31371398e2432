/*
 * Drives the camera scanning loop on the main thread by reacting to message codes sent from the
 * camera and the decode thread. The constructor starts a DecodeThread and the preview, then moves
 * from SUCCESS to PREVIEW so that restartPreviewIfNeeded requests the first frame and the first
 * autofocus. While in PREVIEW, each failed decode asks for another frame and each autofocus reply
 * asks for another focus. A decoded result fills the QrResultBean shared with QRScanActivity, goes
 * to the activity's static callback, and finishes the activity. quitSynchronously ends the loop by
 * setting DONE, stopping the preview and joining the decode thread.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.camera.CameraManager;
import cn.org.bjca.signet.component.qr.decode.DecodeThread;
import cn.org.bjca.signet.component.qr.view.ViewfinderResultPointCallback;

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
    /**
     * PREVIEW keeps the frame and autofocus requests going, SUCCESS lets restartPreviewIfNeeded
     * begin a new round, and DONE leaves both stopped.
     */
    private ScanState state;

    private enum ScanState {
        PREVIEW, SUCCESS, DONE
    }

    public CaptureHandler(QRScanActivity activity,
                          Vector<BarcodeFormat> decodeFormats, String characterSet, QrResultBean result) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats,
                characterSet, new ViewfinderResultPointCallback(
                activity.getViewfinderView()));
        decodeThread.start();
        // Starting from SUCCESS lets restartPreviewIfNeeded below pass its check and begin the
        // first preview round.
        state = ScanState.SUCCESS;

        // The field initializer runs before this constructor body, so the activity's bean passed
        // in replaces it, and the activity and this handler write into the same object.
        this.result = result;

        // Start ourselves capturing previews and decoding.
        CameraManager.get(this.activity).startPreview();
        restartPreviewIfNeeded();
    }

    private QrResultBean result = new QrResultBean();

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 重新开始预览
            case 2131165193:
                Log.d(TAG, "Got restart preview message");
                restartPreviewIfNeeded();
                break;

            // 解码成功
            case 2131165188:

                Log.d(TAG, "Got decode succeeded message");
                // Leaving PREVIEW means the next autofocus reply does not request another focus.
                state = ScanState.SUCCESS;
                result.setErrCode("0x00000000");
                result.setErrMsg("成功");
                result.setQrCode(((Result) message.obj).getText());

                // A failure inside the callback is only printed, so the activity still finishes
                // below.
                try {
                    QRScanActivity.callback.onQrResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.finish();
                break;

            // 返回扫描结果
            case 2131165194:

                Log.d(TAG, "Got return scan result message");
                result.setErrCode("0x00000000");
                result.setErrMsg("成功");
                result.setQrCode(((Result) message.obj).getText());
                // Unlike the decode-success case, this call is not wrapped in try and the activity
                // is not finished.
                QRScanActivity.callback.onQrResult(result);

                break;

            // 自动对焦完成，预览中则继续对焦
            case 2131165185:
                // Autofocus replies are chained only while in PREVIEW, so the focus loop ends at
                // the first reply after a success or a quit.
                if (state == ScanState.PREVIEW) {
                    CameraManager.get(activity).requestAutoFocus(this,
                            2131165185);
                }
                break;

            // 解码失败，请求下一帧预览
            case 2131165187:
                // Each failed frame keeps the state at PREVIEW and passes the decode thread's
                // handler to requestPreviewFrame again, which forms the scan loop.
                state = ScanState.PREVIEW;
                CameraManager.get(activity).requestPreviewFrame(decodeThread.getHandler(),
                        2131165186);
                break;

            case 2131165191:
                Log.d(TAG, "Got product query message");
                String url = (String) message.obj;

                // message.obj must be a String here; it is parsed as a URI and opened by whatever
                // app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                activity.startActivity(intent);

                break;

            default:
                break;
        }
    }

    /**
     * Setting DONE first keeps late autofocus replies from requesting more focus, and the join
     * blocks until the decode thread has handled the quit message and ended.
     */
    public void quitSynchronously() {
        state = ScanState.DONE;
        CameraManager.get(activity).stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(),
                2131165192);
        quit.sendToTarget();
        try {
            // An interrupt is ignored, so the method can return before the decode thread has
            // ended.
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(2131165188);
        removeMessages(2131165187);
    }

    /**
     * Does nothing unless the state is SUCCESS, so a restart message arriving during PREVIEW or
     * DONE cannot start a second frame request or a second focus loop.
     */
    private void restartPreviewIfNeeded() {
        if (state == ScanState.SUCCESS) {
            state = ScanState.PREVIEW;
            CameraManager.get(activity).requestPreviewFrame(decodeThread.getHandler(),
                    2131165186);
            CameraManager.get(activity).requestAutoFocus(this,
                    2131165185);
            activity.refreshViewfinder();
        }
    }

}
