/*
 * Sends a reactivation request built from the stored APP_ID, the device info and the current MSSP
 * id, with no PIN, progress dialog or Handler involved. The response is not read and any exception
 * is only printed, so the caller gets no outcome.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.protocols.ReActiveRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ReActiveResponse;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;

/**
 * Re-activates the device without PIN verification (uses MsspId instead).
 */
public final class ReActiveTask implements Runnable {

    /* 业务所需资源 */
    private Context context;

    @SuppressWarnings("unused")
    private ReActiveTask() {
    }

    public ReActiveTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            ReActiveRequest reActiveRequest = new ReActiveRequest();
            reActiveRequest.setAppId(ConfigPrefs.readConfig(context, "APP_ID"));
            reActiveRequest.setDeviceInfo(SignetCoreUtils.collectDeviceInfo(context));
            reActiveRequest.setMsspID(ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID"));
            // Unlike the other tasks, this one passes the request object directly rather than as a
            // JSON string, and it uses the "m/reactive" path.
            HttpUtils.requestObject(context, "m/reactive", reActiveRequest, ReActiveResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
