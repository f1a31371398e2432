/*
 * Registers a new user from details collected earlier in ResultSession, then activates that user.
 * run builds the user info from the cached name, mobile, ID card number and both ID card pictures,
 * and posts it to selfreg. It passes the returned activation code to a new RegWithAuthCodeTask on
 * its own thread, kept as SignetCoreApiActivity.currentThread. That task sends the final result to
 * the same handler; this one reports only its own errors.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.SelfRegUserInfo;
import cn.org.bjca.signet.component.core.bean.protocols.SelfRegRequest;
import cn.org.bjca.signet.component.core.bean.protocols.SelfRegResponse;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;

/**
 * 注册
 */
public final class SelfRegTask implements BundleKeys, ApiPaths, Runnable {



    private Context context;
    private Handler handler;
    private Bundle bundle;

    private SelfRegTask() {
    }

    public SelfRegTask(Context pContext, Handler pHandler, Bundle pBundle) {
        context = pContext;
        handler = pHandler;
        AuthDialogs.showProgress(pContext);
    }

    @Override
    public void run() {
        try {
            SelfRegRequest request = new SelfRegRequest();
            request.setAppId(ConfigPrefs.readConfig(context, "APP_ID"));
            SelfRegUserInfo info = new SelfRegUserInfo();
            info.setName(ResultSession.stringCache.get("USER_NAME"));
            // String.valueOf turns a missing mobile into the text null instead of a null field.
            info.setMobile(String.valueOf(ResultSession.dataMap.get("USER_MOBILE")));
            // This task only ever sends the SF ID type.
            info.setIdCardType("SF");
            info.setIdCard(ResultSession.stringCache.get("USER_ID_CARD_NUMBER"));
            info.setIdCardPositivePicture(ResultSession.stringMap.get("TEMP_ID_POSPIC_FIELD"));
            info.setIdCardNegtivePicture(ResultSession.stringMap.get("TEMP_ID_NEGPIC_FIELD"));
            request.setUserInfo(info);

            SelfRegResponse response = HttpUtils.requestObject(context, "m2/selfreg", JsonUtils.toJson2(request), SelfRegResponse.class);
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                // On a rejected registration no activation is started.
                throw new SignetException(response.getErrMsg());
            }

            Bundle actBundle = new Bundle();
            // The code goes under the key RegWithAuthCodeTask reads, so it passes through the same
            // parsing and user-type choice as a code supplied by the caller.
            actBundle.putString("BUNDLE_KEY_ACTIVE_CODE", response.getAuthCode());

            // A new thread is needed because RegWithAuthCodeTask prepares a looper on whichever
            // thread runs it.
            SignetCoreApiActivity.currentThread = new Thread(new RegWithAuthCodeTask(context, handler, actBundle));
            SignetCoreApiActivity.currentThread.start();


        } catch (SignetException se) {
            SignetCoreUtils.reportErrorAndSend(se, handler);
        } finally {
            AuthDialogs.dismissProgress();
        }

    }
}
