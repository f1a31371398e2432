/*
 * Turns the seal-image flow into Android Handler messages. Each invoke method builds a
 * SetSealCallBack and passes it to useSealFunc, which launches the seal activity through jump().
 * The one-argument constructor selects capture mode and the two-argument one selects edit mode.
 * When the activity reports back, the callback maps the SealResult to a Message: what=1 with the
 * image source on "0x00000000", what=-2 with the error text on "0x11000001" (user cancel), and
 * what=-1 with the error text for any other code.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.seal.bean.SealResult;
import cn.org.bjca.signet.component.seal.callback.SealBaseCallBack;
import cn.org.bjca.signet.component.seal.callback.SetSealCallBack;

public final class SignetSealApi {


    /**
     * Starts the seal activity only when the callback holds a non-null Context; the result arrives
     * later through the callback, not as a return value.
     */
    public static final void useSealFunc(SealBaseCallBack baseCallBack) {
        baseCallBack.jump();
    }

    private void useSealPictureFuncInvoke(Context context,final Handler invokeHandler) {
        useSealFunc(new SetSealCallBack(context) {
            @Override
            public void onSetSignImageResult(final SealResult sealResult) {
                // Message.obtain reuses a pooled message; it is filled here and handed off by
                // sendMessage.
                Message msg = Message.obtain();
                if (sealResult.getErrCode().equalsIgnoreCase("0x00000000")){
                    msg.what = 1;
                    msg.obj = sealResult.getSignImageSrc();
                }else if (sealResult.getErrCode().equalsIgnoreCase("0x11000001")){
                    msg.what = -2;
                    msg.obj = sealResult.getErrMsg();
                }else{
                    msg.what = -1;
                    msg.obj = sealResult.getErrMsg();
                }
                // The Handler runs handleMessage on its own looper's thread, which need not be the
                // thread that called the invoke method.
                invokeHandler.sendMessage(msg);
            }
        });
    }

    private void useSealFuncInvoke(Context context,String imgSrcStr,final Handler invokeHandler) {
        // Passing imgSrcStr selects request code 2, so the activity loads the setting page and
        // restores this image into it.
        useSealFunc(new SetSealCallBack(context,imgSrcStr) {

            @Override
            public void onSetSignImageResult(SealResult sealResult) {
                Message msg = Message.obtain();
                if (sealResult.getErrCode().equalsIgnoreCase("0x00000000")){
                    msg.what = 1;
                    msg.obj = sealResult.getSignImageSrc();
                }else if (sealResult.getErrCode().equalsIgnoreCase("0x11000001")){
                    msg.what = -2;
                    msg.obj = sealResult.getErrMsg();
                }else{
                    msg.what = -1;
                    msg.obj = sealResult.getErrMsg();
                }
                invokeHandler.sendMessage(msg);
            }
        });
    }
}
