/*
 * Registers an account for an anonymous user ID with the auth code from the bundle, the app ID and
 * the device info, posting to m2/regwithuseraccount. On success it makes the returned user ID the
 * current account and stores the app policy, the access token and the phone number in the same
 * places ActiveDeviceTask uses. It then sends the same message 2114. Any SignetException is sent
 * to the handler, and the loading indicator shown by the constructor is dismissed in finally on
 * both paths.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.RegWithUserAccountRequest;
import cn.org.bjca.signet.component.core.bean.protocols.RegWithUserAccountResponse;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.data.GlobalData;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.store.UserStore;
import cn.org.bjca.signet.component.core.util.CommonUtil;
import cn.org.bjca.signet.component.core.util.DialogUtil;
import cn.org.bjca.signet.component.core.util.HttpUtil;
import cn.org.bjca.signet.component.core.util.JsonUtil;
import cn.org.bjca.signet.component.core.util.PrefUtil;

import java.util.HashMap;
import java.util.Map;

public class RegUserAccountTask implements CoreConstants.BundleKey, CoreConstants.ApiPath, Runnable {

    private Context context;
    private Handler handler;
    private Bundle bundle;
    /**
     * Key under which the anonymous ID is placed in the request's userInfo map.
     */
    private final String accountKey = "USER_ACCOUNT";

    private RegUserAccountTask() {
    }

    public RegUserAccountTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        DialogUtil.showLoading(context);
    }

    @Override
    public void run() {

        try {
            //1.用户注册
            RegWithUserAccountRequest regWithUserAccountRequest = new RegWithUserAccountRequest();
            regWithUserAccountRequest.setAuthCode(bundle.getString("BUNDLE_KEY_ANONYMOUS_AUTHCODE"));
            regWithUserAccountRequest.setAppId(PrefUtil.getString(context, "APP_ID"));
            regWithUserAccountRequest.setVersion("2.0");
            // The map holds a single entry: USER_ACCOUNT mapped to the anonymous ID.
            Map<String, Object> userInfo = new HashMap<>();
            userInfo.put(accountKey, bundle.getString("BUNDLE_KEY_ANONYMOUS_ID"));
            regWithUserAccountRequest.setUserInfo(userInfo);
            regWithUserAccountRequest.setDeviceInfo(CommonUtil.getDeviceInfo(context));

            RegWithUserAccountResponse response = HttpUtil.post(context, "m2/regwithuseraccount",
                    JsonUtil.toJson(regWithUserAccountRequest), RegWithUserAccountResponse.class);

            if (response.getErrCode().equalsIgnoreCase("0")) {
                //2.保存用户信息
                PrefUtil.putString(context, "CURRENT_MSSP_ID", response.getUserId());
                PrefUtil.putString(context, "APP_POLICY", response.getAppPolicy());
                GlobalData.PARAMS.put("USER_MSSPID", response.getUserId());
                GlobalData.PARAMS.put("USER_MOBILE", response.getMobile());
                // initUser runs before the setValue calls, which key their values by the same user
                // ID.
                UserStore.getInstance(context).initUser(response.getUserId());
                UserStore.getInstance(context).setValue(response.getUserId(), "_TOKEN", response.getAccessToken());
                UserStore.getInstance(context).setValue(response.getUserId(), "_USER_PHONE", response.getMobile());
                CommonUtil.sendMessage(2114, null, handler);
            } else {
                throw new SignetException(response.getErrMsg());
            }
        } catch (SignetException e) {
            CommonUtil.sendError(e, handler);
        } finally {
            // Dismissing here covers success and caught errors alike, unlike the other tasks,
            // which leave this to later handling.
            DialogUtil.dismissLoading();
        }
    }
}
