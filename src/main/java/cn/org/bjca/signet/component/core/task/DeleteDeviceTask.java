/*
 * Removes one device from the current user's account on the server. The constructor shows a
 * progress dialog on the calling thread. run() then reads the current MSSP id from config, the
 * device id from the bundle and the stored token for that MSSP, and posts the request. It reports
 * the outcome through the shared ResultSession.dataMap and a handler message. The dialog is
 * dismissed only in run()'s finally block, so a constructed task is expected to be run.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.DeleteDeviceRequest;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;

/**
 * 删除设备任务
 */
public final class DeleteDeviceTask implements Runnable {
    private Context context;
    private Handler handler;
    private Bundle bundle;

    /**
     * @param context 应用的context
     * @param handler 应用的消息队列
     * @param bundle  应用的消息包
     */
    public DeleteDeviceTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        // Shown at construction rather than in run(), so it appears as soon as the task is built;
        // run() closes it whatever the outcome.
        AuthDialogs.showProgress(this.context);
    }

    @Override
    public void run() {
        try {
            DeleteDeviceRequest deleteDeviceRequest = new DeleteDeviceRequest();
            String curMssp = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
            // A missing key gives null from Bundle.getString, and that value goes into the request
            // unchecked.
            String deviceID = bundle.getString("BUNDLE_KEY_DEVICE_ID");
            deleteDeviceRequest.setDeviceID(deviceID);
            String TOKEN = UserInfoDao.getInstance(context).getField(curMssp, "_TOKEN");
            deleteDeviceRequest.setAccessToken(TOKEN);
            deleteDeviceRequest.setVersion("2.0");
            MsspResponseBase response = HttpUtils.requestObject(context, "m2/removeuserdevice",
                    JsonUtils.toJson2(deleteDeviceRequest), MsspResponseBase.class);
            // Any error code other than "0" (compared ignoring case) becomes a SignetException
            // carrying only the server message. That exception lands in the catch below and is
            // reported instead of the success values.
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrMsg());
            } else {
                // 成功
                ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                ResultSession.dataMap.put("ERR_MSG", "成功");
                // The success values are written to the shared map before message 2110 is posted,
                // so whatever handles the message can read them from the map.
                SignetCoreUtils.sendMessage(2110, null, handler);
            }
        } catch (SignetException exception) {
            SignetCoreUtils.reportErrorAndSend(exception, handler);
        } finally {
            // Runs on success and on error alike; an unchecked exception thrown above still passes
            // through here and the dialog is closed.
            AuthDialogs.dismissProgress();
        }
    }

    private DeleteDeviceTask() {

    }
}
