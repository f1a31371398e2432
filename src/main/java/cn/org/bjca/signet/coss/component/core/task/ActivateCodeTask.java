/*
 * Runs one activation request on a worker thread and routes on to the next step. The constructor
 * reads REQ_CODE and shows a loading popup. run picks an endpoint from the bundle and the request
 * code, then posts to it. It records the returned user id and policy in preferences and the token
 * and user details in the shared maps. Finally it either starts certificate generation or sends
 * 2023.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.config.RequestCodes;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 激活用户：用户ID申请证书（askForCert）、扫码得到的激活码（regwithauthcode）、
 * 核验身份后激活（regWithAuthCodeWithIdenVerify）。成功后记录当前用户、应用策略与令牌；
 * 调用方已传入PIN码时以其生成密钥申请证书，否则打开设置PIN码页面（2023）。
 */
public class ActivateCodeTask implements ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    private Bundle bundle;
    private int reqCode;

    public ActivateCodeTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        // REQ_CODE must already be in ResultStore.resultMap. String.valueOf followed by parseInt
        // accepts either an Integer or its text, but an absent entry gives "null", which parseInt
        // rejects with NumberFormatException.
        this.reqCode = Integer.parseInt(String.valueOf(ResultStore.resultMap.get("REQ_CODE")));
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("appId", SignetCossApiCore.getInstance().getAppId());
            request.put("authCode", bundle.getString("BUNDLE_KEY_ACTIVE_CODE"));
            request.put("deviceInfo", CossUtils.buildDeviceInfo(context));
            String path;
            // A user name in the bundle selects identity verification, whatever the request code.
            // Otherwise, 1003 or 1004 use the auth-code path, and every other code, for example
            // 2201, asks for a certificate.
            if (bundle.containsKey("BUNDLE_KEY_USER_NAME")) {
                path = REG_WITH_AUTH_CODE_WITH_IDEN_VERIFY;
                request.put("name", bundle.getString("BUNDLE_KEY_USER_NAME"));
                request.put("idCardNumber", bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
                request.put("type", bundle.getString("BUNDLE_KEY_CARD_TYPE"));
            } else if (reqCode == 1003 || reqCode == 1004) {
                path = REG_WITH_AUTH_CODE;
            } else {
                path = ASK_FOR_CERT;
            }
            Map<String, Object> data = TaskSupport.post(context, path, request);
            String msspId = (String) data.get("msspId");

            // AddSignTask later reads CURRENT_MSSP_ID to find the active user's offline
            // certificate.
            PrefUtils.putString(context, "CURRENT_MSSP_ID", msspId);
            PrefUtils.putString(context, "APP_POLICY", (String) data.get("policy"));
            ResultStore.tempMap.put("TEMP_TOKEN", (String) data.get("accessToken"));
            ResultStore.tempMap.put("TEMP_USER_NAME", (String) data.get("name"));
            ResultStore.tempMap.put("TEMP_USER_PHONE", (String) data.get("mobile"));
            ResultStore.resultMap.put("USER_MSSPID", msspId);
            ResultStore.resultMap.put("USER_NAME", data.get("name"));
            ResultStore.resultMap.put("USER_MOBILE", data.get("mobile"));

            // Example: 1004 posts to the auth-code path and, because it is in WITH_PIN_CODES, goes
            // on to CertGenTask; 1003 takes the same path but sends 2023 instead.
            if (RequestCodes.WITH_PIN_CODES.contains(reqCode)) {
                // The host's PIN (2203 put it in USER_PIN before its page).
                if (bundle.containsKey("BUNDLE_KEY_GEN_CERT_PIN")) {
                    ResultStore.resultMap.put("USER_PIN", bundle.getString("BUNDLE_KEY_GEN_CERT_PIN"));
                }
                // The task shows its loading popup when built, so it is built on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // CertGenTask runs on a fresh thread, off the UI thread that built it.
                        new Thread(new CertGenTask(context, handler, SignetCossApiCore.getInstance().getAppId())).start();
                    }
                });
            } else {
                CossUtils.sendMessage(2023, null, handler);
            }
        } catch (CossException e) {
            // Only CossException is turned into an error message here; the loading popup is still
            // dismissed by finally.
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
