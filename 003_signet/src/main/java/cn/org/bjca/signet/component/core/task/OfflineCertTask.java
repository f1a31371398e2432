/*
 * Gets local certificates for the current user and then uploads signatures saved on external
 * storage, all on a worker thread. run first builds one certificate request per SOFT_CERT policy
 * in the app policy and posts them together, tied to signDataJobID. It stores each certificate
 * that comes back under a key-store name chosen from that policy's algorithm and sign type. It
 * then posts each saved signature file in its own request and deletes the file once the server
 * accepts it. On success it refills DataCache with the user's identity and sends message 2110 to
 * the handler, while a CoreException raised at any step goes to the handler instead.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.OfflineSignDataInfos;
import cn.org.bjca.signet.component.core.bean.params.OfflineSignStoreBean;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.bean.protocols.OfflineSignUploadRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ReqOffliceCertRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ReqOfflineCertResponse;
import cn.org.bjca.signet.component.core.cache.DataCache;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.exception.CoreException;
import cn.org.bjca.signet.component.core.storage.UserDataStore;
import cn.org.bjca.signet.component.core.utils.ConfigUtil;
import cn.org.bjca.signet.component.core.utils.ContextUtil;
import cn.org.bjca.signet.component.core.utils.CsrUtil;
import cn.org.bjca.signet.component.core.utils.HandlerUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The implemented CoreConstants interfaces supply inherited constants, among them the
 * storagePrefix used for the upload folder, and Runnable lets the task run on its own thread.
 */
public class OfflineCertTask implements CoreConstants.CertParam, CoreConstants.ResultCode,
        CoreConstants.MessageText, CoreConstants.RequestCode, CoreConstants.ApiPath, Runnable {

    private Context context;
    private Handler handler;
    /**
     * Sent as the job ID of the certificate request posted to m2/reqlocalcert.
     */
    private String signDataJobID;
    /**
     * Passed to CsrUtil with each key-store name when a certificate request is created.
     */
    private String secretText;

    /**
     * Kept private so a task is never built without its context, handler and job ID.
     */
    private OfflineCertTask() {
    }

    public OfflineCertTask(Context context, Handler handler, String signDataJobID, String secretText) {
        this.context = context;
        this.handler = handler;
        this.signDataJobID = signDataJobID;
        this.secretText = secretText;
        // ContextUtil is set up at construction, before run executes on another thread.
        ContextUtil.init(context);
    }

    @Override
    public void run() {

        // The lock is on this task object, so it only serializes run calls made on the same
        // instance.
        synchronized (this) {
            try {

                //获取签名证书
                String msspId = ConfigUtil.getConfig(this.context, "CURRENT_MSSP_ID");
                ReqOffliceCertRequest reqOffliceCertRequest = new ReqOffliceCertRequest();
                reqOffliceCertRequest.setAccessToken(UserDataStore.getInstance(context).get(msspId, "_TOKEN"));
                reqOffliceCertRequest.setSignDataJobID(signDataJobID);
                String appPolicyXML = ConfigUtil.getConfig(this.context, "APP_POLICY");
                // The app policy is parsed with JsonUtil, and its certificate policy list drives
                // both loops below.
                AppPolicy dataInfos = JsonUtil.fromJson(appPolicyXML, AppPolicy.class);
                List<CertPolicy> certPolicyList = dataInfos.getCertPolicys();
                // Maps each policy id to the certificate request string built for it, and the
                // response returns certificates keyed by the same ids.
                Map<String, String> seedMap = new HashMap<>();

                for (CertPolicy certPolicy : certPolicyList) {
                    StringBuilder b = new StringBuilder();
                    // Subject string for the request, for example "C=CN;CN=<user
                    // name>;UID=<msspId>".
                    b.append("C=CN").append(";CN=").append(UserDataStore.getInstance(this.context).get(msspId, "_USER_NAME")).append(";UID=").append(msspId);
                    // Only SOFT_CERT policies get a request, and every other generation type adds
                    // nothing to seedMap.
                    if (certPolicy.getCertGenType().equalsIgnoreCase("SOFT_CERT")) {
                        try {
                            // The algorithm comparison ignores case, and any algorithm other than
                            // RSA takes the SM2 branch.
                            if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                                // AUTH picks the auth key store, and any other sign type picks the
                                // sign one.
                                String keyStore = certPolicy.getSignType().equalsIgnoreCase("AUTH") ? "_RSA_OFFLINE_AUTH_RANDOM" : "_RSA_OFFLINE_SIGN_RANDOM";
                                String seed = CsrUtil.createRsaCsr(this.context, String.valueOf(b), certPolicy.getKeyLength(), msspId, keyStore, this.secretText);
                                seedMap.put(certPolicy.getId(), seed);
                            }else {
                                String keyStore = certPolicy.getSignType().equalsIgnoreCase("AUTH") ? "_SM2_OFFLINE_AUTH_RANDOM" : "_SM2_OFFLINE_SIGN_RANDOM";
                                String seed = CsrUtil.createSm2Csr(this.context, String.valueOf(b), certPolicy.getKeyLength(), msspId, keyStore, this.secretText);
                                seedMap.put(certPolicy.getId(), seed);
                            }
                        } catch (Exception e) {
                            // Any failure while creating a request is rewrapped, keeping only its
                            // message, so the outer catch reports it to the handler.
                            throw new CoreException(e.getMessage());
                        }
                    }
                }

                reqOffliceCertRequest.setP10Map(seedMap);



                // All requests go out in one POST, and any error code other than "0" stops the
                // task before anything is stored.
                ReqOfflineCertResponse reqOfflineCertResponse = HttpUtil.post(this.context, "m2/reqlocalcert", JsonUtil.toJson(reqOffliceCertRequest), ReqOfflineCertResponse.class);
                if (!reqOfflineCertResponse.getErrCode().equalsIgnoreCase("0")) {
                    throw new CoreException(reqOfflineCertResponse.getErrMsg());
                }

                // Second pass over the same list: COORDINATION policies are skipped, and only
                // SOFT_CERT policies store a certificate.
                for (CertPolicy certPolicy : certPolicyList) {
                    if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    }else {
                        if(certPolicy.getCertGenType().equalsIgnoreCase("SOFT_CERT")){

                            String keyStore = "";
                            if(certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")){
                                keyStore = certPolicy.getSignType().equalsIgnoreCase("AUTH") ? "_RSA_OFFLINE_AUTH_CERT" : "_RSA_OFFLINE_SIGN_CERT";
                            }else {
                                keyStore = certPolicy.getSignType().equalsIgnoreCase("AUTH") ? "_SM2_OFFLINE_AUTH_CERT" : "_SM2_OFFLINE_SIGN_CERT";
                            }
                            // The certificate is found under the same policy id used as the
                            // request key, and its key-store name mirrors the request's, for
                            // example RSA plus AUTH goes from _RSA_OFFLINE_AUTH_RANDOM to
                            // _RSA_OFFLINE_AUTH_CERT.
                            UserDataStore.getInstance(this.context).put(msspId,keyStore,(String) reqOfflineCertResponse.getCerts().get(certPolicy.getId()));
                        }
                    }
                }


                // upload signatures stored locally while offline
                try {
                    String appId = ConfigUtil.getConfig(this.context, "APP_ID");
                    // Folder is external storage root + storagePrefix + "/" + appId + "/" + the
                    // first nine characters of msspId, so msspId must be at least nine characters
                    // long or substring throws.
                    String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() +storagePrefix+"/"+appId+"/"+msspId.substring(0,9);
                    File file = new File(storagePath);
                    if (!file.exists()) {
                        // The folder is created if absent, and a null or empty listFiles result
                        // skips the upload entirely.
                        file.mkdirs();
                    }

                    File[] files = file.listFiles();
                    if (files == null || files.length == 0) {

                    }else {

                        String offLineSignStroeStr;
                        // One request object is reused for every file.
                        OfflineSignUploadRequest offlineSignUploadRequest = new OfflineSignUploadRequest();
                        offlineSignUploadRequest.setMsspId(msspId);
                        for (File item : files) {
                            FileInputStream offLineSignStroeFlow = null;
                            try {
                                offLineSignStroeFlow = new FileInputStream(item);
                                // The whole file is read into a buffer sized by available() and
                                // decoded as UTF-8 JSON.
                                byte[] b = new byte[offLineSignStroeFlow.available()];
                                offLineSignStroeFlow.read(b);
                                offLineSignStroeStr = new String(b, "utf-8");
                                OfflineSignStoreBean cacheBean = JsonUtil.fromJson(offLineSignStroeStr, OfflineSignStoreBean.class);
                                // The signing certificate and token are taken from the first file
                                // only, and later files reuse them.
                                if (StringUtil.isEmpty(offlineSignUploadRequest.getSignCert())) {
                                    offlineSignUploadRequest.setSignCert(cacheBean.getSignCert());
                                    offlineSignUploadRequest.setAccessToken(UserDataStore.getInstance(context).get(msspId, "_TOKEN"));
                                }
                                OfflineSignDataInfos infos = new OfflineSignDataInfos();
                                infos.setHash(cacheBean.getHash());
                                infos.setAlgoPolicy(cacheBean.getAlgoPolicy());
                                infos.setSignature(cacheBean.getSignatrue());
                                infos.setSignDate(cacheBean.getSignDate());
                                // Clearing before adding makes each POST carry exactly one
                                // signature.
                                offlineSignUploadRequest.getSignDataInfos().clear();
                                offlineSignUploadRequest.getSignDataInfos().add(infos);

                                MsspResponseBase responseBase = HttpUtil.post(this.context, "m2/recordlocalsigndata", JsonUtil.toJson(offlineSignUploadRequest), MsspResponseBase.class);
                                if (!responseBase.getErrCode().equalsIgnoreCase("0")) {
                                    throw new CoreException(responseBase.getErrMsg());
                                }

                                // A file is deleted only after the server returns "0", so a
                                // failure leaves this file and any later ones for another run.
                                item.delete();
                            } catch (Exception e){
                                throw new CoreException(e.getMessage());
                            } finally {
                                try {
                                    if (offLineSignStroeFlow != null) {
                                        offLineSignStroeFlow.close();
                                    }
                                }catch (Exception e){
                                    // A close failure is rethrown and reaches the outer upload
                                    // catch, which wraps it as a CoreException.
                                    throw e;
                                }finally {
                                    offLineSignStroeFlow = null;
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any upload failure ends the task here: certificates already stored stay
                    // stored, but DataCache is not refilled and 2110 is not sent.
                    throw new CoreException(e.getMessage());
                }


                // Reached only after the certificates are stored and every file is uploaded, the
                // cache is cleared before the identity entries are written.
                DataCache.clear();

                DataCache.DATA_MAP.put("USER_MSSPID", msspId);
                DataCache.DATA_MAP.put("USER_MOBILE", UserDataStore.getInstance(this.context).get(msspId, "_USER_PHONE"));
                DataCache.DATA_MAP.put("USER_NAME", UserDataStore.getInstance(this.context).get(msspId, "_USER_NAME"));


                // Message 2110 marks success and carries no payload.
                HandlerUtil.sendMessage(2110, null, this.handler);

            } catch (CoreException e) {
                // Only CoreException is turned into a handler message.
                HandlerUtil.sendException(e, this.handler);
            }

        }

    }
}
