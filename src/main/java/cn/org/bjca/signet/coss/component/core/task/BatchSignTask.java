/*
 * Signs several server-side sign jobs in one pass on a worker thread. For each job id in turn it
 * posts SIGN_INIT and picks the local key names from the returned algorithm policy and sign type.
 * CryptoUtils then builds a client signature with the stored PIN and the current MSSP id. All
 * signatures go together in one BATCH_SIGN_FINISH request, and the per-job results in its reply
 * replace SIGN_DATA_LIST before 2020 is sent. A CossException at any step goes to
 * showErrorAndNotify, and the loading popup is dismissed in every case.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.CryptoUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量签名：挑战签名验证PIN码后，对列表中的每个签名任务取签名参数（signinit）并计算客户端签名，
 * 一并提交（batchSignFinish），结果按任务记入 SIGN_DATA_LIST，发送 2020
 */
public class BatchSignTask implements ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    /**
     * Job ids in the order they are signed; the signatures list sent to BATCH_SIGN_FINISH keeps
     * this order, duplicates included.
     */
    private ArrayList<String> signJobIds;

    public BatchSignTask(Context context, Handler handler, ArrayList<String> signJobIds) {
        this.context = context;
        this.handler = handler;
        this.signJobIds = signJobIds;
    }

    @Override
    public void run() {
        try {
            // A null or empty list fails with 0x12200001 before any token is read or any request
            // is sent.
            if (signJobIds == null || signJobIds.isEmpty()) {
                throw new CossException("0x12200001", "参数不能为空");
            }
            String token = TaskSupport.token(context);
            String msspId = PrefUtils.getString(context, "CURRENT_MSSP_ID");
            // USER_PIN must already be in resultMap; String.valueOf turns a missing entry into the
            // text "null".
            String pin = String.valueOf(ResultStore.resultMap.get("USER_PIN"));
            List<Map<String, Object>> signatures = new ArrayList<Map<String, Object>>();
            // Jobs are handled one after another. A CossException from any SIGN_INIT or signature
            // jumps to the catch, so no finish request is sent and none of the batch is submitted.
            for (String signJobId : signJobIds) {
                Map<String, Object> initRequest = new LinkedHashMap<String, Object>();
                initRequest.put("signJobId", signJobId);
                initRequest.put("accessToken", token);
                Map<String, Object> init = TaskSupport.post(context, SIGN_INIT, initRequest);
                String algoPolicy = (String) init.get("algoPolicy");
                boolean auth = "AUTH".equalsIgnoreCase((String) init.get("signType"));
                // Any policy containing RSA, in any case, picks _RSA and all others pick _SM2;
                // signType AUTH picks _AUTH and anything else _SIGN. For example, policy "sm2"
                // with signType "sign" uses _SM2_SIGN_CERT and _SM2_SIGN_RANDOM.
                String algo = algoPolicy.toUpperCase().contains("RSA") ? "_RSA" : "_SM2";
                String type = auth ? "_AUTH" : "_SIGN";
                Map<String, Object> signature = new LinkedHashMap<String, Object>();
                signature.put("signJobId", signJobId);
                // The init reply's algoPolicy, dataType, data and signParame are passed through
                // unchanged, together with the two key names, the MSSP id and the PIN.
                signature.put("clientSignature", CryptoUtils.buildSignature(context, algo + type + "_CERT",
                        algo + type + "_RANDOM", algoPolicy, (String) init.get("dataType"), (String) init.get("data"),
                        (String) init.get("signParame"), msspId, pin));
                signatures.add(signature);
            }
            Map<String, Object> finishRequest = new LinkedHashMap<String, Object>();
            finishRequest.put("accessToken", token);
            finishRequest.put("signatures", signatures);
            // One request carries the token and every job's signature.
            Map<String, Object> data = TaskSupport.post(context, BATCH_SIGN_FINISH, finishRequest);

            List<SignDataInfos> signDataList = new ArrayList<SignDataInfos>();
            Object results = data.get("signatures");
            // If the reply has no signatures list, SIGN_DATA_LIST is still replaced, with an empty
            // list. Otherwise each entry must be a map and is copied in reply order.
            if (results instanceof List) {
                for (Object item : (List<?>) results) {
                    Map<?, ?> result = (Map<?, ?>) item;
                    SignDataInfos signDataInfos = new SignDataInfos();
                    signDataInfos.setSignDataJobID((String) result.get("signJobId"));
                    signDataInfos.setSignature((String) result.get("signature"));
                    signDataList.add(signDataInfos);
                }
            }
            // Stored before 2020 is sent, so the result is in place when the handler reacts.
            ResultStore.resultMap.put("SIGN_DATA_LIST", signDataList);
            CossUtils.sendMessage(2020, null, handler);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
