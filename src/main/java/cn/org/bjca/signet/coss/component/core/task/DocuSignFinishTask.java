/*
 * Reads two tempMap entries that DocuSignInitTask writes, TEMP_DOCU_ID and
 * TEMP_SIGNDOC_INIT_RESULT, so that task must have succeeded first. The current user's id is fixed
 * from preferences at construction and keys the signing key, the stored token and the published
 * certificate. Success ends with message 2020 to the handler. A CossException goes to
 * showErrorAndNotify, and either way finally closes the loading popup that the constructor opens.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.bean.protocols.UserSignDocuFinishRequest;
import cn.org.bjca.signet.coss.component.core.bean.protocols.UserSignDocuFinishResponse;
import cn.org.bjca.signet.coss.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.CertPolicyConstants;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.ByteEncoder;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.CryptoUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable that signs the document hash prepared by DocuSignInitTask. It posts to
 * m2/signdocufinish and publishes the cert and signature list in ResultStore.resultMap.
 */
public class DocuSignFinishTask implements CertPolicyConstants, ApiPaths, Runnable {

    private Context context;
    /**
     * Caller's document id, used only as an argument to CryptoUtils.signDocuHash; the task id sent
     * to the server is read from tempMap instead.
     */
    private String docuId;
    private Handler handler;
    private String msspId;

    private DocuSignFinishTask() {
    }

    public DocuSignFinishTask(Context context, String docuId, Handler handler){
        this.context = context;
        this.handler = handler;
        this.docuId = docuId;
        // Captured once here, so the key, token and certificate used in run all belong to the user
        // current at construction.
        this.msspId = PrefUtils.getString(context, "CURRENT_MSSP_ID");
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            
            // The document id stored by DocuSignInitTask is sent as the request's task id and also
            // recorded as the job id in the result list.
            String taskID = ResultStore.tempMap.get("TEMP_DOCU_ID");
            UserSignDocuInitResponse signDocuInitResponse = new UserSignDocuInitResponse();
            String signDocuInitResponseString = ResultStore.tempMap.get("TEMP_SIGNDOC_INIT_RESULT");
            signDocuInitResponse = JsonUtils.fromJson(signDocuInitResponseString, signDocuInitResponse.getClass());

            UserSignDocuFinishRequest request = new UserSignDocuFinishRequest();

            // Signs the hash from the init response with the algorithm it names; the raw bytes go
            // into the request, and their ByteEncoder form goes into the result list.
            byte[] signData = CryptoUtils.signDocuHash(context, signDocuInitResponse.getSignAlgo(), signDocuInitResponse.getHash(),this.docuId,msspId);
            UserInfoStore userInfoStore = UserInfoStore.getInstance(context);
            String sessionIdString = userInfoStore.getUserInfo(msspId,
                    SignetCossApiCore.getInstance().getAppId(), "_TOKEN");

            request.setAccessToken(sessionIdString);
            request.setSignData(signData);
            request.setTaskID(taskID);
            request.setVersion("2.0");


            // The parsed response is not read further, so the results below are written whenever
            // this call returns without throwing.
            UserSignDocuFinishResponse response = CossHttpClient.postWithRetryTyped(context, "m2/signdocufinish", request,
                    UserSignDocuFinishResponse.class);

            String certStr = "";

            // A sign algorithm containing "RSA" selects _RSA_SIGN_CERT and any other selects
            // _SM2_SIGN_CERT; the signing certificate is always chosen, never the auth one.
            certStr = userInfoStore.getUserInfo(msspId,
                    SignetCossApiCore.getInstance().getAppId(), signDocuInitResponse.getSignAlgo().contains("RSA")?"_RSA_SIGN_CERT":"_SM2_SIGN_CERT");

            ResultStore.resultMap.put("USER_CERT", certStr);

            List<SignDataInfos> signDataList = new ArrayList<SignDataInfos>();

            // The single list entry pairs the job id, the hash that was signed and the encoded
            // signature.
            SignDataInfos signDataInfos = new SignDataInfos();
            signDataInfos.setSignDataJobID(taskID);
            signDataInfos.setData(signDocuInitResponse.getHash());
            signDataInfos.setSignature(ByteEncoder.encode(signData));
            signDataList.add(signDataInfos);

            ResultStore.resultMap.put("SIGN_DATA_LIST", signDataList);

            CossUtils.sendMessage(2020, null, handler);
        }catch(CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        }finally {
            PopupHelper.dismissLoading();
        }
    }

}
