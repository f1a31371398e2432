/*
 * Fetches the configuration for the current app id from GET_APP_CONFIG and stores its appConfig
 * string under TEMP_OCR_CONFIG. It then resets TEMP_OCR_CURRENT_TIME to "0" and sends 2024. Errors
 * go to showErrorAndNotify, and the loading popup closes in every case.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 证件识别注册（1011/1012）的准备：取应用配置（getappconfig，含身份证重拍次数），随后（2024）识别身份证（1012）
 * 或打开身份信息页面
 */
public class SessionInitTask implements ApiPaths, Runnable {

    private Context context;
    private Handler handler;

    public SessionInitTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("appId", SignetCossApiCore.getInstance().getAppId());
            // Only the app id is sent; no access token goes with this request.
            Map<String, Object> reply = TaskSupport.postM2(context, GET_APP_CONFIG, request);
            ResultStore.tempMap.put("TEMP_OCR_CONFIG", (String) reply.get("appConfig"));
            // Reset on every run, so each new session starts its count at zero.
            ResultStore.tempMap.put("TEMP_OCR_CURRENT_TIME", "0");
            CossUtils.sendMessage(2024, null, handler);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
