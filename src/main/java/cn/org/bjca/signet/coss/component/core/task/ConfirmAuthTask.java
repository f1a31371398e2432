/*
 * Confirms a pending authentication job with the server on a background thread. It reads the
 * authentication result left in ResultStore.tempMap, signs its job hash with a key chosen from the
 * algorithm policy and sign type, and posts the signature with the stored key id and sign job id.
 * On success the returned user details go into tempMap, the new access token replaces the stored
 * one, and message 2033 goes to the handler. A CossException is reported through
 * showErrorAndNotify instead, and the loading popup opened by the constructor is closed in run's
 * finally block, so each constructed task should be run once.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.protocols.AuthenticationResponse;
import cn.org.bjca.signet.coss.component.core.bean.protocols.ConfirmRequest;
import cn.org.bjca.signet.coss.component.core.bean.protocols.ConfirmResponse;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.CryptoUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;
import cn.org.bjca.signet.coss.protocol.CossResponseBase;

public class ConfirmAuthTask implements Runnable {

    private Context context;
    private Handler handler;
    /**
     * Id from the caller, passed as the last argument to CryptoUtils.buildSignature; the signing
     * user's own id is read separately from preferences in run.
     */
    private String msspId;

    private ConfirmAuthTask() {
    }

    /**
     * Shows the loading popup at once, so it stays visible from construction until run's finally
     * block dismisses it.
     */
    public ConfirmAuthTask(Context context, String msspId, Handler handler){
        this.context = context;
        this.handler = handler;
        this.msspId = msspId;
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            AuthenticationResponse authenticationResponse = new AuthenticationResponse();
            String certIdString = "";
            // Requires the JSON stored under TEMP_AUTHENTICATION_RESULT; its parsed fields choose
            // the key names and supply the data that is signed.
            String userCertString = ResultStore.tempMap.get("TEMP_AUTHENTICATION_RESULT");
            authenticationResponse = JsonUtils.fromJson(userCertString, authenticationResponse.getClass());
            String randomKeyName = "";
            // Key names come from policy and sign type: policy "rsa" with sign type "auth" gives
            // _RSA_AUTH_CERT and _RSA_AUTH_RANDOM, while "SM2" with any other sign type gives
            // _SM2_SIGN_CERT and _SM2_SIGN_RANDOM. RSA is tested first, and a policy containing
            // neither leaves both names empty.
            if(authenticationResponse.getAlgoPolicy().toUpperCase().trim().contains("RSA")) {
                certIdString = authenticationResponse.getSignType().equalsIgnoreCase("AUTH")?"_RSA_AUTH_CERT":"_RSA_SIGN_CERT";
                randomKeyName = authenticationResponse.getSignType().equalsIgnoreCase("AUTH")?"_RSA_AUTH_RANDOM":"_RSA_SIGN_RANDOM";
            }
            else if(authenticationResponse.getAlgoPolicy().toUpperCase().trim().contains("SM2")) {
                certIdString = authenticationResponse.getSignType().equalsIgnoreCase("AUTH")?"_SM2_AUTH_CERT":"_SM2_SIGN_CERT";
                randomKeyName = authenticationResponse.getSignType().equalsIgnoreCase("AUTH")?"_SM2_AUTH_RANDOM":"_SM2_SIGN_RANDOM";
            }
            
            // The current user's id keys the signing material, the stored key id and the token
            // written at the end.
            String currentUserMsspId = PrefUtils.getString(context, "CURRENT_MSSP_ID");
            
            String clientSignature = CryptoUtils.buildSignature(context, certIdString, randomKeyName,
                    authenticationResponse.getAlgoPolicy(),
                    authenticationResponse.getDataType(), authenticationResponse.getWaitSignJobHash(),
                    authenticationResponse.getSignParame(), currentUserMsspId, msspId);

            ConfirmRequest confirmRequest = new ConfirmRequest();
            UserInfoStore userInfoStore = UserInfoStore.getInstance(context);
            String keyIdString = userInfoStore.getUserInfo(currentUserMsspId, SignetCossApiCore.getInstance().getAppId(), "_KEY_ID");
            // The job id must already be in tempMap, as SignInitTask leaves it, and is sent back
            // to identify the job being confirmed.
            String userIdString = ResultStore.tempMap.get("TEMP_SIGN_JOB_ID");
            confirmRequest.setKeyId(keyIdString);
            confirmRequest.setSignature(clientSignature);
            confirmRequest.setSignJobId(userIdString);
            confirmRequest.setVersion("2.0");
            String info = JsonUtils.toJson(confirmRequest);
            
            // The request body is the JSON string built above, and the reply is parsed into a
            // CossResponseBase whose status decides the outcome.
            CossResponseBase base = CossHttpClient.postWithRetryTyped(context, "/mobile/v1/signConfirm", info,
                    CossResponseBase.class);

            // The failure flag is written before the throw, so it persists even though the rest of
            // run is skipped and the catch block reports the server message.
            if(base.getStatus() != 200) {
            	//证书更新失败则修改标识
            	PrefUtils.putString(context, "CERT_UPDATE_STATUS", "UPDATING_FAILED");
                throw new CossException(base.getMessage());
            }

            ConfirmResponse confirmResponse = new ConfirmResponse();

            // Each field of the response data map is cast to String and copied into a
            // ConfirmResponse, which is then serialized to tempMap under TEMP_CONFIRM_RESULT.
            confirmResponse.setMsspId((String)base.getData().get("msspId"));
            confirmResponse.setName((String)base.getData().get("name"));
            confirmResponse.setMobile((String)base.getData().get("mobile"));
            confirmResponse.setAccessToken((String)base.getData().get("accessToken"));
            confirmResponse.setPolicy((String)base.getData().get("policy"));

            ResultStore.tempMap.put("TEMP_CONFIRM_RESULT", JsonUtils.toJson(confirmResponse));

            // Replaces the stored _TOKEN for this user and app, which DocuSignInitTask and
            // SignInitTask read as their access token.
            userInfoStore.setUserInfo(currentUserMsspId, SignetCossApiCore.getInstance().getAppId(), "_TOKEN", confirmResponse.getAccessToken());

            CossUtils.sendMessage(2033, null, handler);
        }catch(CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        }finally {
            // Runs on success and after a CossException alike, closing the popup shown in the
            // constructor.
            PopupHelper.dismissLoading();
        }
    }

}
