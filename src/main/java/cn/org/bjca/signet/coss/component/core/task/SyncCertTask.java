/*
 * Starts a certificate update. It posts the user's access token to the authentication path and
 * copies seven string fields of the reply into an AuthenticationResponse. That response is stored
 * as JSON, together with its sign job ID, in ResultStore.tempMap. It then sets CERT_UPDATE_STATUS
 * to UPDATING in preferences and sends message 4001. A CossException goes to showErrorAndNotify
 * instead, and the loading popup from the constructor is dismissed in every case.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.bean.protocols.AuthenticationResponse;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 开始更新证书：向服务端申请身份认证任务（authentication），保存待签摘要与任务ID，
 * 标记证书更新中，发送 4001（用户确认PIN码后由 ConfirmAuthTask 提交）
 */
public class SyncCertTask implements ApiPaths, Runnable {

    private Context context;
    private Handler handler;

    public SyncCertTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("accessToken", TaskSupport.token(context));
            // TaskSupport.post throws on a non-200 status, which skips all the storing below. A
            // reply without data yields an empty map, so every field below then reads as null.
            Map<String, Object> data = TaskSupport.post(context, AUTHENTICATION, request);

            AuthenticationResponse response = new AuthenticationResponse();
            response.setSignJobId((String) data.get("signJobId"));
            response.setWaitSignJobHash((String) data.get("waitSignJobHash"));
            response.setAlgoPolicy((String) data.get("algoPolicy"));
            response.setSignType((String) data.get("signType"));
            response.setMemo((String) data.get("memo"));
            response.setDataType((String) data.get("dataType"));
            response.setSignParame((String) data.get("signParame"));

            // The temp entries and the UPDATING flag are written before 4001 is sent, so whatever
            // handles that message can read them.
            ResultStore.tempMap.put("TEMP_AUTHENTICATION_RESULT", JsonUtils.toJson(response));
            ResultStore.tempMap.put("TEMP_SIGN_JOB_ID", response.getSignJobId());
            PrefUtils.putString(context, "CERT_UPDATE_STATUS", "UPDATING");
            CossUtils.sendMessage(4001, null, handler);
        } catch (CossException e) {
            // On failure nothing is written to tempMap or preferences, and 4001 is not sent.
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
