/*
 * Starts a document signing job on a background thread. It first asks the server for the current
 * user's key state and stops with an error if the key is PIN-locked, then sends the document id
 * and image from the caller's bundle to m2/signdocuinit. The response and the document id are left
 * in ResultStore.tempMap for the finishing step, and message 2118 tells the handler the job is
 * ready. Any CossException is reported through showErrorAndNotify, and finally closes the loading
 * popup shown by the constructor.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.coss.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.coss.component.core.bean.protocols.UserSignDocuInitRequest;
import cn.org.bjca.signet.coss.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.BundleKeys;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;

public class DocuSignInitTask implements BundleKeys, ApiPaths, Runnable {

    /**
     * Compared case-insensitively with the reported key state; a match ends the task before any
     * signing request is sent.
     */
    private final String PIN_LOCKED_STATE="PIN_LOCKED";
    private Context context;
    private Bundle bundle;
    private Handler handler;
    private String msspId;

    private DocuSignInitTask() {
    }

    public DocuSignInitTask(Context context, Handler handler, Bundle bundle){
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        // Fixed at construction, so the token read in run belongs to the user current when the
        // task was built.
        this.msspId = PrefUtils.getString(context, "CURRENT_MSSP_ID");
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            
            // The bundle must carry BUNDLE_KEY_DOCU_ID and BUNDLE_KEY_DOCU_IMAGE; a missing key
            // yields null, which is passed on unchanged.
            String docuId = bundle.getString("BUNDLE_KEY_DOCU_ID");
            String docuImage = bundle.getString("BUNDLE_KEY_DOCU_IMAGE");
            
            UserInfoStore userInfoStore = UserInfoStore.getInstance(context);
            String accessToken = userInfoStore.getUserInfo(msspId,
            		SignetCossApiCore.getInstance().getAppId(), "_TOKEN");

            GetKeyStateRequest keyStateRequest = new GetKeyStateRequest();
            keyStateRequest.setAccessToken(accessToken);

            GetKeyStateResponse keyStateResponse = CossHttpClient.postWithRetryTyped(context, "m2/getuserkeystate",
            		keyStateRequest, GetKeyStateResponse.class);

            // The lock time from the response is formatted by CossUtils.formatDuration into the
            // error text telling the user when to retry.
            if(keyStateResponse.getState().equalsIgnoreCase(PIN_LOCKED_STATE)) {
            	//密钥已锁定
                throw new CossException("密钥已冻结,请 " + CossUtils.formatDuration(keyStateResponse.getLockTime()) + "后重试");
            }

            UserSignDocuInitRequest userSignDocuInitRequest = new UserSignDocuInitRequest(accessToken);
            userSignDocuInitRequest.setId(docuId);
            userSignDocuInitRequest.setImage(docuImage);
            userSignDocuInitRequest.setVersion("2.0");

            UserSignDocuInitResponse userSignDocuInitResponse = CossHttpClient.postWithRetryTyped(context, "m2/signdocuinit",
            	userSignDocuInitRequest, UserSignDocuInitResponse.class);
            // The same JSON is stored under two keys: DocuSignFinishTask reads
            // TEMP_SIGNDOC_INIT_RESULT, while TEMP_SIGNINIT_RESULT is the key SignFinishTask
            // reads.
            ResultStore.tempMap.put("TEMP_SIGNINIT_RESULT", JsonUtils.toJson(userSignDocuInitResponse));
            ResultStore.tempMap.put("TEMP_SIGNDOC_INIT_RESULT", JsonUtils.toJson(userSignDocuInitResponse));
            // Stored so DocuSignFinishTask can send the document id as its task id.
            ResultStore.tempMap.put("TEMP_DOCU_ID", docuId);

            CossUtils.sendMessage(2118, null, handler);
        }catch(CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        }finally {
            PopupHelper.dismissLoading();
        }
    }

}
