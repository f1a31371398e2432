/*
 * Checks whether the configured service URL can be reached and reports the result to the handler:
 * message 2112 on success, or 2111 on failure with ERR_CODE and ERR_MSG left in
 * ResultStore.resultMap. The constructor shows a loading popup unless the request code is listed
 * in AppConfig.reqCodes. run always dismisses the popup in its finally block.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.config.AppConfig;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;

/**
 * 网络连通性检测：可连通时发送 2112，否则以 0x18000002 结束（2111）
 */
public class StartupTask implements Runnable {

    private Context context;
    private Handler handler;
    private int reqCode;

    public StartupTask(Context context, Handler handler, int reqCode) {
        this.context = context;
        this.handler = handler;
        this.reqCode = reqCode;
        if (!AppConfig.reqCodes.contains(reqCode)) {
            PopupHelper.showLoading(context);
        }
    }

    @Override
    public void run() {
        try {
            if (CossHttpClient.testConnection(context, SignetCossApiCore.getInstance().getServURL())) {
                CossUtils.sendMessage(2112, null, handler);
            } else {
                // The error entries are written before 2111 is sent, so a handler that reads
                // resultMap on that message finds them.
                ResultStore.resultMap.put("ERR_CODE", "0x18000002");
                ResultStore.resultMap.put("ERR_MSG", "网络不可用，请检查网络设置");
                CossUtils.sendMessage(2111, null, handler);
            }
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
