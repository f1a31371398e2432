/*
 * Registers a user by account and auth code and makes the returned user the current one. run sends
 * the bundle's auth code and account, the configured app id and the collected device info to
 * m2/regwithuseraccount. On success it stores the user id as CURRENT_MSSP_ID, saves the app policy
 * and session values, and writes a user row with the token and phone. It then sends message 2114,
 * the same success message that device activation uses.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.RegWithUserAccountRequest;
import cn.org.bjca.signet.component.core.bean.protocols.RegWithUserAccountResponse;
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

import java.util.HashMap;

public final class RegWithUserAccountTask implements BundleKeys, ApiPaths, Runnable {

    private Bundle bundle;
    private Handler handler;
    private Context context;
    private String userAccount;

    private RegWithUserAccountTask(){}
    /**
     * The progress dialog opened here is closed in run's finally block on every exit path.
     */
    public RegWithUserAccountTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        AuthDialogs.showProgress(this.context);
    }

    @Override
    public final void run() {

        try {

            RegWithUserAccountRequest request = new RegWithUserAccountRequest();
            request.setAuthCode(bundle.getString("BUNDLE_KEY_ANONYMOUS_AUTHCODE"));
            request.setAppId(ConfigPrefs.readConfig(context, "APP_ID"));
            request.setVersion("2.0");
            HashMap<String,String> userInfoMap = new HashMap<>();
            // The account id goes into the user info map under USER_ACCOUNT. Unlike device
            // activation, no name or ID number is sent.
            userInfoMap.put("USER_ACCOUNT",bundle.getString("BUNDLE_KEY_ANONYMOUS_ID"));
            request.setUserInfo(userInfoMap);
            request.setDeviceInfo(SignetCoreUtils.collectDeviceInfo(context));

            final RegWithUserAccountResponse response = HttpUtils.requestObject(context,
                        "m2/regwithuseraccount", JsonUtils.toJson2(request), RegWithUserAccountResponse.class);
            if(!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrMsg());
            } else {
                //数据保存到数据库
                ConfigPrefs.writeConfig(context, "CURRENT_MSSP_ID", response.getUserId());
                ConfigPrefs.writeConfig(context, "APP_POLICY", response.getAppPolicy());
                ResultSession.dataMap.put("USER_MSSPID", response.getUserId());
                ResultSession.dataMap.put("USER_MOBILE", response.getMobile());
                // The row is inserted before the token and phone updates, which are keyed by the
                // same user id.
                UserInfoDao.getInstance(context).insertUser(response.getUserId());
                UserInfoDao.getInstance(context).updateField(response.getUserId(), "_TOKEN", response.getAccessToken());
                UserInfoDao.getInstance(context).updateField(response.getUserId(), "_USER_PHONE", response.getMobile());
                SignetCoreUtils.sendMessage(2114, null, handler); // 成功通知
            }
        } catch (SignetException e) {
            // Only SignetException reaches the handler. The return still runs the finally block.
            SignetCoreUtils.reportErrorAndSend(e, handler);
            return;
        } finally {
            AuthDialogs.dismissProgress();
        }

    }

}
