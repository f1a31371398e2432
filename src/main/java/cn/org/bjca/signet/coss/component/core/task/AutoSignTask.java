/*
 * Sends the chosen auto-sign duration, together with the user's access token, to the server on a
 * worker thread, then reports 2020 to the handler. The constructor shows a loading popup, which
 * run dismisses whether the request succeeds or fails.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设置自动签署时长（秒），发送 2020
 */
public class AutoSignTask implements ApiPaths, Runnable {

    private Context context;
    private int time;
    private Handler handler;

    public AutoSignTask(Context context, int time, Handler handler) {
        this.context = context;
        this.time = time;
        this.handler = handler;
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("accessToken", TaskSupport.token(context));
            request.put("time", time);
            // The response is not used; reaching the next line only means the post returned
            // without a CossException.
            TaskSupport.post(context, UPDATE_PER_AUTO_SIGN_REGION, request);
            CossUtils.sendMessage(2020, null, handler);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
