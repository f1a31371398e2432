/*
 * Starts seal requests and turns their results into Handler messages. useSealFunc only calls
 * launch on the given request, and launch opens the seal activity. The two private helpers each
 * build an anonymous SealCallbackRequest: one for a fresh capture and one for editing an existing
 * image. Each maps the SealResult error code to a Message: what 1 with the image data for the
 * success code, -2 with the error text for the cancel code, and -1 with the error text otherwise.
 * Each call to onSealResult sends one message to the caller's handler.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.seal.request.SealCallbackRequest;
import cn.org.bjca.signet.component.seal.request.SealRequest;
import cn.org.bjca.signet.component.seal.bean.SealResult;

public final class SignetSealApi {

    /**
     * Launching is left entirely to the request, and the boolean that launch returns is dropped,
     * so callers hear the outcome only through the request's result callback.
     */
    public static final void useSealFunc(SealRequest request) {
        request.launch();
    }


    private void useSealPictureFuncInvoke(Context context, final Handler handler) {

        // The single-argument constructor sets request code 1, the activity's fresh-capture path.
        SignetSealApi.useSealFunc(new SealCallbackRequest(context) {

            @Override
            public final void onSealResult(SealResult result) {
                Message message = Message.obtain();

                // The compared codes are the ones the seal activity writes: the success code comes
                // from finishWithSuccess and transmit, and the cancel code from onUserCancel.
                if (result.getErrCode().equalsIgnoreCase("0x00000000")) {
                    message.what = 1;
                    message.obj = result.getSignImageSrc();
                } else if (result.getErrCode().equalsIgnoreCase("0x11000001")) {

                    message.what = -2;
                    message.obj = result.getErrMsg();

                } else {
                    message.what = -1;
                    message.obj = result.getErrMsg();

                }
                handler.sendMessage(message);
            }
        });
    }

    private void useSealFuncInvoke(Context context, String imgSrc, final Handler handler) {

        // Passing imgSrc selects request code 2, the activity's path for editing an existing
        // image.
        SignetSealApi.useSealFunc(new SealCallbackRequest(context, imgSrc) {

            @Override
            public final void onSealResult(SealResult result) {
                Message message = Message.obtain();
                if (result.getErrCode().equalsIgnoreCase("0x00000000")) {
                    message.what = 1;
                    message.obj = result.getSignImageSrc();
                } else if (result.getErrCode().equalsIgnoreCase("0x11000001")) {

                    message.what = -2;
                    message.obj = result.getErrMsg();

                } else {
                    message.what = -1;
                    message.obj = result.getErrMsg();

                }
                handler.sendMessage(message);
            }
        });
    }

}
