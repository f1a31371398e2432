/*
 * Checks whether the key for a given MSSP id can be used. It first requires a local certificate,
 * then asks the server for the key state and treats PIN_LOCKED as an error. The MSSP id comes from
 * the bundle rather than from config, and this task neither shows nor dismisses a progress dialog.
 * Success writes the result code and message to the shared ResultSession.dataMap and sends message
 * 2110; every SignetException is reported through SignetCoreUtils.reportErrorAndSend.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;

/**
 * 获取key容器使用状态
 */
public final class GetKeyStateTask implements Runnable {
    private Context context;
    private Bundle bundle;
    private Handler handler;

    /**
     * @param context 应用的context
     * @param bundle  应用的消息包
     * @param handler 应用的消息队列handler
     */
    private GetKeyStateTask(Context context, Bundle bundle, Handler handler) {
        this.context = context;
        this.bundle = bundle;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            String curMsspID = bundle.getString("BUNDLE_KEY_MSSP_ID");
            // true when a local certificate exists for the MSSP id
            boolean certExists = UserInfoDao.getInstance(context).hasCertificates(curMsspID);
            // Without a local certificate no request is made, and the error carries the explicit
            // code 0x14300001 along with its message.
            if (!certExists) {
                throw new SignetException("0x14300001","本地无证书");
            }else {
                String accessToken = UserInfoDao.getInstance(context).getField(curMsspID, "_TOKEN");
                GetKeyStateRequest getKeyStateRequest = new GetKeyStateRequest();
                getKeyStateRequest.setAccessToken(accessToken);
                // The request object itself is passed here, not JSON text from JsonUtils.toJson2
                // as in the other tasks.
                GetKeyStateResponse getKeyStateResponse = HttpUtils.requestObject(context, "m2/getuserkeystate", getKeyStateRequest, GetKeyStateResponse.class);
                if (!getKeyStateResponse.getErrCode().equalsIgnoreCase("0")) {
                    throw new SignetException(getKeyStateResponse.getErrMsg());
                } else {
                    String keyState = getKeyStateResponse.getState();
                    // Only PIN_LOCKED is rejected, compared ignoring case, and any other state
                    // string counts as success. The error message embeds the lock time as
                    // formatted by SignetCoreUtils.formatDuration.
                    if (keyState.equalsIgnoreCase("PIN_LOCKED")) {
                        throw new SignetException("密钥已冻结,请 " + SignetCoreUtils.formatDuration(getKeyStateResponse.getLockTime()) + "后重试");
                    } else {
                        ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                        ResultSession.dataMap.put("ERR_MSG", "成功");
                        SignetCoreUtils.sendMessage(2110, null, handler);
                        return;
                    }
                }
            }

        } catch (SignetException exception) {
            SignetCoreUtils.reportErrorAndSend(exception, handler);
            return;
        }
    }

    private GetKeyStateTask() {

    }
}
