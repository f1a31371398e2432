/*
 * Fetches the devices registered to the current MSSP account and converts them into DeviceInfo
 * objects. Unlike the other tasks, it takes the raw JSON text from HttpUtils.requestJson, parses
 * it with org.json and reads errCode and errMsg itself. Parsing errors and server errors both
 * become SignetException, so one catch reports them through SignetCoreUtils.reportErrorAndSend. On
 * success the list goes into the shared ResultSession.dataMap under DEVICE_LIST before message
 * 2110 is sent. The constructor shows the progress dialog and run() closes it.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.protocols.GetDeviceRequest;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *获取设备列表任务
 */
public final class GetDeviceListTask implements Runnable, BundleKeys, ApiPaths {
    private Context context;
    private Handler handler;


    /**
     * @param context 应用的context
     * @param handler 应用的消息队列
     */
    public GetDeviceListTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        AuthDialogs.showProgress(this.context);
    }

    @Override
    public void run() {
        try {
            String curMsspID = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
            GetDeviceRequest getDeviceRequest = new GetDeviceRequest();
            String TOKEN = UserInfoDao.getInstance(context).getField(curMsspID, "_TOKEN");
            getDeviceRequest.setAccessToken(TOKEN);
            getDeviceRequest.setVersion("2.0");
            String response = HttpUtils.requestJson(context, "m2/getdevicelist", JsonUtils.toJson2(getDeviceRequest));
            JSONObject jsonObject = null;
            try {
                // A JSONException is rewrapped as SignetException, so it reaches the same
                // reporting path as server errors instead of leaving run().
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                throw new SignetException(e.getMessage());
            }
            // optString returns an empty string for a missing field, so a response without errCode
            // is treated as an error.
            if (!jsonObject.optString("errCode").equalsIgnoreCase("0")) {
                throw new SignetException(jsonObject.optString("errMsg"));
            } else {
                JSONArray ja = jsonObject.optJSONArray("devices");
                List<DeviceInfo> list = new ArrayList<>();
                for (int i=0;i<ja.length();i++){
                    JSONObject deviceJSON = ja.optJSONObject(i);
                    DeviceInfo deviceInfo = new DeviceInfo();
                    // A field that is missing from an entry becomes an empty string through
                    // optString, not null.
                    deviceInfo.setDeviceName(deviceJSON.optString("deviceName"));
                    deviceInfo.setId(deviceJSON.optString("id"));
                    deviceInfo.setMobile(deviceJSON.optString("mobile"));
                    String imei = deviceJSON.optString("imei");
                    // An imei containing the marker is cut just before its first occurrence, so
                    // "abc123SIGNET_SDK" gives "abc123". An imei without the marker is never set
                    // on the DeviceInfo.
                    if (imei.contains("SIGNET_SDK")){
                        deviceInfo.setImei(imei.substring(0, imei.indexOf("SIGNET_SDK")));
                    }
                    // Every array element is added, giving one entry per device in array order.
                    list.add(deviceInfo);
                }
                // 成功
                ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                ResultSession.dataMap.put("ERR_MSG", "成功");
                ResultSession.dataMap.put("DEVICE_LIST",list);
                SignetCoreUtils.sendMessage(2110, null, handler);
            }
        } catch (SignetException exception) {
            SignetCoreUtils.reportErrorAndSend(exception, handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
    }

    private GetDeviceListTask() {

    }
}
