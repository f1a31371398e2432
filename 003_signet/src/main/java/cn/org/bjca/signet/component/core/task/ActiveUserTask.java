/*
 * Activates the current account's keys and obtains its certificates in two server calls. It picks
 * the PIN from preferences or from the caller's JSON, according to REQ_CODE. For each COORDINATION
 * policy in the stored APP_POLICY it asks CertUtil for key parameters and posts them with the
 * access token to m2/useractive. On success it has CertUtil build a P10 request per policy from
 * the activation result, posts these to m2/reqcert, and stores each returned certificate under a
 * name picked by algorithm and sign type. It relies on CURRENT_MSSP_ID, APP_POLICY and the _TOKEN
 * value written earlier, for example by ActiveDeviceTask. It finishes with message 2116, or with
 * an error sent to the handler.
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
import cn.org.bjca.signet.component.core.bean.protocols.UserReqCertRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserReqCertResponse;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.data.GlobalData;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.store.UserStore;
import cn.org.bjca.signet.component.core.util.CertUtil;
import cn.org.bjca.signet.component.core.util.CommonUtil;
import cn.org.bjca.signet.component.core.util.DialogUtil;
import cn.org.bjca.signet.component.core.util.HttpUtil;
import cn.org.bjca.signet.component.core.util.JsonUtil;
import cn.org.bjca.signet.component.core.util.PrefUtil;
import cn.org.bjca.signet.component.core.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveUserTask implements CoreConstants.CertParam, CoreConstants.ApiPath, Runnable {

    private Context context;

    private Handler handler;

    /**
     * JSON parsed as ParamActiveUser; it supplies the OTP, and the first PIN when REQ_CODE does
     * not call for the stored one.
     */
    private String userJson;

    private ActiveUserTask() {
        super();
    }

    public ActiveUserTask(Context context, Handler handler, String userJson) {
        this.context = context;
        this.handler = handler;
        this.userJson = userJson;
        // Loading starts here; run dismisses it only on the 0x80001012 path.
        DialogUtil.showLoading(context);
    }

    @Override
    public void run() {
        try {
            ParamActiveUser activeUser = JsonUtil.fromJson(userJson, ParamActiveUser.class);
            int reqCode = Integer.parseInt(String.valueOf(GlobalData.PARAMS.get("REQ_CODE")));
            String beforePin = "";
            // For REQ_CODE 2201 or 2202 the PIN comes from preferences under PIN_GEN_CERT, and for
            // every other code it comes from the parsed JSON.
            if (reqCode == 2201 || reqCode == 2202) {
                beforePin = PrefUtil.getString(context, "PIN_GEN_CERT");
            } else {
                beforePin = activeUser.getPinOne();
            }
            String otp = activeUser.getOtp();
            // The account ID is read from preferences and the token is looked up under it, so both
            // belong to the account activated last.
            String mspiId = PrefUtil.getString(context, "CURRENT_MSSP_ID");
            String accessToken = UserStore.getInstance(context).getValue(mspiId, "_TOKEN");

            // When the PIN is empty, SymKeyUtil.encPin is not called and an empty string is sent
            // as encPin4Back.
            String encPin4Back = "";
            if (!StringUtil.isEmpty(beforePin)) {
                encPin4Back = SymKeyUtil.encPin(beforePin);
            }

            ActiveUserRequest activeUserRequest = new ActiveUserRequest();
            activeUserRequest.setAccessToken(accessToken);
            activeUserRequest.setEncPin4Back(encPin4Back);

            // Filled in place by CertUtil.genCertParams, once for each qualifying policy.
            Map<String, String> generates = new HashMap<>();
            AppPolicy appPolicy = JsonUtil.fromJson(PrefUtil.getString(context, "APP_POLICY"), AppPolicy.class);
            List<CertPolicy> certPolicies = appPolicy.getCertPolicys();

            // Only policies whose gen type is COORDINATION, ignoring case, are used. The later
            // loops apply the same test, so all three walk the same policies in the same order.
            for (CertPolicy certPolicy : certPolicies) {
                if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    CertUtil.genCertParams(context, otp, beforePin, mspiId, generates, certPolicy);
                }
            }

            activeUserRequest.setCertParams(generates);

            ActiveUserResponse response = HttpUtil.post(context,
                    "m2/useractive", JsonUtil.toJson(activeUserRequest), ActiveUserResponse.class);

            // For this code the server message goes to the user in a tip dialog on the UI thread,
            // and run ends without message 2116 and without an error.
            if (response.getErrCode().equalsIgnoreCase("0x80001012")) {
                DialogUtil.dismissLoading();
                ((SignetCoreApiActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showDialog(context, response.getErrMsg(), handler, DialogUtil.DialogType.TYPE_TIP);
                    }
                });

            } else if (response.getErrCode().equalsIgnoreCase("0")) {
                // Filled in place by CertUtil.genP10 from the activation result, one entry per
                // qualifying policy.
                Map<String, String> reqCert = new HashMap<>();
                for (CertPolicy certPolicy : certPolicies) {
                    if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                        CertUtil.genP10(context, mspiId, beforePin, response.getUserActiveResult(), certPolicy, reqCert);
                    }
                }

                UserReqCertRequest userReqCertRequest = new UserReqCertRequest();
                userReqCertRequest.setVersion("2.0");
                // The token is read again from UserStore under the same account ID.
                userReqCertRequest.setAccessToken(UserStore.getInstance(context).getValue(mspiId, "_TOKEN"));
                userReqCertRequest.setP10Map(reqCert);
                UserReqCertResponse reqCertResponse = HttpUtil.post(context,
                        "m2/reqcert", JsonUtil.toJson(userReqCertRequest), UserReqCertResponse.class);
                if (reqCertResponse.getErrCode().equalsIgnoreCase("0")) {
                    boolean enableDone = false;
                    String certName = "";
                    // Certificates come back keyed by policy ID, so each policy finds its own
                    // certificate with certPolicy.getId().
                    Map<String, String> certMap = reqCertResponse.getCerts();
                    for (CertPolicy certPolicy : certPolicies) {
                        if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                            // An algorithm of "RSA" gives an _RSA_ name and any other algorithm
                            // gives an _SM2_ name. A sign type of "SIGN" gives _SIGN_CERT and
                            // anything else gives _AUTH_CERT. For example, algorithm "sm2" with
                            // type "auth" gives _SM2_AUTH_CERT.
                            if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
                                if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                                    certName = "_RSA_SIGN_CERT";
                                } else {
                                    certName = "_RSA_AUTH_CERT";
                                }
                            } else {
                                if (certPolicy.getSignType().equalsIgnoreCase("SIGN")) {
                                    certName = "_SM2_SIGN_CERT";
                                } else {
                                    certName = "_SM2_AUTH_CERT";
                                }
                            }
                            // enterprise accounts take the user name from the first certificate's subject CN
                            if (mspiId.startsWith("ENA_") && !enableDone) {
                                Map<String, String> certSubjectInfo = new HashMap<>();
                                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                                // Each returned certificate is Base64 DER; it is decoded and
                                // parsed as X.509 only to read its subject.
                                X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(StringUtil.base64Decode(certMap.get(certPolicy.getId()))));
                                String subject = cert.getSubjectDN().getName();
                                // The subject is split on commas, and each part on "=". A part
                                // without "=" maps to an empty value. For example, "CN=A,OU=B"
                                // yields CN→A and OU→B. Parts are not trimmed, so a key after a
                                // comma-space keeps its leading space.
                                String[] subjectSplit = subject.split(",");
                                for (int j = 0; j < subjectSplit.length; j++) {
                                    String[] arr = subjectSplit[j].split("=");
                                    if (arr.length == 1)
                                        certSubjectInfo.put(arr[0], "");
                                    else
                                        certSubjectInfo.put(arr[0], arr[1]);
                                }

                                UserStore.getInstance(context).setValue(mspiId, "_USER_NAME", certSubjectInfo.get("CN"));
                                // The flag makes only the first COORDINATION certificate set the
                                // user name.
                                enableDone = true;

                            }
                            // When two policies map to the same name, the later policy's
                            // certificate is the one left stored.
                            UserStore.getInstance(context).setValue(mspiId, certName, certMap.get(certPolicy.getId()));
                            // The fingerprint result and IV are reset to empty for each
                            // certificate stored.
                            UserStore.getInstance(context).setValue(mspiId, "_FINGER_ENC_RESULT", "");
                            UserStore.getInstance(context).setValue(mspiId, "_FINGER_IV", "");
                        }
                    }
                    // For these request codes the plain PIN is kept in GlobalData under USER_PIN;
                    // any other code leaves that entry untouched.
                    if (reqCode == 1002 || reqCode == 1008
                            || reqCode == 1001 || reqCode == 1009
                            || reqCode == 1078 || reqCode == 1079
                            || reqCode == 1031 || reqCode == 1036) {
                        GlobalData.PARAMS.put("USER_PIN", beforePin);
                    }
                    UserStore.getInstance(context).setValue(mspiId, "_PRIVACY_READ_STATUS", "true");
                    CommonUtil.sendMessage(2116, null, handler);
                } else {
                    throw new SignetException(reqCertResponse.getErrMsg());
                }

            } else {
                throw new SignetException(response.getErrMsg());
            }
        } catch (Exception e) {
            // Every exception, including JSON, certificate and server errors, is rewrapped with
            // its message only, so any error code a SignetException carried is not passed on.
            CommonUtil.sendError(new SignetException(e.getMessage()), handler);
        }
    }
}
