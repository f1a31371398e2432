/*
 * Requests the enterprise seal list for the current MSSP account and publishes it without fetching
 * any seal images. run() reads the current MSSP id from config, looks up its token and posts the
 * request. On success it stores the company name and the raw seal list in the shared
 * ResultSession.dataMap before sending message 2110; failures go through
 * SignetCoreUtils.reportErrorAndSend. The progress dialog opened by the constructor is closed in
 * run()'s finally block.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealRequest;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealResponse;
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

/**
 * 获取企业印章列表
 */
public final class EnterPriseSealTask implements Runnable, BundleKeys, ApiPaths {
    private Context context;
    private Handler handler;

    /**
     * @param context 应用的context
     * @param handler 应用的消息队列handler
     */
    public EnterPriseSealTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        AuthDialogs.showProgress(this.context);
    }

    // 获取印章列表，拼接参数，请求接口，添加返回结果
    @Override
    public void run() {
        try {
            // Read at run time, so a change of the current MSSP between construction and run()
            // takes effect.
            String curMsspID = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
            EnterPriseSealRequest enterPriseSealRequest = new EnterPriseSealRequest();
            String token = UserInfoDao.getInstance(context).getField(curMsspID, "_TOKEN");
            enterPriseSealRequest.setAccessToken(token);
            enterPriseSealRequest.setVersion("2.0");
            EnterPriseSealResponse enterPriseSealResponse =
                    HttpUtils.requestObject(context, "m2/getenterpriseseal", JsonUtils.toJson2(enterPriseSealRequest),
                            EnterPriseSealResponse.class);
            // Compared with "0" ignoring case; any other code ends the task with the server's
            // error message.
            if (!enterPriseSealResponse.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(enterPriseSealResponse.getErrMsg());
            } else {
                ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                ResultSession.dataMap.put("ERR_MSG", "成功");
                ResultSession.dataMap.put("ENTERPRISE_NAME", enterPriseSealResponse.getName());
                // The seal list is stored as the response returned it. A caller needing images
                // must fetch each one separately, as EnterPriseSealListTask does.
                ResultSession.dataMap.put("ENTERPRISE_SEAL_LIST", enterPriseSealResponse.getEnterpriseSeal());
                SignetCoreUtils.sendMessage(2110, null, handler);
            }
        } catch (SignetException exception) {
            SignetCoreUtils.reportErrorAndSend(exception, handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
    }

    private EnterPriseSealTask() {

    }
}
