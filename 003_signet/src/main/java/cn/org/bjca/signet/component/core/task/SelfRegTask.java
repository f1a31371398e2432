/*
 * Registers a new user with the server from values gathered earlier in DataCache, then hands the
 * returned code to an activation task. run fills the user info with name, mobile, ID number and
 * both ID-card pictures, posts it to m2/selfreg, and requires error code "0". On success it starts
 * ActivateTask on a new thread stored in SignetCoreApiActivity.workThread, and a CoreException
 * goes to the handler instead.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.SelfRegUserInfo;
import cn.org.bjca.signet.component.core.bean.protocols.SelfRegRequest;
import cn.org.bjca.signet.component.core.bean.protocols.SelfRegResponse;
import cn.org.bjca.signet.component.core.cache.DataCache;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.exception.CoreException;
import cn.org.bjca.signet.component.core.utils.ConfigUtil;
import cn.org.bjca.signet.component.core.utils.ContextUtil;
import cn.org.bjca.signet.component.core.utils.HandlerUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;

public class SelfRegTask implements CoreConstants.BundleKey, CoreConstants.CityCode, CoreConstants.ApiPath, Runnable {

    private Context context;
    private Handler handler;
    private Bundle requestBundle;

    private SelfRegTask() {
    }

    public SelfRegTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.requestBundle = bundle;
        // ContextUtil is set up at construction, before run executes on another thread.
        ContextUtil.init(context);
    }

    @Override
    public void run() {

        // The lock is on this task object, so it only serializes run calls made on the same
        // instance.
        synchronized (this) {
            try {
                SelfRegRequest selfRegRequest = new SelfRegRequest();
                selfRegRequest.setAppId(ConfigUtil.getConfig(this.context, "APP_ID"));
                SelfRegUserInfo info = new SelfRegUserInfo();
                info.setName(DataCache.INPUT_MAP.get("USER_NAME"));
                // String.valueOf turns the cached object into text, and a missing entry becomes
                // the text "null".
                info.setMobile(String.valueOf(DataCache.DATA_MAP.get("USER_MOBILE")));
                info.setIdCardType("SF");
                info.setIdCard(DataCache.INPUT_MAP.get("USER_ID_CARD_NUMBER"));
                info.setIdCardPositivePicture(DataCache.TEMP_MAP.get("TEMP_ID_POSPIC_FIELD"));
                info.setIdCardNegtivePicture(DataCache.TEMP_MAP.get("TEMP_ID_NEGPIC_FIELD"));
                selfRegRequest.setUserInfo(info);

                // A non-"0" error code becomes a CoreException carrying the server's message, and
                // no activation is started.
                SelfRegResponse selfRegResponse = HttpUtil.post(this.context, "m2/selfreg", JsonUtil.toJson(selfRegRequest), SelfRegResponse.class);
                if (!selfRegResponse.getErrCode().equalsIgnoreCase("0")) {
                    throw new CoreException(selfRegResponse.getErrMsg());
                }

                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_ACTIVE_CODE", selfRegResponse.getAuthCode());
                // No message is sent from this task, and the activation task, given the same
                // handler, reports the outcome while its thread replaces the one held in
                // workThread.
                SignetCoreApiActivity.workThread = new Thread(new ActivateTask(context, handler, bundle));
                SignetCoreApiActivity.workThread.start();

            } catch (CoreException e) {
                HandlerUtil.sendException(e, this.handler);
            }

        }

    }
}
