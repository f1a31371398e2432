/*
 * Fetches the pending challenge sign job for the current user. run sends the stored access token
 * to reqchallengesign. On success it saves the whole response as JSON under TEMP_ADD_SIGN_RESULT
 * and sends 2118. SignDataFinishTask reads that entry later when the request code is 1036 or 1050.
 * Errors go to the handler, and run's finally block closes the progress dialog shown by the
 * constructor.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.bean.protocols.ReqSignIdRequest;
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

/**
 * 获取签名列表
 */
public final class ReqChallengeSignTask implements BundleKeys, ApiPaths, Runnable {


    private Context context;
    private Handler handler;

    private ReqChallengeSignTask() {
    }

    /**
     * Shows progress immediately, so run has to follow to dismiss it.
     */
    public ReqChallengeSignTask(Context pContext, Handler pHandler) {
        context = pContext;
        handler = pHandler;
        AuthDialogs.showProgress(pContext);
    }

    @Override
    public void run() {
        try {
            String msspId = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
            String appPolicyJson = ConfigPrefs.readConfig(context, "APP_POLICY");
            AppPolicy appPolicy = JsonUtils.fromJson2(appPolicyJson, AppPolicy.class);
            ReqSignIdRequest request = new ReqSignIdRequest();
            // The token is read from the row of the current mssp id written at activation.
            request.setAccessToken(UserInfoDao.getInstance(context).getField(msspId, "_TOKEN"));

            AddSignDataJobResponse response = HttpUtils.requestObject(context, "m2/reqchallengesign", JsonUtils.toJson2(request), AddSignDataJobResponse.class);

            // A non-zero errCode leaves any earlier TEMP_ADD_SIGN_RESULT entry untouched.
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrMsg());
            }

            // Stored as a JSON string so the finishing task can parse it back into the same
            // response type.
            ResultSession.stringMap.put("TEMP_ADD_SIGN_RESULT", JsonUtils.toJson2(response));
            SignetCoreUtils.sendMessage(2118, null, handler);

        } catch (SignetException se) {
            SignetCoreUtils.reportErrorAndSend(se, handler);
        } finally {
            AuthDialogs.dismissProgress();
        }

    }
}
