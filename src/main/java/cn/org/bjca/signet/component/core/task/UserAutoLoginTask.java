/*
 * Logs the current MSSP user in automatically, sending the app id, collected device info and MSSP
 * id. It then picks one of four outcomes from the server error code and the REQ_CODE value found
 * in the shared ResultSession.dataMap after the request. Three outcomes report through the map
 * with message 2110, or through an exception. Only the plain success path stores the new access
 * token and handwriting image via UserInfoDao and sends message 2117 instead. The progress dialog
 * opened by the constructor is closed in run()'s finally block.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginResponse;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;

/**
 * 用户自动登录任务
 */
public final class UserAutoLoginTask implements Runnable, ApiPaths {
    private Context context;
    private Handler handler;

    /**
     * @param context 应用的context
     * @param handler 应用的消息队列handler
     */
    public UserAutoLoginTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        AuthDialogs.showProgress(this.context);
    }

    // 自动登录进行逻辑处理，请求接口
    @Override
    public void run() {
        try {
            UserAutoLoginRequest userAutoLoginRequest = new UserAutoLoginRequest();
            userAutoLoginRequest.setAppId(ConfigPrefs.readConfig(context, "APP_ID"));
            userAutoLoginRequest.setDeviceInfo(SignetCoreUtils.collectDeviceInfo(context));
            userAutoLoginRequest.setMsspID(ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID"));
            UserAutoLoginResponse userAutoLoginResponse = HttpUtils.requestObject(context, "m2/userlogin",
                    JsonUtils.toJson2(userAutoLoginRequest), UserAutoLoginResponse.class);
            // REQ_CODE is read from the shared map after the request returns, not from the
            // response. String.valueOf turns a missing entry into "null", which makes
            // Integer.parseInt throw an unchecked NumberFormatException that leaves run() after
            // the finally block.
            int statusCode = Integer.parseInt(String.valueOf(ResultSession.dataMap.get("REQ_CODE")));
            // Code "0" with status 1080 is reported as success. USER_STATE_CODE is then the server
            // code when a local certificate exists, and "0x14300001" otherwise.
            if (userAutoLoginResponse.getErrCode().equalsIgnoreCase("0") && statusCode == 1080) {
                // true when a local certificate exists for the current MSSP id
                boolean certExists = UserInfoDao.getInstance(context).hasCertificates(ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID"));
                String message = certExists ? userAutoLoginResponse.getErrCode()
                        : "0x14300001";
                ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                ResultSession.dataMap.put("ERR_MSG", "成功");
                ResultSession.dataMap.put("USER_STATE_CODE", message);
                SignetCoreUtils.sendMessage(2110, null, handler);
            } else if (!userAutoLoginResponse.getErrCode().equalsIgnoreCase("0")) {
                // A non-"0" code with status 1080 is still reported as success and passes the
                // server code on as USER_STATE_CODE. With any other status it becomes an exception
                // carrying that code and message.
                if (statusCode == 1080) {
                    ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                    ResultSession.dataMap.put("ERR_MSG", "成功");
                    ResultSession.dataMap.put("USER_STATE_CODE", userAutoLoginResponse.getErrCode());
                    SignetCoreUtils.sendMessage(2110, null, handler);
                } else {
                    throw new SignetException(userAutoLoginResponse.getErrCode(), userAutoLoginResponse.getErrMsg());
                }
            } else {
                // Code "0" with any status other than 1080: the returned token and handwriting
                // image replace the stored fields of the current MSSP account. Message 2117 is
                // then sent without ERR_CODE or ERR_MSG being written to the map.
                UserInfoDao.getInstance(context).updateField(
                        ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID"),
                        "_TOKEN", userAutoLoginResponse.getAccessToken());
                UserInfoDao.getInstance(context).updateField(
                        ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID"),
                        "_HANDWRITE_IMG", userAutoLoginResponse.getSignImage());
                SignetCoreUtils.sendMessage(2117, null, handler);
            }
        } catch (SignetException exception) {
            SignetCoreUtils.reportErrorAndSend(exception, handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
    }

    private UserAutoLoginTask() {
    }
}
