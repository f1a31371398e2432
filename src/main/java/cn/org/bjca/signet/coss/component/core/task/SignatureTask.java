/*
 * Registers an anonymous user with REG_WITH_USER_ACCOUNT, sending the app id, the bundle's
 * authorisation code and account, a fixed version and the device info. From the reply it saves the
 * user id as CURRENT_MSSP_ID and the app policy in preferences. The token and mobile go to tempMap
 * and the user id to resultMap, then 2023 is sent. Errors go to showErrorAndNotify, and the
 * loading popup closes in every case.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 匿名用户注册（1020）：以应用内账号与授权码注册（regwithuseraccount），记录当前用户、应用策略与令牌，
 * 随后打开设置PIN码页面（2023），以所设PIN码生成密钥申请证书
 */
public class SignatureTask implements ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    private Bundle bundle;

    public SignatureTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            Map<String, Object> userInfo = new LinkedHashMap<String, Object>();
            // The bundle should carry BUNDLE_KEY_ANONYMOUS_ID and BUNDLE_KEY_ANONYMOUS_AUTHCODE;
            // Bundle.getString gives null for a missing key, and that null is sent.
            userInfo.put("USER_ACCOUNT", bundle.getString("BUNDLE_KEY_ANONYMOUS_ID"));
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("appId", SignetCossApiCore.getInstance().getAppId());
            request.put("authCode", bundle.getString("BUNDLE_KEY_ANONYMOUS_AUTHCODE"));
            request.put("version", "2.0");
            request.put("userInfo", userInfo);
            request.put("deviceInfo", CossUtils.buildDeviceInfo(context));
            // Posted through postM2 with no access token.
            Map<String, Object> reply = TaskSupport.postM2(context, REG_WITH_USER_ACCOUNT, request);
            String msspId = (String) reply.get("userId");

            // Saved to preferences before 2023 is sent, so later tasks that read CURRENT_MSSP_ID
            // and APP_POLICY find this user's values.
            PrefUtils.putString(context, "CURRENT_MSSP_ID", msspId);
            PrefUtils.putString(context, "APP_POLICY", (String) reply.get("appPolicy"));
            // The token is kept in tempMap, not in preferences.
            ResultStore.tempMap.put("TEMP_TOKEN", (String) reply.get("accessToken"));
            ResultStore.tempMap.put("TEMP_USER_PHONE", (String) reply.get("mobile"));
            ResultStore.resultMap.put("USER_MSSPID", msspId);
            CossUtils.sendMessage(2023, null, handler);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
