/*
 * Runs the signing-initialisation exchange on a worker thread. The constructor reads the current
 * service id and shows a progress indicator. run() reads the stored access token for that id and
 * asks the server for the key state. Only if the key is usable does it request sign initialisation
 * for the given data group. On success the response JSON is left in the shared ResultSession map
 * and message 2118 goes to the handler; any SignetException is reported to the same handler, and
 * the finally block closes the progress indicator on every path.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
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
 * 签名初始化任务
 */
public final class SignInitTask implements BundleKeys, ApiPaths, Runnable {
    /**
     * Receives either the success message or the error report produced by run().
     */
    private Handler handler;
    private Context context;

    /**
     * Forwarded unchanged into the sign-init request as the data group id.
     */
    private String signDataGroupId;

    private String dbName;
    private String msspId;

    @SuppressWarnings("unused")
    private SignInitTask() {
    }
    
    /**
     * 构造函数
     *
     * @param context 调用上下文(UI)
     * @param handler 结果处理句柄
     */
    public SignInitTask(Context context, Handler handler, String signDataGroupId) {
        this.context = context;
        this.handler = handler;
        this.signDataGroupId = signDataGroupId;
        // Read once here, so run() uses the service id that was current when the task was built,
        // even if the config changes before it runs.
        msspId = ConfigPrefs.readConfig(this.context, "CURRENT_MSSP_ID");
        // Shown here and closed only in run()'s finally block, so the indicator stays up across
        // both server calls and goes away on success or failure.
        AuthDialogs.showProgress(context);
    }

    /**
     * 异步方法, 签名初始化
     */
    @Override
    public final void run() {
        // Only SignetException is caught; any other exception leaves run() uncaught, though the
        // finally block still dismisses the progress indicator.
        try {

            // 0 获取当前用户信息  --> accesstoken
            String accessToken = UserInfoDao.getInstance(context).getField(msspId,
                    "_TOKEN");

            // 1 获取用户密钥状态
            GetKeyStateRequest req = new GetKeyStateRequest();
            req.setAccessToken(accessToken);

            // Network, timeout and parse failures come back from requestObject as SignetException
            // and land in the catch below.
            GetKeyStateResponse resp = HttpUtils.requestObject(context, "m2/getuserkeystate", req,
                    GetKeyStateResponse.class);

            // The error code is compared case-insensitively with "0"; any other value stops the
            // task before sign init, using only the server's message.
            if (!resp.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(resp.getErrMsg());
            }

            // A locked key stops the flow here, and the server's lock time is formatted into the
            // wait message shown to the user.
            if (resp.getState().equalsIgnoreCase("PIN_LOCKED")) {
                throw new SignetException("密钥已冻结,请 " + SignetCoreUtils.formatDuration(resp.getLockTime()) + "后重试");
            }

            // 2 开始签名初始化
            UserSignInitRequest signinitreq = new UserSignInitRequest();
            signinitreq.setAccessToken(accessToken);
            signinitreq.setVersion("2.0");
            signinitreq.setSignDataGroupId(signDataGroupId);

            UserSignInitResponse signinitresp = HttpUtils.requestObject(context, "m2/signinit",
                    signinitreq, UserSignInitResponse.class);

            if (!signinitresp.getErrCode().equalsIgnoreCase("0")) {
                // Unlike the key-state failure above, this keeps the server's error code in the
                // exception as well as its message.
                throw new SignetException(signinitresp.getErrCode(), signinitresp.getErrMsg());
            }

            // Stored before the message below is sent, so a receiver that reads this key finds it
            // filled; a later run overwrites the same key.
            ResultSession.stringMap.put("TEMP_SIGNINIT_RESULT", JsonUtils.toJson2(signinitresp));

            SignetCoreUtils.sendMessage(2118, null, this.handler);
        } catch (SignetException e) {
            SignetCoreUtils.reportErrorAndSend(e, handler);
        } finally {// 3 关闭进度框
            AuthDialogs.dismissProgress();
        }
    }

}
