/*
 * Activates a user on this device with an activation code taken from the bundle. run picks the
 * user type from the code's operation type, then sends the code, app id and device info to
 * regwithauthcode. On success it creates the local user row, stores phone, name and token, and
 * saves the app policy and current mssp id that later tasks read. Results go to ResultSession and
 * the handler: 2114 on success, 2111 on a server error. run prepares a looper on its own thread
 * and quits it at the end.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.bean.params.ActiveCodeBean;
import cn.org.bjca.signet.component.core.bean.protocols.RegWithAuthCodeResponse;
import cn.org.bjca.signet.component.core.bean.protocols.RegwithAuthCodeRequest;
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
import cn.org.bjca.signet.component.core.utils.StringUtils;

/**
 * 使用激活码激活
 */
public final class RegWithAuthCodeTask implements BundleKeys, ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    private Bundle bundle;

    /**
     * Created once per task instance, so each instance carries one request.
     */
    private RegwithAuthCodeRequest regRequest = new RegwithAuthCodeRequest();
    private RegWithAuthCodeResponse regResponse;

    private RegWithAuthCodeTask() {
    }

    public RegWithAuthCodeTask(Context pContext, Handler pHandler, Bundle pBundle) {
        context = pContext;
        handler = pHandler;
        bundle = pBundle;
        AuthDialogs.showProgress(pContext);
    }

    @Override
    public void run() {

        // Gives this worker thread a looper. Looper.prepare throws if the thread already has one,
        // so each run needs a fresh thread, as SelfRegTask provides.
        Looper.prepare();

        String activeCode = bundle.getString("BUNDLE_KEY_ACTIVE_CODE");
        // The code may be JSON for an ActiveCodeBean; when parsing yields null, the raw string is
        // sent unchanged.
        ActiveCodeBean localActiveCode = JsonUtils.fromJson2(activeCode, ActiveCodeBean.class);

        // ActiveEnterprise and ActiveEnterpriseOperator, in any letter case, mark an enterprise
        // user; everything else, including an unparsed code, is personal.
        if (localActiveCode != null && ("ActiveEnterprise".equalsIgnoreCase(localActiveCode.getOperType())
                || "ActiveEnterpriseOperator".equalsIgnoreCase(localActiveCode.getOperType()))) {
            regRequest.setUserType("ENTERPRISE");
        } else {
            regRequest.setUserType("PERSONAL");
        }

        regRequest.setAppId(ConfigPrefs.readConfig(context, "APP_ID"));

        try {
            if (localActiveCode != null) {
                // A parsed code is serialised back to JSON and Base64-encoded from its UTF-8 bytes
                // before sending.
                activeCode = StringUtils.encodeBase64(JsonUtils.toJson2(localActiveCode).getBytes("utf-8"));
            }

            regRequest.setAuthCode(activeCode);
            regRequest.setDeviceInfo(SignetCoreUtils.collectDeviceInfo(context));
            regResponse = HttpUtils.requestObject(context, "m2/regwithauthcode", JsonUtils.toJson2(regRequest), RegWithAuthCodeResponse.class);

            // A server rejection is reported as 0x81200001 with the server's message, and no user
            // data is stored.
            if (!regResponse.getErrCode().equalsIgnoreCase("0")) {
                ResultSession.dataMap.put("ERR_CODE", "0x81200001");
                ResultSession.dataMap.put("ERR_MSG", regResponse.getErrMsg());
                SignetCoreUtils.sendMessage(2111, null, handler);
            } else {

                // The row must exist before the field updates that follow write into it.
                UserInfoDao.getInstance(context).insertUser(regResponse.getMsspID());
                UserInfoDao.getInstance(context).updateField(regResponse.getMsspID(), "_USER_PHONE", regResponse.getMobile());
                UserInfoDao.getInstance(context).updateField(regResponse.getMsspID(), "_USER_NAME", regResponse.getName());
                UserInfoDao.getInstance(context).updateField(regResponse.getMsspID(), "_TOKEN", regResponse.getAccessToken());

                // OfflineCertTask, ReqChallengeSignTask and SignDataFinishTask read these two
                // settings to find the user and the certificate policies.
                ConfigPrefs.writeConfig(context, "APP_POLICY", regResponse.getAppPolicy());
                ConfigPrefs.writeConfig(context, "CURRENT_MSSP_ID", regResponse.getMsspID());

                ResultSession.dataMap.put("USER_MSSPID", regResponse.getMsspID());
                ResultSession.dataMap.put("USER_MOBILE", regResponse.getMobile());
                ResultSession.dataMap.put("USER_NAME", regResponse.getName());

                SignetCoreUtils.sendMessage(2114, null, handler);
            }

        } catch (Exception e) {
            // Any failure, including encoding or network errors, is wrapped and reported, and the
            // looper is still quit afterwards.
            SignetCoreUtils.reportErrorAndSend(new SignetException(e.getMessage()), handler);
        } finally {
            AuthDialogs.dismissProgress();
        }

        // The looper is asked to quit first, so Looper.loop handles the messages already due and
        // then returns, letting the thread end after the task.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
