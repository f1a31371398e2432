/*
 * Logs the current account in again, using the app ID, the device info and the stored MSSP ID,
 * then branches on REQ_CODE. For code 1080 it only reports a user state: it resets GlobalData,
 * puts USER_STATE_CODE and sends message 2110, whether the login succeeded or failed. For any
 * other code, success stores the new access token and handwritten signature image under the
 * account and sends 2117, while failure is thrown with its code and sent as an error.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginResponse;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.data.GlobalData;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.store.UserStore;
import cn.org.bjca.signet.component.core.util.CommonUtil;
import cn.org.bjca.signet.component.core.util.DialogUtil;
import cn.org.bjca.signet.component.core.util.HttpUtil;
import cn.org.bjca.signet.component.core.util.JsonUtil;
import cn.org.bjca.signet.component.core.util.PrefUtil;

public class AutoLoginTask implements CoreConstants.ApiPath, Runnable {
    private Context context;
    private Handler handler;

    private AutoLoginTask() {
    }

    /**
     * 用户自动登录任务起始
     */
    public AutoLoginTask(Context c, Handler h) {
        this.context = c;
        this.handler = h;
        DialogUtil.showLoading(context);
    }


    @Override
    public void run() {
        try {

            UserAutoLoginRequest request = new UserAutoLoginRequest();
            request.setAppId(PrefUtil.getString(context, "APP_ID"));
            request.setDeviceInfo(CommonUtil.getDeviceInfo(context));
            request.setMsspID(PrefUtil.getString(context, "CURRENT_MSSP_ID"));
            UserAutoLoginResponse response = HttpUtil.post(context,
                    "m2/userlogin", JsonUtil.toJson(request), UserAutoLoginResponse.class);
            // REQ_CODE is read only after the login post, so the request is sent whatever the
            // code.
            int reqCode = Integer.parseInt(String.valueOf(GlobalData.PARAMS.get("REQ_CODE")));
            if (response.getErrCode().equalsIgnoreCase("0") && reqCode == 1080) {
                String userState = "";
                // For a successful 1080 login the state is "0" only when UserStore holds the
                // current account; otherwise 0x14300001 is reported.
                if (UserStore.getInstance(context).hasUser(PrefUtil.getString(context, "CURRENT_MSSP_ID")))
                    userState = response.getErrCode();
                else
                    userState = "0x14300001";

                // GlobalData.reset runs before the put, so the state code is written after the
                // reset.
                GlobalData.reset();
                GlobalData.PARAMS.put("USER_STATE_CODE", userState);
                CommonUtil.sendMessage(2110, null, handler);
            } else {
                if (response.getErrCode().equalsIgnoreCase("0")) {
                    // The account ID is read from preferences again for each store; the token
                    // replaces the one written at activation.
                    UserStore.getInstance(context).setValue(PrefUtil.getString(context, "CURRENT_MSSP_ID"),
                            "_TOKEN", response.getAccessToken());
                    UserStore.getInstance(context).setValue(PrefUtil.getString(context, "CURRENT_MSSP_ID"),
                            "_HANDWRITE_IMG", response.getSignImage());
                    CommonUtil.sendMessage(2117, null, handler);
                } else {
                    // For 1080 a login failure is reported as a state code through message 2110,
                    // not as an error.
                    if (reqCode == 1080) {
                        GlobalData.reset();
                        GlobalData.PARAMS.put("USER_STATE_CODE", response.getErrCode());
                        CommonUtil.sendMessage(2110, null, handler);
                    } else {
                        throw new SignetException(response.getErrCode(), response.getErrMsg());
                    }
                }
            }
        } catch (SignetException e) {
            CommonUtil.sendError(e, handler);
        }
    }

}
