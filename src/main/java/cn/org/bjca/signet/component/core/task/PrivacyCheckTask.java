/*
 * A Runnable that decides whether the privacy agreement must be shown. It sends message 2028 when
 * reqCode is in ConfigLoader.privacyStatusReqCodes and the stored _PRIVACY_READ_STATUS for msspId
 * is "true". Otherwise it sends 2026 with the agreement URL. The constructor opens a progress
 * dialog that only run dismisses, so construct this task only when run will follow.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.config2.ConfigLoader;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;

/**
 * 隐私协议检查任务
 */
public final class PrivacyCheckTask implements BundleKeys, Runnable {

    /* 业务所需资源 */
    private Context context;
    private Handler handler;
    /**
     * reqCode decides whether a stored read status is allowed to skip the agreement.
     */
    private int reqCode;
    private String msspId;

    @SuppressWarnings("unused")
    private PrivacyCheckTask() {
    }

    public PrivacyCheckTask(Context context, Handler handler, int reqCode, String msspId) {
        this.context = context;
        this.handler = handler;
        this.reqCode = reqCode;
        this.msspId = msspId;

        // The dialog is shown on the constructing thread, before run starts on its own thread.
        AuthDialogs.showProgress(context);
    }

    @Override
    public final void run() {
        try {
            // 状态类业务：该用户已同意过隐私协议则直接继续(2028)，否则弹出协议(2026)
            if (ConfigLoader.privacyStatusReqCodes.contains(reqCode)
                    && "true".equals(UserInfoDao.getInstance(context).getField(msspId, "_PRIVACY_READ_STATUS"))) {
                SignetCoreUtils.sendMessage(2028, null, this.handler);
            } else {
                // The 2026 message carries the agreement URL as a StringBuffer payload.
                SignetCoreUtils.sendMessage(2026, new StringBuffer(CoreConstants.WebUrl.AGREEMENT_JSON_URL), this.handler);
            }
        } catch (SignetException e) {
            // A SignetException raised during the status check goes to the handler in place of
            // either message.
            SignetCoreUtils.reportErrorAndSend(e, this.handler);
        } finally {
            // This runs after success or failure, which pairs it with the showProgress call in the
            // constructor.
            AuthDialogs.dismissProgress();
        }
    }
}
