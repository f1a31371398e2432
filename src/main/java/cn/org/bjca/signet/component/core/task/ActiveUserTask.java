/*
 * Activates the current user by generating certificates together with the server and saving them
 * locally. run reads the activation parameters from JSON and picks the PIN. For each COORDINATION
 * policy in the stored app policy, CertUtil fills request parameters, which go to m2/useractive
 * with the stored access token. A successful result is turned, again per COORDINATION policy, into
 * a P10 map sent to m2/reqcert. The returned certificates are written to the current user's row,
 * and for ids starting "ENA_" a certificate CN becomes the user name. Success sends message 2116;
 * code 0x80001012 shows a dialog instead, and any exception becomes an error report.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.ParamActiveUser;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveUserRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveUserResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserReqCertRequest2;
import cn.org.bjca.signet.component.core.bean.protocols.UserReqCertResponse2;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.CertUtil;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActiveUserTask implements BundleKeys, ApiPaths, Runnable {

    private String userJson;
    private Handler handler;
    private Context context;

    private ActiveUserTask() {
    }

    /**
     * The progress dialog opened here is closed in run's finally block on every exit path.
     */
    public ActiveUserTask(Context context, Handler handler, String userJson) {
        this.context = context;
        this.handler = handler;
        this.userJson = userJson;
        AuthDialogs.showProgress(this.context);

    }

    @Override
    public final void run() {
        try {
            // userJson must parse into ParamActiveUser. A parse failure, like every other
            // exception in run, ends in the generic catch below.
            ParamActiveUser paramActiveUser = JsonUtils.fromJson2(userJson, ParamActiveUser.class);
            // REQ_CODE must be present in the session map with integer text. A missing entry makes
            // parseInt throw, and the task reports that error.
            int reqCode = Integer.parseInt(String.valueOf(ResultSession.dataMap.get("REQ_CODE")));
            String userPin;
            // Request codes 2201 and 2202 use the PIN stored in config under PIN_GEN_CERT and
            // ignore the JSON's PIN. Every other code takes pinOne from the parameters.
            if (reqCode == 2201 || reqCode == 2202) {
                userPin = ConfigPrefs.readConfig(context, "PIN_GEN_CERT");
            } else {
                userPin = paramActiveUser.getPinOne();
            }
            String OTP = paramActiveUser.getOtp();
            // The current MSSP id, written by ActiveDeviceTask or RegWithUserAccountTask, keys
            // every user-table read and write in this run.
            String currentMssId = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
            String accessToken = UserInfoDao.getInstance(context).getField(currentMssId, "_TOKEN");
            String encPinOne4Back = "";
            // A blank PIN leaves encPinOne4Back as the empty string and skips SymKeyUtil.encPin.
            if (!StringUtils.isBlank(userPin)) {
                encPinOne4Back = SymKeyUtil.encPin(userPin);
            }
            //生成P10请求报文
            ActiveUserRequest useractive = new ActiveUserRequest();
            useractive.setAccessToken(accessToken);
            useractive.setEncPin4Back(encPinOne4Back);
            HashMap<String, String> certParams = new HashMap<>();

            // APP_POLICY must hold the JSON saved at registration. Only its COORDINATION policies
            // take part, matched case-insensitively, and each adds its entries to the one shared
            // certParams map.
            AppPolicy appPolicy = JsonUtils.fromJson2(ConfigPrefs.readConfig(context, "APP_POLICY"), AppPolicy.class);
            List<CertPolicy> certPolicyList = appPolicy.getCertPolicys();
            for (CertPolicy certPolicy : certPolicyList) {
                if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    CertUtil.fillP10Response(context, OTP, userPin, currentMssId, certParams, certPolicy);
                }
            }
            useractive.setCertParams(certParams);
            // 发送P10到服务器
            final ActiveUserResponse response = HttpUtils.requestObject(context,
                    "m2/useractive", JsonUtils.toJson2(useractive), ActiveUserResponse.class);
            // This code is checked before the general success test. It shows the server message in
            // a dialog on the UI thread and returns without an error report. The cast needs the
            // context to be a SignetCoreApiActivity.
            if(response.getErrCode().equalsIgnoreCase("0x80001012")) {
                AuthDialogs.dismissProgress();
                ((SignetCoreApiActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AuthDialogs.showConfirm(context, response.getErrMsg(), handler,
                                AuthDialogs.Mode.VIEW);
                    }
                });
                return;
            }
            if(!response.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(response.getErrMsg());
            } else {
                // The same COORDINATION policies are walked again in the same order, so each one
                // adds entries built from the activation result to p10Map.
                HashMap<String, String> p10Map = new HashMap<>();
                for (CertPolicy certPolicy : certPolicyList) {
                    if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                        CertUtil.fillPinParams(context, currentMssId, userPin, response.getUserActiveResult(), certPolicy, p10Map);
                    }
                }
                // 调用 reqcert 接口，签发证书,将证书保存到数据库
                //首先收集signed p10参数
                UserReqCertRequest2 reqCertRequest = new UserReqCertRequest2();
                reqCertRequest.setVersion("2.0");
                reqCertRequest.setAccessToken(UserInfoDao.getInstance(context).getField(currentMssId, "_TOKEN"));
                reqCertRequest.setP10Map(p10Map);
                // 发送P10到服务器,获取证书
                final UserReqCertResponse2 reqCertResponse = HttpUtils.requestObject(context,
                        "m2/reqcert", JsonUtils.toJson2(reqCertRequest), UserReqCertResponse2.class);
                if (!reqCertResponse.getErrCode().equalsIgnoreCase("0")) {
                    throw new SignetException(reqCertResponse.getErrMsg());
                } else {
                    boolean isTestUser = false;
                    // The issued certificates are keyed by policy id, so
                    // certMap.get(certPolicy.getId()) picks the certificate for each policy.
                    Map<String, String> certMap = reqCertResponse.getCerts();
                    for (CertPolicy certPolicy : certPolicyList) {
                        if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                            String dbKey = null;
                            // Any algorithm other than RSA is stored under the SM2 columns, and
                            // any sign type other than SIGN under the AUTH column. For example,
                            // algorithm "SM2" with type "AUTH" gives "_SM2_AUTH_CERT".
                            if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                                dbKey = certPolicy.getSignType().equalsIgnoreCase("SIGN") ? "_RSA_SIGN_CERT" : "_RSA_AUTH_CERT";
                            } else {
                                dbKey = certPolicy.getSignType().equalsIgnoreCase("SIGN") ? "_SM2_SIGN_CERT" : "_SM2_AUTH_CERT";
                            }
                            // isTestUser is set after the first match. For ids starting "ENA_",
                            // only the first COORDINATION certificate's CN replaces the user name,
                            // and later policies skip this block.
                            if (currentMssId.startsWith("ENA_") && !isTestUser) {
                                //用证书主题中的CN作为用户名
                                String tempCert = certMap.get(certPolicy.getId());
                                // The certificate text is decoded from Base64 and parsed with the
                                // platform's X.509 CertificateFactory. A bad encoding throws and
                                // lands in the generic catch.
                                byte[] decodedBytes = StringUtils.decodeBase64(tempCert);
                                ByteArrayInputStream inputStream = new ByteArrayInputStream(decodedBytes);
                                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                                X509Certificate userCert = (X509Certificate) certificateFactory.generateCertificate(inputStream);
                                Map<String, String> dnMap = new HashMap<>();
                                String dnName = userCert.getSubjectDN().getName();
                                // The DN is split on unescaped "," and then on the first unescaped
                                // "=", so an escaped "\," stays in the value. For example,
                                // "CN=u1,OU=x" gives {CN=u1, OU=x}. A part without "=" maps to "".
                                // Keys are not trimmed, and a missing CN writes null.
                                String[] dnPairs = dnName.split("(?<!\\\\),");
                                for (int j = 0; j < dnPairs.length; j++) {
                                    String[] key_value = dnPairs[j].split("(?<!\\\\)=", 2);
                                    if (key_value.length == 1) {
                                        dnMap.put(key_value[0], "");
                                    } else {
                                        dnMap.put(key_value[0], key_value[1]);
                                    }
                                }
                                String userNameSign = dnMap.get("CN");
                                UserInfoDao.getInstance(context).updateField(currentMssId, "_USER_NAME", userNameSign);
                                isTestUser = true;
                            }

                            // Stores each policy's certificate under its column. A policy id
                            // missing from certMap writes null there.
                            UserInfoDao.getInstance(context).updateField(currentMssId, dbKey, certMap.get(certPolicy.getId()));
                        }
                    }

                    // PIN保存逻辑
                    if (reqCode == 1002 || reqCode == 1008 || reqCode == 1001 || reqCode == 1009 || reqCode == 1078 || reqCode == 1079 || reqCode == 1031 || reqCode == 1036) {
                        ResultSession.dataMap.put("USER_PIN", userPin);
                    }

                    // This line is reached only after all certificates are saved, so the privacy
                    // flag becomes "true" only when issuance completes.
                    UserInfoDao.getInstance(context).updateField(currentMssId, "_PRIVACY_READ_STATUS", "true");
                    SignetCoreUtils.sendMessage(2116, null, handler); // 成功通知
                }
            }
        } catch (Exception e) {
            // Every exception, including a SignetException with its own code, is wrapped as a new
            // SignetException that carries only the message. The handler therefore gets no server
            // error code from this task.
            SignetCoreUtils.reportErrorAndSend(new SignetException(e.getMessage()), handler);
            return;
        } finally {
            // Also runs after the early return on 0x80001012, where the dialog was already
            // dismissed.
            AuthDialogs.dismissProgress();
        }
    }

}
