/*
 * Checks whether the configured server address can be reached and reports the result to the
 * caller's Handler. It sends message 2112 when the address is reachable. Otherwise it sends
 * message 2111 and leaves an error code and message in ResultSession.dataMap. Any exception is
 * reported as a SignetException, and the progress dialog shown by the constructor is dismissed
 * when run() ends.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;

/**
 * 网络连通性检测任务
 */
public final class NetworkCheckTask implements BundleKeys, Runnable {

    /* 业务所需资源 */
    private Context context;
    private Handler handler;

    @SuppressWarnings("unused")
    private NetworkCheckTask() {
    }

    public NetworkCheckTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        AuthDialogs.showProgress(context);
    }

    @Override
    public final void run() {
        try {
            // Every "/MSSPServer/" segment is removed from the stored server URL, so the test
            // targets the bare server address. A missing SERV_URL fails here and lands in the
            // catch below.
            String url = ConfigPrefs.readConfig(context, "SERV_URL").replace("/MSSPServer/", "");
            boolean result = HttpUtils.testConnect(context, url);
            if (!result){
                ResultSession.dataMap.put("ERR_CODE", "0x18000002");
                ResultSession.dataMap.put("ERR_MSG", "网络不可用，请检查网络设置");
                SignetCoreUtils.sendMessage(2111, null, this.handler);
            } else {
                SignetCoreUtils.sendMessage(2112, null, this.handler);
            }
        } catch (Exception e) {
            SignetException exception = new SignetException(e.getMessage());
            SignetCoreUtils.reportErrorAndSend(exception, this.handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
    }
}
