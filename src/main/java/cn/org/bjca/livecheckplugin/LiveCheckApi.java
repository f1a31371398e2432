/*
 * Starts one liveness round. It first checks for camera permission, then writes the round's
 * settings and two listeners into LivenessConfig's static fields, and then launches LiveActivity.
 * The listeners turn each outcome into a Handler message with a code in what and a text in obj.
 * Because the listeners are static, only one round's listeners are set at a time, and a new call
 * replaces the earlier ones.
 */
package cn.org.bjca.livecheckplugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import cn.org.bjca.livecheckplugin.listener.LiveResultCallback;
import cn.org.bjca.livecheckplugin.listener.LiveResultHolder;
import cn.org.bjca.livecheckplugin.ui.LiveActivity;

import org.json.JSONObject;

/**
 * Entry of the live check plugin, reached by the cores through reflection. Results reach the
 * handler as: 1 with the best face in base64, -1 user cancel, -2 error, -3 no camera permission,
 * -4 face not verified.
 */
public class LiveCheckApi {

    /**
     * actionNumber becomes the number of actions in the round; this path always turns on
     * verification.
     */
    private void startLiveCheckInvoke(Context context, int actionNumber, final Handler handler) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            sendResult(handler, -3, "为正确使用功能，请开启相机权限");
            // Returns before LivenessConfig is touched, so settings from an earlier round stay in
            // place.
            return;
        }

        LivenessConfig.stepCount = actionNumber;
        LivenessConfig.verifyEnabled = true;
        // A verified, non-null face is sent as code 1 in NO_WRAP base64, a single line; a face
        // that is unverified or null is sent as -4.
        LivenessConfig.resultHolder = new LiveResultHolder() {
            @Override
            public void notifyResult(byte[] bestFace, boolean verified) {
                if (verified && bestFace != null) {
                    sendResult(handler, 1, Base64.encodeToString(bestFace, Base64.NO_WRAP));
                } else {
                    sendResult(handler, -4, "活体检测未通过");
                }
            }
        };
        // A null result gives -2. An errcode of "-2" maps to -1, user cancel, with its errmsg. Any
        // other errcode gives -2 with its errmsg.
        LivenessConfig.callback = new LiveResultCallback() {
            @Override
            public void onResult(JSONObject result) {
                if (result == null) {
                    sendResult(handler, -2, "异常 : ");
                } else if ("-2".equals(result.optString("errcode"))) {
                    sendResult(handler, -1, result.optString("errmsg"));
                } else {
                    sendResult(handler, -2, result.optString("errmsg"));
                }
            }
        };

        try {
            Intent intent = new Intent();
            intent.setClass(context, LiveActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            // The listeners installed above stay set even when the launch fails here.
            sendResult(handler, -2, "异常 : " + e.getMessage());
        }
    }

    private static void sendResult(Handler handler, int what, String obj) {
        // Takes a message from Android's pool rather than allocating one each time.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
