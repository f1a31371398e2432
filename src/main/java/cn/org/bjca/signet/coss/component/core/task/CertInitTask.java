/*
 * Asks the server for the current user's key state through the retrying typed client and turns the
 * answer into one handler message. A locked key fails with the remaining lock time. An error code
 * other than 0 or the two certificate-expiry codes fails with the server message. Otherwise the
 * state is stored, and with expiry checking on, the expiry codes pick 2029 or 2030 while
 * everything else picks 2117. The public constructor always checks expiry; RetrySignTask uses the
 * package constructor to turn it off.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.coss.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.coss.component.core.config.AppConfig;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;

/**
 * 查询当前用户的密钥状态：密钥冻结时报错；服务端报告证书已过期（89004042）发送 2029，
 * 一个月内到期（89004041）发送 2030，其他错误码报错，否则发送 2117。状态记入 USER_STATE_CODE。
 */
public class CertInitTask implements ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    private int reqCode;
    /**
     * When false, both expiry codes are accepted but reported as 2117.
     */
    private boolean checkExpiry;

    public CertInitTask(Context context, Handler handler, int reqCode) {
        this(context, handler, reqCode, true);
    }

    CertInitTask(Context context, Handler handler, int reqCode, boolean checkExpiry) {
        this.context = context;
        this.handler = handler;
        this.reqCode = reqCode;
        this.checkExpiry = checkExpiry;
        // Shown from the constructor, on the thread that builds the task, and skipped for request
        // codes in AppConfig.reqCodes; run dismisses it either way.
        if (!AppConfig.reqCodes.contains(reqCode)) {
            PopupHelper.showLoading(context);
        }
    }

    @Override
    public void run() {
        try {
            GetKeyStateRequest request = new GetKeyStateRequest();
            request.setAccessToken(TaskSupport.token(context));
            GetKeyStateResponse response = CossHttpClient.postWithRetryTyped(context, GET_USER_KEY_STATE, request,
                    GetKeyStateResponse.class);
            // Checked before the error code, so a locked key reports its lock time whatever
            // errCode says; the state match ignores case.
            if ("PIN_LOCKED".equalsIgnoreCase(response.getState())) {
                throw new CossException("密钥已冻结,请 " + CossUtils.formatDuration(response.getLockTime()) + "后重试");
            }
            // errCode is compared as text, so it matches the constants whether it arrives as a
            // number or a string.
            String code = String.valueOf(response.getErrCode());
            if (!"0".equals(code) && !String.valueOf(CERT_EXPIRED_OVER_ONE_MONTH).equals(code)
                    && !String.valueOf(CERT_EXPIRED_WITHIN_ONE_MONTH).equals(code)) {
                throw new CossException(response.getErrMsg());
            }
            // Stored for every accepted code, before the message is chosen.
            ResultStore.resultMap.put("USER_STATE_CODE", response.getState());
            if (checkExpiry && String.valueOf(CERT_EXPIRED_OVER_ONE_MONTH).equals(code)) {
                CossUtils.sendMessage(2029, null, handler);
            } else if (checkExpiry && String.valueOf(CERT_EXPIRED_WITHIN_ONE_MONTH).equals(code)) {
                CossUtils.sendMessage(2030, null, handler);
            } else {
                CossUtils.sendMessage(2117, null, handler);
            }
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
