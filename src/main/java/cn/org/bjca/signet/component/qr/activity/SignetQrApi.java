/*
 * Entry point for callers of the scanner. useQrFunc only calls jump on the given QrBaseCallBack,
 * and the private helpers build such callbacks, each of which turns a QrResultBean into one
 * Message on the caller's Handler. Two helpers send what 1 with the QR text when the error code
 * equals 0x00000000 ignoring case, and what -1 with the error code otherwise. The other two send a
 * JSONObject holding errCode, errMsg and qrCode, with what left at the 0 that Message.obtain
 * gives. Each form has one variant that passes a tips string to the callback's constructor and one
 * that does not.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrBaseCallBack;

import org.json.JSONObject;

public class SignetQrApi {


    /**
     * 跳转扫码界面
     *
     * @param callBack 扫码返回通道
     */
    public static final void useQrFunc(QrBaseCallBack callBack) {
        // What jump does is defined by QrBaseCallBack; this method adds nothing around it.
        callBack.jump();
    }

    /**
     * 调用扫码界面
     *
     * @param context 上下文
     * @param tips    说明
     * @param handler Handler
     */
    private final void useQrFuncInvoke(Context context, String tips, final Handler handler) {

        SignetQrApi.useQrFunc(new QrBaseCallBack(context, tips) {
            @Override
            public void onQrResult(QrResultBean resultBean) {

                Message msg = Message.obtain();
                // Assumes a non-null error code; a success code in any letter case counts as
                // success, for example 0X00000000.
                if (resultBean.getErrCode().equalsIgnoreCase("0x00000000")) {
                    msg.what = 1;
                    msg.obj = resultBean.getQrCode();
                } else {
                    // On failure the message carries the error code alone, not errMsg.
                    msg.what = -1;
                    msg.obj = resultBean.getErrCode();
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 调用扫码界面
     *
     * @param context 上下文
     * @param handler Handler
     */
    private final void useQrFuncInvoke(Context context, final Handler handler) {

        SignetQrApi.useQrFunc(new QrBaseCallBack(context) {
            @Override
            public void onQrResult(QrResultBean resultBean) {

                Message msg = Message.obtain();
                if (resultBean.getErrCode().equalsIgnoreCase("0x00000000")) {
                    msg.what = 1;
                    msg.obj = resultBean.getQrCode();
                } else {
                    msg.what = -1;
                    msg.obj = resultBean.getErrCode();
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 模板调用扫描二维码
     *
     * @param context 上下文
     * @param tips    说明
     * @param handler Handler
     */
    private final void userQrFuncFrameWorkInvoke(Context context, String tips, final Handler handler) {

        SignetQrApi.useQrFunc(new QrBaseCallBack(context, tips) {
            @Override
            public void onQrResult(QrResultBean resultBean) {

                Message msg = Message.obtain();
                // If a put fails, the same object is refilled with errCode 0x12200000 and the
                // exception text, so the handler still gets one message; only a second failure
                // drops it.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", resultBean.getErrCode());
                    jsonObject.put("errMsg", resultBean.getErrMsg());
                    jsonObject.put("qrCode", resultBean.getQrCode());

                    // what is not set, so the receiver gets 0 and must read errCode from the JSON.
                    msg.obj = jsonObject;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    try {
                        jsonObject.put("errCode", "0x12200000");
                        jsonObject.put("errMsg", e.getMessage());
                        jsonObject.put("qrCode", "");

                        msg.obj = jsonObject;
                        handler.sendMessage(msg);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 模板调用扫描二维码
     *
     * @param context 上下文
     * @param handler Handler
     */
    private final void userQrFuncFrameWorkInvoke(Context context, final Handler handler) {

        SignetQrApi.useQrFunc(new QrBaseCallBack(context) {
            @Override
            public void onQrResult(QrResultBean resultBean) {

                // Same conversion as the tips variant above, with the callback built without tips.
                Message msg = Message.obtain();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", resultBean.getErrCode());
                    jsonObject.put("errMsg", resultBean.getErrMsg());
                    jsonObject.put("qrCode", resultBean.getQrCode());

                    msg.obj = jsonObject;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    try {
                        jsonObject.put("errCode", "0x12200000");
                        jsonObject.put("errMsg", e.getMessage());
                        jsonObject.put("qrCode", "");

                        msg.obj = jsonObject;
                        handler.sendMessage(msg);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }
}
