/*
 * Runs in one of two phases, chosen by whether a sign job id was given. Built with the public
 * constructor, it requests a challenge sign job, stores it as JSON under TEMP_ADD_SIGN_RESULT,
 * passes it to TaskSupport.keepStartedJob and sends 2118. Built with the job id and PIN, it
 * creates a key and a P10 request for each SOFT_CERT policy and posts them to REQ_LOCAL_CERT. It
 * then saves each returned certificate beside its key, uploads and deletes each cached offline
 * sign record, and sends 2020 with the user's id and name. Both phases report a CossException to
 * showErrorAndNotify.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.coss.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.coss.component.core.bean.protocols.MsspRequestAuthBase;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.CryptoUtils;
import cn.org.bjca.signet.coss.component.core.utils.FileUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 离线证书导入（1050）。先取服务端的挑战签名任务（reqchallengesign，2118 后以PIN码协同签署）；
 * 签署后以同一PIN码为每个 SOFT_CERT 策略在本地生成密钥，申请离线证书（reqlocalcert）并保存，
 * 再上传本地缓存的离线签名记录（recordlocalsigndata）。
 */
public class ImportCertTask implements ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    /**
     * Null selects the challenge phase; only the package constructor sets it.
     */
    private String signJobId;
    /**
     * Protects every generated offline key; used only in the certificate phase.
     */
    private String pin;

    /**
     * 取挑战签名任务
     */
    public ImportCertTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Shown only for the challenge phase. The certificate-phase constructor shows no popup,
        // though run's finally block still dismisses one.
        PopupHelper.showLoading(context);
    }

    /**
     * 挑战任务 signJobId 已以 pin 签署：申请离线证书（在签名任务的线程中运行）
     */
    ImportCertTask(Context context, Handler handler, String signJobId, String pin) {
        this.context = context;
        this.handler = handler;
        this.signJobId = signJobId;
        this.pin = pin;
    }

    @Override
    public void run() {
        try {
            if (signJobId == null) {
                AddSignDataJobResponse response = CossHttpClient.postWithRetryTyped(context, REQ_CHALLENGE_SIGN,
                        new MsspRequestAuthBase(TaskSupport.token(context)), AddSignDataJobResponse.class);
                // Any code other than the text "0" ends the phase with the server message.
                if (!"0".equals(response.getErrCode())) {
                    throw new CossException(response.getErrMsg());
                }
                ResultStore.tempMap.put("TEMP_ADD_SIGN_RESULT", JsonUtils.toJson(response));
                TaskSupport.keepStartedJob(response);
                CossUtils.sendMessage(2118, null, handler);
            } else {
                requestCerts();
            }
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }

    /**
     * Generates the offline keys, obtains their certificates and saves both per user and app, then
     * drains the offline record cache. A CossException escapes to run and leaves any certificates
     * already saved in place.
     */
    private void requestCerts() throws CossException {
        String msspId = PrefUtils.getString(context, "CURRENT_MSSP_ID");
        String appId = SignetCossApiCore.getInstance().getAppId();
        UserInfoStore store = UserInfoStore.getInstance(context);
        // A stored name N and an MSSP id U give the subject "C=CN;CN=N;UID=U".
        String subject = "C=CN;CN=" + store.getUserInfo(msspId, appId, "_USER_NAME") + ";UID=" + msspId;
        AppPolicy appPolicy = JsonUtils.fromJson(PrefUtils.getString(context, "APP_POLICY"), AppPolicy.class);
        Map<String, String> p10Map = new HashMap<String, String>();
        Map<String, String> keys = new HashMap<String, String>();
        for (CertPolicy policy : appPolicy.getCertPolicys()) {
            // Only SOFT_CERT policies get a key. request[0] is the P10 sent under the policy id,
            // and request[1] is the key material kept locally.
            if ("SOFT_CERT".equalsIgnoreCase(policy.getCertGenType())) {
                String[] request = CryptoUtils.createOfflineRequest(context, policy.getAlgoPolicy(), policy.getKeyLength(), subject, pin);
                p10Map.put(policy.getId(), request[0]);
                keys.put(policy.getId(), request[1]);
            }
        }
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("accessToken", TaskSupport.token(context));
        request.put("signDataJobID", signJobId);
        request.put("p10Map", p10Map);
        // The reply's certs map is keyed by the same policy ids used in p10Map.
        Map<?, ?> certs = (Map<?, ?>) TaskSupport.postM2(context, REQ_LOCAL_CERT, request).get("certs");
        for (CertPolicy policy : appPolicy.getCertPolicys()) {
            // Only policies that got a key in the first loop are saved. Names join the algorithm
            // and the sign type: algoPolicy "sm2" with signType "auth" gives
            // _SM2_OFFLINE_AUTH_CERT and _SM2_OFFLINE_AUTH_RANDOM.
            if (keys.containsKey(policy.getId())) {
                String key = "_" + policy.getAlgoPolicy().toUpperCase() + "_OFFLINE_"
                        + ("AUTH".equalsIgnoreCase(policy.getSignType()) ? "AUTH" : "SIGN");
                store.setUserInfo(msspId, appId, key + "_CERT", (String) certs.get(policy.getId()));
                store.setUserInfo(msspId, appId, key + "_RANDOM", keys.get(policy.getId()));
            }
        }

        // 上传本地缓存的离线签名记录，上传后删除
        File[] records = new File(TaskSupport.offlineCacheDir(msspId)).listFiles();
        // listFiles gives null when the cache directory does not exist, and the loop is then
        // skipped.
        for (int i = 0; records != null && i < records.length; i++) {
            try {
                // Each file holds one JSON record; the token and MSSP id are added before it is
                // posted.
                Map<String, Object> record = JsonUtils.fromJson(new String(FileUtils.readBytes(records[i]), "UTF-8"), Map.class);
                record.put("accessToken", TaskSupport.token(context));
                record.put("msspId", msspId);
                TaskSupport.postM2(context, RECORD_LOCAL_SIGN_DATA, record);
            } catch (IOException e) {
                throw new CossException(e.getMessage());
            }
            // Deleted only after its upload returns. A failed read or post stops the loop, so that
            // file and later ones stay, while earlier ones are already gone.
            records[i].delete();
        }

        ResultStore.resultMap.put("USER_MSSPID", msspId);
        ResultStore.resultMap.put("USER_NAME", store.getUserInfo(msspId, appId, "_USER_NAME"));
        CossUtils.sendMessage(2020, null, handler);
    }
}
