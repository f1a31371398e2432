/*
 * Obtains certificates for the current MSSP user through a two-step coordinated key flow. run
 * first posts one client secret per COORDINATION policy to genkey. If that reply already carries a
 * certificate, the certificate is taken directly. Otherwise run signs each returned hash with the
 * stored random and posts the signatures to reqcert. Intermediate values travel through
 * ResultStore.tempMap, and saveTempDataToStore copies them into UserInfoStore before the handler
 * receives code 2116, or code 2027 while a certificate is pending. Update mode parks the key id
 * and the randoms in preferences until moveRandomsToTemp and the final save pull them back. The
 * constructor shows the loading popup, and only run's finally block dismisses it.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.clientalg.util.SEMSM2Util;
import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.coss.component.core.bean.protocols.ConfirmResponse;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.config.RequestCodes;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.KeyUtil;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.ByteEncoder;
import cn.org.bjca.signet.coss.params.GenKeyParams;
import cn.org.bjca.signet.coss.protocol.CossGenKeyRequest;
import cn.org.bjca.signet.coss.protocol.CossGenKeyResponse;
import cn.org.bjca.signet.coss.protocol.CossReqCertResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取证书任务
 *
 */

public class CertGenTask implements CossConstants.CertPolicyConstants, CossConstants.ApiPaths, Runnable {

    /**
     * Used for every preference read, key lookup, HTTP call and UserInfoStore access in this task.
     */
    private Context context;

    /**
     * Receives code 2116 on issue, 2027 while a certificate is waiting, or an error through
     * CossUtils.showErrorAndNotify.
     */
    private Handler handler;

    /**
     * Passed to KeyUtil when the stored random is read. saveTempDataToStore uses the app id from
     * SignetCossApiCore instead of this field.
     */
    private String appId;

    /**
     * Being private, this leaves the three-argument constructor as the only way to create a task
     * from outside.
     */
    private CertGenTask() {
    }

    /**
     * Showing the loading popup here means that run must execute for the popup to be dismissed.
     */
    public CertGenTask(Context context, Handler handler, String appId) {
        this.context = context;
        this.handler = handler;
        this.appId = appId;
        //锁定context
        PopupHelper.showLoading(context);
    }

    /**
     * Results flow from genkey, then optionally reqcert, into ResultStore, then UserInfoStore,
     * then the handler. Any exception from any step is reported through the single catch.
     */
    @Override
    public void run() {

        try {

            // REQ_CODE must already be in ResultStore. A missing value becomes the text "null",
            // parseInt throws, and the catch below reports it to the handler.
            int reqCode = Integer.parseInt(String.valueOf(ResultStore.resultMap.get("REQ_CODE")));
            //生成key对请求
            String msspId = PrefUtils.getString(context, "CURRENT_MSSP_ID");

            // First request, with one GenKeyParams entry per COORDINATION policy. Other policy
            // types add nothing, so the list can be empty.
            CossGenKeyRequest cossGenKeyRequest = new CossGenKeyRequest();
            List<GenKeyParams> genKeyParamsList = new ArrayList<>();
            // Reads the policy list from the APP_POLICY preference JSON. moveRandomsToTemp parses
            // the same preference again.
            AppPolicy appPolicy = JsonUtils.fromJson(PrefUtils.getString(context, "APP_POLICY"), AppPolicy.class);
            List<CertPolicy> certPolicyList = appPolicy.getCertPolicys();
            for (CertPolicy certPolicy : certPolicyList) {

                // Only COORDINATION policies need a client-side random, so only they produce a
                // client secret.
                if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {

                    GenKeyParams genKeyParams = new GenKeyParams();
                    genKeyParams.setId(certPolicy.getId());

                    // Chooses the preference name of the stored random. For example, SM2 with SIGN
                    // gives "_SM2_SIGN_RANDOM", and SM2 with any other sign type gives
                    // "_SM2_AUTH_RANDOM".
                    String key = "";

                    if (certPolicy.getAlgoPolicy().equalsIgnoreCase("SM2")) {

                        if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                            key = "_SM2_SIGN_RANDOM";
                        } else {
                            key = "_SM2_AUTH_RANDOM";
                        }

                    } else if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                        if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                            key = "_RSA_SIGN_RANDOM";
                        } else {
                            key = "_RSA_AUTH_RANDOM";
                        }
                    }
                    // Update mode reads the random being prepared for the update instead of the
                    // current one. Either way, the stored value is decoded, turned into an SM2
                    // public key point, and re-encoded as the client secret.
                    if (PrefUtils.isUpdateMode(context)) {

                        genKeyParams.setClientSecret(ByteEncoder.encode(SEMSM2Util.generateSM2PublicKeyPoint(ByteEncoder.decode(KeyUtil.getUpdatingRandomKey(context, msspId, key, appId)))));

                    } else {
                        // Same derivation as the update branch, applied to the current random.
                        genKeyParams.setClientSecret(ByteEncoder.encode(SEMSM2Util.generateSM2PublicKeyPoint(ByteEncoder.decode(KeyUtil.getRandomKey(context, msspId, key, appId)))));
                    }

                    // Each entry carries the policy id, so reply entries can later be matched back
                    // to their policy by id.
                    genKeyParamsList.add(genKeyParams);
                }

            }

            // The entries are serialised as a JSON array string, nested inside the request's data
            // field.
            cossGenKeyRequest.setData(JsonUtils.toJson(genKeyParamsList));

            //确认结果带有token

            ConfirmResponse confirmResponse = JsonUtils.fromJson(ResultStore.tempMap.get("TEMP_CONFIRM_RESULT"), ConfirmResponse.class);

            // A non-empty access token from the stored confirm result takes priority; otherwise
            // TEMP_TOKEN is sent. The reqcert request repeats the same choice.
            if (confirmResponse != null && !TextUtils.isEmpty(confirmResponse.getAccessToken())) {
                cossGenKeyRequest.setAccessToken(confirmResponse.getAccessToken());
            } else {
                cossGenKeyRequest.setAccessToken(ResultStore.tempMap.get("TEMP_TOKEN"));
            }

            // The whole request object is sent as a JSON string, and the reply is parsed into
            // CossGenKeyResponse.
            CossGenKeyResponse cossGenKeyResponse = CossHttpClient.postWithRetryTyped(context, "/mobile/v1/genkey", JsonUtils.toJson(cossGenKeyRequest), CossGenKeyResponse.class);
            // The data is fetched before the status check but used only after it.
            CossGenKeyResponse.GenKeyData genKeyData = cossGenKeyResponse.getData();

            // Any status other than 200 sets CERT_UPDATE_STATUS to UPDATING_FAILED, whether or not
            // update mode is on. The server message then becomes the error text.
            if (cossGenKeyResponse.getStatus() != 200) {
                PrefUtils.putString(context, "CERT_UPDATE_STATUS", "UPDATING_FAILED");
                throw new CossException(cossGenKeyResponse.getMessage());
            }

            // While updating, the key id goes to preferences rather than ResultStore. It is copied
            // back into TEMP_KEY_ID only once the certificate is issued.
            if (PrefUtils.isUpdateMode(context)) {
                //save keyId
                PrefUtils.putString(context, "_KEY_ID", genKeyData.getKeyId());
            } else {
                ResultStore.tempMap.put("TEMP_KEY_ID", genKeyData.getKeyId());
            }

            // The reply's data is itself a JSON array string of GenKeyParams, holding the cert or
            // the p10, hash and signParam per id.
            List<GenKeyParams> genKeyParamsList1 = new Gson().fromJson(genKeyData.getData(), new TypeToken<List<GenKeyParams>>() {
            }.getType());


            // Only the first entry decides whether genkey already returned a certificate.
            // String.valueOf turns a null cert into "null", which is why that text is also
            // excluded. An empty list throws here and ends in the catch.
            if (!ByteEncoder.isEmpty(String.valueOf(genKeyParamsList1.get(0).getCert())) && !String.valueOf(genKeyParamsList1.get(0).getCert()).equalsIgnoreCase("null")) {
                //如果证书已经在genKey时返回的话，就不执行后面的请求了
                ResultStore.tempMap.put("TEMP_PRIVACY_READ_STATUS", "ACCEPTED");
                // The direct certificate is always stored in the SM2 signing slot, whatever the
                // policy's algorithm.
                ResultStore.tempMap.put("TEMP_SM2_SIGN_CERT", String.valueOf(genKeyParamsList1.get(0).getCert()));

                // Persist before notifying, so the handler's code 2116 arrives after the data is
                // in UserInfoStore.
                this.saveTempDataToStore();
                CossUtils.sendMessage(2116, null, handler);

            } else if (!ByteEncoder.isEmpty(String.valueOf(genKeyParamsList1.get(0).getCert())) && !String.valueOf(genKeyParamsList1.get(0).getCert()).equalsIgnoreCase("null")) {
                ResultStore.tempMap.put("TEMP_SM2_SIGN_CERT", String.valueOf(genKeyParamsList1.get(0).getCert()));
                if (RequestCodes.WITH_PIN_CODES.contains(reqCode)) {
                    ResultStore.tempMap.put("TEMP_REQ_CERT_TYPE", "ReqCertWithPin");
                } else {
                    ResultStore.tempMap.put("TEMP_REQ_CERT_TYPE", "ReqCertWithoutPin");
                }
                this.saveTempDataToStore();
                CossUtils.sendMessage(2116, null, handler);

            } else {



                // A single object is reused across all policies and entries, so each matched entry
                // overwrites the previous one's fields. The reqcert request therefore carries one
                // entry: the last match.
                GenKeyParams genKeyParams = new GenKeyParams();

                for (final CertPolicy certPolicy : certPolicyList) {

                    // Each server entry is compared with the current policy by id,
                    // case-insensitively.
                    for (int i = 0; i < genKeyParamsList1.size(); i++) {

                        // Only the returned entry of this policy is signed (a SOFT_CERT policy has none).
                        if (!certPolicy.getId().equalsIgnoreCase(String.valueOf(genKeyParamsList1.get(i).getId()))) {
                            continue;
                        }
                        // Id, p10 and hash are copied from the server entry. A missing field
                        // becomes the text "null".
                        genKeyParams.setId(String.valueOf(genKeyParamsList1.get(i).getId()));
                        genKeyParams.setP10(String.valueOf(genKeyParamsList1.get(i).getP10()));
                        genKeyParams.setHash(String.valueOf(genKeyParamsList1.get(i).getHash()));

                        String key = "";

                        if (certPolicy.getId().equalsIgnoreCase(String.valueOf(genKeyParamsList1.get(i).getId()))) {
                            if (certPolicy.getAlgoPolicy().equalsIgnoreCase("SM2")) {

                                if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                                    key = "_SM2_SIGN_RANDOM";
                                } else {
                                    key = "_SM2_AUTH_RANDOM";
                                }

                            } else if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                                if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                                    key = "_RSA_SIGN_RANDOM";
                                } else {
                                    key = "_RSA_AUTH_RANDOM";
                                }
                            }
                        }

                        //生成SM2随机熵
                        byte[] userEntroPythonSeal = SymKeyUtil.GenRandomKey(32);
                        byte[] userEntroWhiteSeal = SEMSM2Util.calckG(userEntroPythonSeal);

                        //生成签名几个参数
                        byte[] userRandomKey;

                        // Loads the raw bytes of the same stored random whose public point was
                        // sent in the first request.
                        if (PrefUtils.isUpdateMode(context)) {
                            userRandomKey = KeyUtil.getUpdatingRandomKeyBytes(context, msspId, appId, key);
                        } else {
                            userRandomKey = KeyUtil.getRandomKeyBytes(context, msspId, appId, key);
                        }

                        // signParam is Base64 text from the server, decoded with EncodeUtil, while
                        // the hash is decoded with ByteEncoder.
                        String P = String.valueOf(genKeyParamsList1.get(i).getSignParam());

                        // semsign2 returns arrays whose first three elements are encoded and
                        // joined below.
                        byte[][] signResultArr = SEMSM2Util.semsign2(EncodeUtil.base64Decode(P), userRandomKey, ByteEncoder.decode(String.valueOf(genKeyParamsList1.get(i).getHash())));
                        String userRandomBytes = EncodeUtil.base64Encode(userRandomKey);

                        String R = EncodeUtil.base64Encode(signResultArr[0]);
                        String S = EncodeUtil.base64Encode(signResultArr[1]);
                        String V = EncodeUtil.base64Encode(signResultArr[2]);
                        // The three parts are joined with semicolons. For example, parts "AQ==",
                        // "Ag==" and "Aw==" give "AQ==;Ag==;Aw==".
                        String outSign = R + ";" + S + ";" + V;

                        genKeyParams.setClientSign(outSign);
                    }
                }
                // reqcert takes the same list-in-data shape as genkey, here with exactly one
                // entry.
                List<GenKeyParams> genKeyParams1 = new ArrayList<>();
                genKeyParams1.add(genKeyParams);
                CossGenKeyRequest cossGenKeyRequest1 = new CossGenKeyRequest();
                cossGenKeyRequest1.setData(JsonUtils.toJson(genKeyParams1));

                if (confirmResponse != null && !TextUtils.isEmpty(confirmResponse.getAccessToken())) {
                    cossGenKeyRequest1.setAccessToken(confirmResponse.getAccessToken());
                } else {
                    cossGenKeyRequest1.setAccessToken(ResultStore.tempMap.get("TEMP_TOKEN"));
                }

                // Second network step: asks the server to issue the certificate, using the client
                // signature.
                CossReqCertResponse reqCertResponse = CossHttpClient.postWithRetryTyped(context, "/mobile/v1/reqcert",
                        JsonUtils.toJson(cossGenKeyRequest1),
                        CossReqCertResponse.class);

                // Failure handling mirrors genkey: the update status is marked failed and the
                // server message is thrown.
                if (reqCertResponse.getStatus() != 200) {
                    PrefUtils.putString(context, "CERT_UPDATE_STATUS", "UPDATING_FAILED");
                    throw new CossException(reqCertResponse.getMessage());
                }

                // Whether the request code belongs to WITH_PIN_CODES decides the certificate
                // request type that is later persisted.
                if (RequestCodes.WITH_PIN_CODES.contains(reqCode)) {
                    ResultStore.tempMap.put("TEMP_REQ_CERT_TYPE", "ReqCertWithPin");
                } else {
                    ResultStore.tempMap.put("TEMP_REQ_CERT_TYPE", "ReqCertWithoutPin");
                }

                // The reqcert reply nests its entry list as a JSON string inside data.data.
                List<GenKeyParams> reqCertResponseResponselist = new Gson().fromJson(reqCertResponse.getData().getData(), new TypeToken<List<GenKeyParams>>() {
                }.getType());


                // A certificate on the first entry is treated as successful issue. Otherwise the
                // same entry's certStatus decides between waiting and failure.
                if (!ByteEncoder.isEmpty(reqCertResponseResponselist.get(0).getCert())) {
                    for (CertPolicy certPolicy : certPolicyList) {

                        // A new holder is created per policy and refilled for each reply entry. It
                        // is stored only when its id matches the policy.
                        GenKeyParams genKeyParams2 = new GenKeyParams();

                        for (int i = 0; i < reqCertResponseResponselist.size(); i++) {
                            //返回的证书ID
                            genKeyParams2.setId(String.valueOf(reqCertResponseResponselist.get(i).getId()));
                            // A null certificate becomes the text "null" here.
                            genKeyParams2.setCert(String.valueOf(reqCertResponseResponselist.get(i).getCert()));

                            if (certPolicy.getId().equalsIgnoreCase(genKeyParams2.getId())) {

                                String KEY = "";

                                // Chooses the certificate slot. For example, RSA with SIGN gives
                                // "_RSA_SIGN_CERT", and RSA with any other sign type gives
                                // "_RSA_AUTH_CERT".
                                if (certPolicy.getAlgoPolicy().equalsIgnoreCase("SM2")) {
                                    if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                                        KEY = "_SM2_SIGN_CERT";
                                    } else {
                                        KEY = "_SM2_AUTH_CERT";
                                    }
                                } else if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                                    if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                                        KEY = "_RSA_SIGN_CERT";
                                    } else {
                                        KEY = "_RSA_AUTH_CERT";
                                    }
                                }
                                // During an update, the key id saved after genkey is restored into
                                // ResultStore, the randoms move from preferences into ResultStore, and
                                // the status becomes UPDATED. These steps run once for every
                                // matched certificate.
                                if (PrefUtils.isUpdateMode(context)) {
                                    ResultStore.tempMap.put("TEMP_KEY_ID", PrefUtils.getString(context, "_KEY_ID"));
                                    this.moveRandomsToTemp();
                                    PrefUtils.putString(context, "CERT_UPDATE_STATUS", "UPDATED");

                                }
                                // The key is written as "TEMP" plus the slot, for example
                                // "TEMP_SM2_SIGN_CERT", which is exactly the key
                                // saveTempDataToStore reads.
                                ResultStore.tempMap.put("TEMP" + KEY, genKeyParams2.getCert());

                            }
                        }
                    }

                    // Issue by reqcert also marks privacy as accepted before persisting and
                    // sending code 2116.
                    ResultStore.tempMap.put("TEMP_PRIVACY_READ_STATUS", "ACCEPTED");

                    this.saveTempDataToStore();
                    CossUtils.sendMessage(2116, null, handler);

                } else {

                    // A missing certificate with status WAITING means issue is pending. A null
                    // certStatus throws here and is reported by the catch.
                    if (ByteEncoder.isEmpty(reqCertResponseResponselist.get(0).getCert()) && reqCertResponseResponselist.get(0).getCertStatus().equals("WAITING")) {


                        // Outside update mode the session data is saved now, so the user exists
                        // locally while waiting. In update mode the stored data is left as it is.
                        if (!PrefUtils.isUpdateMode(context)) {
                            this.saveTempDataToStore();
                        }
                        CossUtils.sendMessage(2027, null, handler);

                    } else {
                        // Any other status is treated as failure, and the status text becomes the
                        // error message.
                        PrefUtils.putString(context, "CERT_UPDATE_STATUS", "UPDATING_FAILED");
                        throw new CossException(reqCertResponseResponselist.get(0).getCertStatus());
                    }
                }


            }
        } catch (Exception e) {

            // Every exception, including parse and index errors, reaches the handler as a
            // CossException that carries only the message.
            CossUtils.showErrorAndNotify(new CossException(e.getMessage()), handler);

        } finally {
            //解锁
            PopupHelper.dismissLoading();
        }
    }

    /**
     * For each COORDINATION policy, this copies the preference stored under the random key into
     * the matching TEMP entry, then blanks the preference. Afterwards the value exists only in
     * ResultStore until it is saved.
     */
    private void moveRandomsToTemp() {

        // Re-reads the policy list, so the random names match those used in run.
        AppPolicy appPolicy = JsonUtils.fromJson(PrefUtils.getString(context, "APP_POLICY"), AppPolicy.class);
        List<CertPolicy> certPolicyList = appPolicy.getCertPolicys();
        for (final CertPolicy certPolicy : certPolicyList) {

            // Only COORDINATION policies own a random, so other policies are left alone.
            if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {

                GenKeyParams genKeyParams = new GenKeyParams();
                genKeyParams.setId(certPolicy.getId());

                String key = "";

                if (certPolicy.getAlgoPolicy().equalsIgnoreCase("SM2")) {

                    if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                        key = "_SM2_SIGN_RANDOM";
                    } else {
                        key = "_SM2_AUTH_RANDOM";
                    }

                } else if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                    if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                        key = "_RSA_SIGN_RANDOM";
                    } else {
                        key = "_RSA_AUTH_RANDOM";
                    }
                }


                // For example, SM2 with SIGN copies the "_SM2_SIGN_RANDOM" preference into
                // "TEMP_SM2_SIGN_RANDOM", and the next line then blanks the preference.
                ResultStore.tempMap.put("TEMP" + key, PrefUtils.getString(context, key));
                PrefUtils.putString(context, key, "");

            }
        }
    }

    /**
     * Writes every TEMP value into the session store under the current MSSP id. Entries missing
     * from ResultStore are passed on as null.
     */
    private void saveTempDataToStore() {

        // The user record is keyed by the MSSP id from preferences plus the SDK app id, not by
        // this task's appId field.
        String msspId = PrefUtils.getString(context, "CURRENT_MSSP_ID");
        String appid = SignetCossApiCore.getInstance().getAppId();

        try {
            // The user is registered before any of its fields are set.
            UserInfoStore.getInstance(context).addUser(msspId, appid);

            //保存数据
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_USER_PHONE", ResultStore.tempMap.get("TEMP_USER_PHONE"));
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_USER_NAME", ResultStore.tempMap.get("TEMP_USER_NAME"));
            // The same token that genkey may have used when no confirm token was present.
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_TOKEN", ResultStore.tempMap.get("TEMP_TOKEN"));

            /*
            設置keyid
             */
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_KEY_ID", ResultStore.tempMap.get("TEMP_KEY_ID"));

            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_PRIVACY_READ_STATUS", ResultStore.tempMap.get("TEMP_PRIVACY_READ_STATUS"));
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_REQ_CERT_TYPE", ResultStore.tempMap.get("TEMP_REQ_CERT_TYPE"));

            // Random slots not filled during this run are written with whatever ResultStore holds,
            // possibly null.
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_RSA_AUTH_RANDOM", ResultStore.tempMap.get("TEMP_RSA_AUTH_RANDOM"));
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_RSA_SIGN_RANDOM", ResultStore.tempMap.get("TEMP_RSA_SIGN_RANDOM"));
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_SM2_AUTH_RANDOM", ResultStore.tempMap.get("TEMP_SM2_AUTH_RANDOM"));
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_SM2_SIGN_RANDOM", ResultStore.tempMap.get("TEMP_SM2_SIGN_RANDOM"));
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_RANDOM_PIN", ResultStore.tempMap.get("TEMP_RANDOM_PIN"));

            // 证书保存
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_RSA_AUTH_CERT", ResultStore.tempMap.get("TEMP_RSA_AUTH_CERT"));
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_RSA_SIGN_CERT", ResultStore.tempMap.get("TEMP_RSA_SIGN_CERT"));
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_SM2_SIGN_CERT", ResultStore.tempMap.get("TEMP_SM2_SIGN_CERT"));
            UserInfoStore.getInstance(context).setUserInfo(msspId, appid, "_SM2_AUTH_CERT", ResultStore.tempMap.get("TEMP_SM2_AUTH_CERT"));

        } catch (CossException e) {
            // A CossException here is passed on, so the caller reports it instead of its success
            // message.
            e.printStackTrace();
            // The RuntimeException keeps the original message, and run's generic catch turns it
            // into the reported CossException.
            throw new RuntimeException(e.getMessage(), e);
        }

    }
}
