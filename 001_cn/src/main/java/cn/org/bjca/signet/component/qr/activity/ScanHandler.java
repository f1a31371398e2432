/*
 * Drives the QR scanning loop on the UI thread. Constructing it starts a decode worker thread and
 * the camera preview. It then asks for one preview frame at a time to be decoded while repeatedly
 * triggering autofocus. The state field gates this loop: autofocus only re-arms in PREVIEW, a
 * restart only acts from SUCCESS, and quitSynchronously sets DONE so neither continues. A failed
 * decode immediately requests the next frame; a successful one fills the result bean, reports it
 * through the activity's static listener and finishes the activity.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.org.bjca.signet.component.qr.R;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.camera.CameraManager;
import cn.org.bjca.signet.component.qr.d.DecodeThread;
import cn.org.bjca.signet.component.qr.g.DecodeHints;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 解码处理handler
 */

final class ScanHandler extends Handler {

    private static final String TAG = ScanHandler.class.getSimpleName();

    private final QRScanActivity activity;
    private final DecodeThread decodeThread;
    private State state;
    private QrResultBean resultBean = new QrResultBean();

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public ScanHandler(QRScanActivity qrScanActivity, Vector<BarcodeFormat> decodeFormats, String characterSet, QrResultBean resultBean) {
        this.activity = qrScanActivity;
        decodeThread = new DecodeThread(qrScanActivity, decodeFormats, characterSet,
                new DecodeHints(qrScanActivity.getViewfinderView()));
        decodeThread.start();
        // The state starts as SUCCESS because restartPreviewAndDecode only acts from SUCCESS, so
        // the call below is what starts the first frame request and focus cycle.
        state = State.SUCCESS;
        // This replaces the bean created at field initialisation, so the caller's own bean
        // receives the result fields.
        this.resultBean = resultBean;

        // 开启预览
        CameraManager.get(activity).startPreview();
        // Start ourselves capturing previews and decoding.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {

            case R.id.auto_focus://不断触发相机对焦
                // Each focus request is given this handler and the auto_focus id, so focusing
                // keeps repeating only while scanning is in PREVIEW.
                if (state == State.PREVIEW) {
                    CameraManager.get(activity).requestAutoFocus(this, R.id.auto_focus);
                }
                break;

            case R.id.restart_preview:
                Log.d(TAG, "Got restart preview message");
                restartPreviewAndDecode();
                break;

            case R.id.decode_succeeded:
                Log.d(TAG, "Got decode succeeded message");

                // Leaving PREVIEW stops the autofocus cycle, and a later restart_preview can
                // resume scanning from SUCCESS.
                state = State.SUCCESS;

                resultBean.setErrCode("0x00000000");
                resultBean.setErrMsg("成功");
                resultBean.setQrCode(((Result) message.obj).getText());

                // An exception thrown by the listener is caught and printed, so finish() still
                // runs.
                try {
                    QRScanActivity.resultListener.onResult(resultBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.finish();

                break;

            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails,
                // start another.
                state = State.PREVIEW;
                // This requests one fresh frame for the decode thread's handler, which keeps the
                // loop going frame by frame.
                CameraManager.get(activity).requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;
            case R.id.return_scan_result:
                Log.d(TAG, "Got return scan result message");

                resultBean.setErrCode("0x00000000");
                resultBean.setErrMsg("成功");
                resultBean.setQrCode(((Result) message.obj).getText());
                // Unlike decode_succeeded, this path leaves state unchanged, does not finish the
                // activity and does not catch listener exceptions.
                QRScanActivity.resultListener.onResult(resultBean);

                break;
            case R.id.launch_product_query:
                Log.d(TAG, "Got product query message");
                String url = (String) message.obj;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                activity.startActivity(intent);
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get(activity).stopPreview();
        // The quit message is followed by join, which blocks until the worker exits. An interrupt
        // is swallowed and cleanup continues.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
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

    private void restartPreviewAndDecode() {//这个方法串联了预览解码与自动聚焦
        // While already in PREVIEW or DONE, a repeated restart does nothing, so it never queues
        // duplicate frame or focus requests.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get(activity).requestPreviewFrame(decodeThread.getHandler(), R.id.decode);//给解码处理器发送解码消息
            CameraManager.get(activity).requestAutoFocus(this, R.id.auto_focus);//给相机自动对焦处理器发送对焦消息
            activity.drawViewfinder();//画相关东西
        }
    }

}
