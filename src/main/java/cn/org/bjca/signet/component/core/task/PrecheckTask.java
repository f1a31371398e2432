/*
 * Asks the server which path an activation request should take and starts that path. run() builds
 * a precheck request from the APP_ID and device info. Depending on the request code held in
 * ResultSession.dataMap, it adds either an activation code or the user's identity details from the
 * Bundle. A successful reply starts RegWithAuthCodeTask or ActiveDeviceTask on a new thread stored
 * in SignetCoreApiActivity.currentThread, or sends message 2025 when the server reports no user;
 * errors go to the Handler.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.ActiveCodeBean;
import cn.org.bjca.signet.component.core.bean.params.UserInfoBean;
import cn.org.bjca.signet.component.core.bean.protocols.PrecheckRequest;
import cn.org.bjca.signet.component.core.bean.protocols.PrecheckResponse;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

/**
 * Performs a pre-check before executing the actual backend operation.
 * Dispatches to registration, activation, or error handling based on the precheck result.
 *
 */
public final class PrecheckTask implements BundleKeys, ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    private Bundle bundle;

    public PrecheckTask(Context context, Handler handler, Bundle bundle){
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;

        AuthDialogs.showProgress(context);
    }

    @Override
    public final void run() {
        // Looper.prepare() throws if this thread already has a Looper, so the task must run on a
        // fresh thread; the Looper lets code called during run() create Handlers here.
        Looper.prepare();
        try {
            PrecheckRequest precheckRequest = new PrecheckRequest();
            precheckRequest.setAppId(ConfigPrefs.readConfig(context, "APP_ID"));
            precheckRequest.setDeviceInfo(SignetCoreUtils.collectDeviceInfo(context));
            // The request code is converted to text and then parsed, so a missing entry becomes
            // "null" and fails with a NumberFormatException, which the general catch handles.
            switch (Integer.parseInt(String.valueOf(ResultSession.dataMap.get("REQ_CODE")))){
                case 1005:
                case 1003:
                case 2201:
                    // For request codes 1005, 1003 and 2201, the Bundle's activation-code JSON
                    // decides the user type. Oper type ActiveEnterprise or
                    // ActiveEnterpriseOperator, in any case, gives ENTERPRISE; any other type or a
                    // null bean gives PERSONAL.
                    String reactiveParam = bundle.getString("BUNDLE_KEY_ACTIVE_CODE");
                    ActiveCodeBean activeCodeBean = JsonUtils.fromJson2(reactiveParam, ActiveCodeBean.class);
                    if (activeCodeBean != null
                            && ("ActiveEnterprise".equalsIgnoreCase(activeCodeBean.getOperType())
                            || "ActiveEnterpriseOperator".equalsIgnoreCase(activeCodeBean.getOperType()))) {
                        precheckRequest.setUserType("ENTERPRISE");
                    } else {
                        precheckRequest.setUserType("PERSONAL");
                    }
                    if (activeCodeBean == null) {
                        precheckRequest.setAuthCode("");
                    } else {
                        // The auth code sent is the parsed bean re-serialised to JSON and
                        // base64-encoded from its UTF-8 bytes, not the Bundle string as received.
                        precheckRequest.setAuthCode(StringUtils.encodeBase64(JsonUtils.toJson2(activeCodeBean).getBytes("utf-8")));
                    }
                    break;
                // Request code 1012 sends the identity details and both ID card pictures and
                // always marks the user PERSONAL; other codes send only app and device data.
                case 1012:
                    /* 填充用户身份信息 */
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setName(bundle.getString("BUNDLE_KEY_USER_NAME"));
                    userInfoBean.setIdCard(bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
                    userInfoBean.setIdCardType(bundle.getString("BUNDLE_KEY_CARD_TYPE"));
                    userInfoBean.setIdCardPositivePicture(bundle.getString("BUNDLE_KEY_IDCARD_POSPIC_FIELD"));
                    userInfoBean.setIdCardNegtivePicture(bundle.getString("BUNDLE_KEY_IDCARD_NEGPIC_FIELD"));
                    precheckRequest.setUserInfo(userInfoBean);
                    precheckRequest.setUserType("PERSONAL");
                    break;
                default:
                    break;
            }
            PrecheckResponse precheckResponse = HttpUtils.requestObject(context, "m2/precheck", JsonUtils.toJson2(precheckRequest), PrecheckResponse.class);
            if (precheckResponse.getErrCode().equalsIgnoreCase("0")) {
                // Any successful result other than AUTHCODE_RIGHT or NO_USER falls through to
                // device activation.
                if (precheckResponse.getResult().equalsIgnoreCase("AUTHCODE_RIGHT")) {
                    SignetCoreApiActivity.currentThread = new Thread(new RegWithAuthCodeTask(context, handler, bundle));
                    SignetCoreApiActivity.currentThread.start();
                } else if (precheckResponse.getResult().equalsIgnoreCase("NO_USER")) {
                    SignetCoreUtils.sendMessage(2025, null, this.handler);
                } else {
                    SignetCoreApiActivity.currentThread = new Thread(new ActiveDeviceTask(context, handler, bundle));
                    SignetCoreApiActivity.currentThread.start();
                }
            } else {
                // Error 0x80001009 keeps the server's own code through reportErrorAndSend. Every
                // other error is reported as 0x81100002 with the server's message under message
                // 2111.
                if (precheckResponse.getErrCode().equalsIgnoreCase("0x80001009")) {
                    throw new SignetException(precheckResponse.getErrCode(), precheckResponse.getErrMsg());
                }
                ResultSession.dataMap.put("ERR_CODE", "0x81100002");
                ResultSession.dataMap.put("ERR_MSG", precheckResponse.getErrMsg());
                SignetCoreUtils.sendMessage(2111, null, this.handler);
            }
        } catch (SignetException e) {
            SignetCoreUtils.reportErrorAndSend(e, this.handler);
        } catch (Exception e) {
            SignetException exception = new SignetException(e.getMessage());
            SignetCoreUtils.reportErrorAndSend(exception, this.handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
        // Posting quit and then looping lets messages queued ahead of it on this thread be handled
        // before the loop ends, after which run() returns and the thread can finish.
        final Looper looper = Looper.myLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                looper.quit();
            }
        });
        Looper.loop();
    }
}
