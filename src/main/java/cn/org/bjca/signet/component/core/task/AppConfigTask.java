/*
 * Fetches the application's OCR-related configuration from the server and reports the outcome to
 * the caller's Handler. The constructor shows the progress dialog and run() dismisses it in its
 * finally block, so each constructed task is meant to be run once, normally on a worker thread. On
 * success the configuration string goes both to the in-memory ResultSession and to persistent
 * config, and message 2024 is sent. A non-zero error code becomes a SignetException reported
 * through the same Handler.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.GetAppConfigRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetAppConfigResponse;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;

/**
 * Retrieves the application configuration (e.g. OCR settings) from the MSSP server.
 */
public final class AppConfigTask implements BundleKeys, ApiPaths, Runnable {

    private Context context;
    private Handler handler;

    @SuppressWarnings("unused")
    private AppConfigTask() {
    }

    public AppConfigTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        AuthDialogs.showProgress(context);
    }

    @Override
    public final void run() {
        try {
            GetAppConfigRequest req = new GetAppConfigRequest();
            req.setAppId(ConfigPrefs.readConfig(context, "APP_ID"));
            // The request body is the JSON form of a request that carries only the APP_ID read
            // from stored config.
            GetAppConfigResponse resp = HttpUtils.requestObject(context, "m2/getappconfig", JsonUtils.toJson2(req), GetAppConfigResponse.class);
            // The server signals success with error code "0", compared case-insensitively; every
            // other code takes the error path.
            if (resp.getErrCode().equalsIgnoreCase("0")) {
                ResultSession.stringMap.put("TEMP_OCR_CONFIG", resp.getAppConfig());
                // The OCR time counter is reset to "0" each time a fresh config is fetched.
                ResultSession.stringMap.put("TEMP_OCR_CURRENT_TIME", "0");
                ConfigPrefs.writeConfig(context, "OCR_CONFIG", resp.getAppConfig());
                SignetCoreUtils.sendMessage(2024, null, this.handler);
            } else {
                throw new SignetException(resp.getErrMsg());
            }
        } catch (SignetException e) {
            SignetCoreUtils.reportErrorAndSend(e, this.handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
    }
}
