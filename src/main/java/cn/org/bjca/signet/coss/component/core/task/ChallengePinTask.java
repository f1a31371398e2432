/*
 * Requests a challenge sign job from CHALLENGE_PIN with the current token and keeps what is needed
 * to sign it later. The reply's signing fields are copied into a CossSignInitResponse and stored
 * as JSON under TEMP_SIGNINIT_RESULT. The job id is kept apart under TEMP_SIGN_JOB_ID, then 2118
 * is sent. The request code is read from resultMap when the task is built and decides whether a
 * loading popup is shown.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.config.AppConfig;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.protocol.CossSignInitResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 挑战签名：向服务端申请一个挑战签名任务，保存签名参数与任务ID供 SignFinishTask 使用，发送 2118
 */
public class ChallengePinTask implements ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    /**
     * Read only to decide on the loading popup.
     */
    private int reqCode;

    public ChallengePinTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // REQ_CODE must already be a number in resultMap. A missing entry becomes "null", and
        // Integer.parseInt then throws NumberFormatException from the constructor.
        this.reqCode = Integer.parseInt(String.valueOf(ResultStore.resultMap.get("REQ_CODE")));
        if (!AppConfig.reqCodes.contains(reqCode)) {
            PopupHelper.showLoading(context);
        }
    }

    @Override
    public void run() {
        try {
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("accessToken", TaskSupport.token(context));
            Map<String, Object> data = TaskSupport.post(context, CHALLENGE_PIN, request);

            // Fields missing from the reply are set to null.
            CossSignInitResponse initResponse = new CossSignInitResponse();
            initResponse.setSenderName((String) data.get("senderName"));
            initResponse.setAlgoPolicy((String) data.get("algoPolicy"));
            initResponse.setDataType((String) data.get("dataType"));
            initResponse.setSignType((String) data.get("signType"));
            initResponse.setMemo((String) data.get("memo"));
            initResponse.setData((String) data.get("data"));
            initResponse.setSignParame((String) data.get("signParame"));

            ResultStore.tempMap.put("TEMP_SIGNINIT_RESULT", JsonUtils.toJson(initResponse));
            // Kept outside the JSON because CossSignInitResponse is filled without the job id.
            ResultStore.tempMap.put("TEMP_SIGN_JOB_ID", (String) data.get("signJobId"));
            CossUtils.sendMessage(2118, null, handler);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
