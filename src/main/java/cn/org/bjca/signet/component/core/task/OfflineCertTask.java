/*
 * Requests offline certificates for the current user, then uploads signatures cached on external
 * storage. run reads the current mssp id, the token and the stored app policy. It builds one
 * certificate signing request per SOFT_CERT policy with the caller's pin and posts them, with the
 * job id, to the server. It writes the returned certificates back to the user record by policy id,
 * then sends each cached file as its own record and deletes the file once the server accepts it.
 * Results go to the shared ResultSession maps and the handler, and run's finally block closes the
 * progress dialog the constructor showed.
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
import cn.org.bjca.signet.component.core.bean.protocols.OfflineSignUploadBean;
import cn.org.bjca.signet.component.core.bean.protocols.ReqOffliceCertRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ReqOfflineCertResponse;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.CertRequestSigner;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请离线证书，并上传本地的离线签名数据
 */
public final class OfflineCertTask implements BundleKeys, ApiPaths, Runnable {

    private Context context;
    private Handler handler;

    /**
     * Sent as the request's SignDataJobID; SignDataFinishTask fills it with the group id that
     * signdatafinish returns.
     */
    private String signDataJobId;
    /**
     * Passed unchanged to every CSR creation call.
     */
    private String pin;

    private OfflineCertTask() {
    }

    /**
     * Shows the progress dialog at construction and only run's finally dismisses it, so a built
     * instance has to be run or the dialog stays up.
     */
    public OfflineCertTask(Context pContext, Handler pHandler, String pSignDataJobId, String pPin) {
        context = pContext;
        handler = pHandler;
        signDataJobId = pSignDataJobId;
        pin = pPin;
        AuthDialogs.showProgress(pContext);
    }

    @Override
    public void run() {
        try {
            // The token and the user name are both looked up under this id, so it must match a row
            // written at activation.
            String msspId = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
            ReqOffliceCertRequest request = new ReqOffliceCertRequest();
            request.setAccessToken(UserInfoDao.getInstance(context).getField(msspId, "_TOKEN"));
            request.setSignDataJobID(signDataJobId);
            String appPolicyJson = ConfigPrefs.readConfig(context, "APP_POLICY");
            AppPolicy appPolicy = JsonUtils.fromJson2(appPolicyJson, AppPolicy.class);
            // Both loops below walk this same list, so the CSR map keys and the certificate
            // lookups use the same policy ids.
            List<CertPolicy> certPolicyList = appPolicy.getCertPolicys();
            Map<String, String> p10Map = new HashMap<String, String>();

            for (CertPolicy cp : certPolicyList) {
                StringBuilder sb = new StringBuilder();
                // Subject string: for name N and id M it reads C=CN;CN=N;UID=M. It is rebuilt for
                // each policy but comes out the same each time.
                sb.append("C=CN;CN=" + UserInfoDao.getInstance(context).getField(msspId, "_USER_NAME") + ";UID=" + msspId);

                // Only SOFT_CERT policies get a CSR; other generation types add no map entry and
                // are skipped again when certificates are stored.
                if (cp.getCertGenType().equalsIgnoreCase("SOFT_CERT")) {
                    try {
                        if (cp.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                            // Sign type AUTH selects the auth slot and any other value selects the
                            // sign slot; the signer receives the slot name, subject, key length,
                            // id and pin.
                            String storeKey = cp.getSignType().equalsIgnoreCase("AUTH") ? "_RSA_OFFLINE_AUTH_RANDOM" : "_RSA_OFFLINE_SIGN_RANDOM";

                            String p10 = CertRequestSigner.createRsaCsr(context, String.valueOf(sb), cp.getKeyLength(), msspId, storeKey, pin);
                            // Keyed by policy id so the server can return each certificate under
                            // the same id; a repeated id keeps only the last CSR.
                            p10Map.put(cp.getId(), p10);

                        } else {
                            // Any algorithm other than RSA is treated as SM2 here.
                            String storeKey = cp.getSignType().equalsIgnoreCase("AUTH") ? "_SM2_OFFLINE_AUTH_RANDOM" : "_SM2_OFFLINE_SIGN_RANDOM";

                            String p10 = CertRequestSigner.createSm2Csr(context, String.valueOf(sb), cp.getKeyLength(), msspId, storeKey, pin);
                            p10Map.put(cp.getId(), p10);
                        }
                    } catch (Exception e) {
                        // Wraps signer failures so they leave run through its SignetException
                        // handler and reach the caller's handler.
                        throw new SignetException(e.getMessage());
                    }


                }
            }

            request.setP10Map(p10Map);

            // A non-zero errCode stops the task before any certificate is stored or any file is
            // uploaded.
            ReqOfflineCertResponse response = HttpUtils.requestObject(context, "m2/reqlocalcert", JsonUtils.toJson2(request), ReqOfflineCertResponse.class);
            if (!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrMsg());
            }

            String key = null;

            for (CertPolicy certPolicy : certPolicyList) {


                // Mirrors the CSR loop: RSA with AUTH goes to _RSA_OFFLINE_AUTH_CERT, other RSA to
                // _RSA_OFFLINE_SIGN_CERT, and any non-RSA algorithm to the SM2 pair.
                if (!certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION") && certPolicy.getCertGenType().equalsIgnoreCase("SOFT_CERT")) {
                    if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                        key = certPolicy.getSignType().equalsIgnoreCase("AUTH") ? "_RSA_OFFLINE_AUTH_CERT" : "_RSA_OFFLINE_SIGN_CERT";
                    } else {
                        key = certPolicy.getSignType().equalsIgnoreCase("AUTH") ? "_SM2_OFFLINE_AUTH_CERT" : "_SM2_OFFLINE_SIGN_CERT";
                    }
                    // Looks up the certificate under the same policy id that keyed its CSR.
                    UserInfoDao.getInstance(context).updateField(msspId, key, response.getCerts().get(certPolicy.getId()));
                }

            }

            // 将本地的离线签名数据上传到服务端
            try {


                String appId = ConfigPrefs.readConfig(context, "APP_ID");
                // The cache directory is external storage root, then offlineCachePath, then app
                // id, then the first nine characters of the mssp id. An id shorter than nine
                // characters throws here and ends up as a SignetException.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + offlineCachePath + "/" + appId + "/" + msspId.substring(0, 9);

                File dir = new File(path);
                // A missing directory is created, and a null or empty listing skips the upload
                // step entirely.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File[] files = dir.listFiles();

                if (files != null && files.length != 0) {
                    // One bean is reused for all files, and each request carries only the record
                    // of the current file.
                    OfflineSignUploadBean uploadBean = new OfflineSignUploadBean();
                    uploadBean.setMsspId(msspId);

                    for (File f : files) {
                        FileInputStream is = null;
                        try {
                            is = new FileInputStream(f);
                            byte[] data = new byte[is.available()];
                            is.read(data);
                            OfflineSignStoreBean storeBean = JsonUtils.fromJson2(new String(data, "utf-8"), OfflineSignStoreBean.class);
                            // Certificate and token come from the first file read and are reused
                            // for every later request.
                            if (StringUtils.isBlank(uploadBean.getSignCert())) {
                                uploadBean.setSignCert(storeBean.getSignCert());
                                uploadBean.setAccessToken(UserInfoDao.getInstance(context).getField(msspId, "_TOKEN"));
                            }

                            OfflineSignDataInfos signDataInfos = new OfflineSignDataInfos();
                            signDataInfos.setHash(storeBean.getHash());
                            signDataInfos.setAlgoPolicy(storeBean.getAlgoPolicy());
                            signDataInfos.setSignature(storeBean.getSignatrue());
                            signDataInfos.setSignDate(storeBean.getSignDate());

                            uploadBean.getSignDataInfos().clear();
                            uploadBean.getSignDataInfos().add(signDataInfos);

                            // One request goes out per file, so a failure part way through leaves
                            // the later files on disk.
                            MsspResponseBase msspResponse = HttpUtils.requestObject(context, "m2/recordlocalsigndata", JsonUtils.toJson2(uploadBean), MsspResponseBase.class);

                            if (!msspResponse.getErrCode().equalsIgnoreCase("0")) {
                                throw new SignetException(msspResponse.getErrMsg());
                            } else {

                                // 将上传成功的已删除
                                f.delete();

                            }


                        } catch (Exception e) {
                            // Any read, parse or network error ends the whole loop instead of
                            // skipping that file.
                            throw new SignetException(e.getMessage());
                        } finally {
                            try {
                                if (is != null) {

                                    is.close();
                                }
                            } catch (Exception e) {
                                throw new SignetException(e.getMessage());
                            }
                        }
                    }
                }

            } catch (Exception e) {
                throw new SignetException(e.getMessage());
            }



            // Reached only after the certificates are stored and every cached file is uploaded;
            // the user fields let the caller identify the account.
            ResultSession.dataMap.put("ERR_CODE", "0x00000000");
            ResultSession.dataMap.put("ERR_MSG", "成功");

            ResultSession.dataMap.put("USER_MSSPID", msspId);
            ResultSession.dataMap.put("USER_MOBILE", UserInfoDao.getInstance(context).getField(msspId, "_USER_PHONE"));
            ResultSession.dataMap.put("USER_NAME", UserInfoDao.getInstance(context).getField(msspId, "_USER_NAME"));

            // 2110 is sent only on this success path, after all result entries are in place.
            SignetCoreUtils.sendMessage(2110, null, handler);

        } catch (SignetException se) {
            // Every failure above arrives here as a SignetException and is reported to the same
            // handler.
            SignetCoreUtils.reportErrorAndSend(se, handler);
        } finally {
            AuthDialogs.dismissProgress();
        }

    }
}
