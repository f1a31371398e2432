/*
 * Runs a PIN-based signing of a sign job on a new thread without opening any screen. It checks the
 * inputs, loads the config and tests the server connection. It then checks for local certificates,
 * gets an access token from m2/userlogin, fetches the job data from m2/signinit, signs it with
 * CertUtil.batchSign and uploads the signatures to m2/signdatafinish. On success it fills
 * ResultSession.dataMap with the certificate, list, job ID, PIN and a success code, and on a
 * SignetException it reports the error. The finally block then always hands SignDataPinParser's
 * result to onSignDataPinResult on that worker thread.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.config2.ConfigLoader;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.SignDataPinParser;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.CertUtil;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.util.List;

public abstract class SignDataWithPinCallBack {
    private String msspID;

    private String signJobId;

    private String pin;

    private Context context;

    /**
     * Being private, this leaves the four-argument constructor as the only way to supply what jump
     * reads.
     */
    private SignDataWithPinCallBack() {

    }

    public SignDataWithPinCallBack(Context context, String msspID, String signId, String pin) {
        this.context = context;
        this.msspID = msspID;
        this.signJobId = signId;
        this.pin = pin;
    }

    /**
     * Returns at once, and onSignDataPinResult runs later on the worker thread, so view updates
     * there need posting to the main thread.
     */
    public void jump() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blank MSSP ID, job ID or PIN fails before any config or network work.
                    if (StringUtils.isBlank(msspID) || StringUtils.isBlank(signJobId) || StringUtils.isBlank(pin)) {
                        throw new SignetException("0x12200001", "\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                    }
                    // 初始化config参数
                    ConfigLoader.loadConfig(context);

                    // 判断网络是否可用
                    String servUrl = ConfigPrefs.readConfig(context, "SERV_URL");
                    // Removes every "/MSSPServer/" occurrence, so "host/MSSPServer/" becomes
                    // "host" before the connection test.
                    servUrl = servUrl.replace("/MSSPServer/", "");
                    boolean testConnectResult = HttpUtils.testConnect(context, servUrl);
                    if (!testConnectResult) {
                        throw new SignetException("0x18000002", "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                    }

                    if (!UserInfoDao.getInstance(context).hasCertificates(msspID)) {
                        throw new SignetException("0x14300001", "\u672c\u5730\u65e0\u8bc1\u4e66");
                    }

                    UserAutoLoginRequest uReq = new UserAutoLoginRequest();
                    uReq.setAppId(ConfigPrefs.readConfig(context, "APP_ID"));
                    uReq.setDeviceInfo(SignetCoreUtils.collectDeviceInfo(context));
                    uReq.setMsspID(msspID);
                    // The login body is a JSON string from toJson2, while the two later requests
                    // pass the request objects themselves.
                    UserAutoLoginResponse uResp = HttpUtils.requestObject(context, "m2/userlogin", JsonUtils.toJson2(uReq),
                            UserAutoLoginResponse.class);

                    // Any code other than "0", compared ignoring case, becomes a SignetException
                    // with the server's code and message, and the same check follows each of the
                    // three requests.
                    if (!uResp.getErrCode().equalsIgnoreCase("0")) {
                        throw new SignetException(uResp.getErrCode(), uResp.getErrMsg());
                    }

                    // 更新本地曾记录过的token和handwrite
                    UserInfoDao.getInstance(context).updateField(msspID, "_TOKEN", uResp.getAccessToken());
                    // The token and image are stored before signing starts, so they are kept even
                    // if a later step fails.
                    UserInfoDao.getInstance(context).updateField(msspID, "_HANDWRITE_IMG", uResp.getSignImage());

                    // 第二步：初始化签名组
                    UserSignInitRequest sionReq = new UserSignInitRequest();
                    sionReq.setAccessToken(uResp.getAccessToken());
                    sionReq.setVersion("2.0");
                    sionReq.setSignDataGroupId(signJobId);
                    // The token from login authorises this call, and its response supplies the
                    // data list, policy, types and group ID used below.
                    UserSignInitResponse signInitResp = HttpUtils.requestObject(context, "m2/signinit", sionReq, UserSignInitResponse.class);
                    if (!signInitResp.getErrCode().equalsIgnoreCase("0")) {
                        throw new SignetException(signInitResp.getErrCode(), signInitResp.getErrMsg());
                    }
                    List signedDataInfosList = signInitResp.getSignDataInfos();
                    String algoPolicy = signInitResp.getAlgoPolicy();
                    String signType = signInitResp.getSignType();
                    String dataType = signInitResp.getDataType();
                    String signDataGroupId = signInitResp.getSignDataGroupId();
                    // The returned list from batchSign is what m2/signdatafinish uploads, with the
                    // server's algorithm, sign and data types applied under the given PIN.
                    List signInitDatas = CertUtil.batchSign(context, signedDataInfosList, algoPolicy, signType, dataType, msspID, pin);

                    UserSignInitDataFinishRequest sigdReq = new UserSignInitDataFinishRequest();
                    sigdReq.setVersion("2.0");
                    sigdReq.setAccessToken(uResp.getAccessToken());
                    sigdReq.setSignDataGroupId(signDataGroupId);
                    sigdReq.setSignDataInfos(signInitDatas);
                    UserSignInitDataFinishResponse sigdResp = HttpUtils.requestObject(context, "m2/signdatafinish", sigdReq, UserSignInitDataFinishResponse.class);
                    if (!sigdResp.getErrCode().equalsIgnoreCase("0")) {
                        throw new SignetException(sigdResp.getErrCode(), sigdResp.getErrMsg());
                    }

                    // The certificate field follows the policy and sign type: a policy containing
                    // "SM2" with type "auth" gives _SM2_AUTH_CERT. RSA is tested first, and a
                    // policy with neither leaves the name empty.
                    String certName = "";
                    if (algoPolicy.contains("RSA")) {
                        if (signType.equalsIgnoreCase("AUTH")) {
                            certName = "_RSA_AUTH_CERT";
                        } else {
                            certName = "_RSA_SIGN_CERT";
                        }
                    } else if (algoPolicy.contains("SM2")) {
                        if (signType.equalsIgnoreCase("AUTH")) {
                            certName = "_SM2_AUTH_CERT";
                        } else {
                            certName = "_SM2_SIGN_CERT";
                        }
                    }

                    String cert = UserInfoDao.getInstance(context).getField(msspID, certName);
                    // SignDataPinParser reads these entries in finally, and the list stored is the
                    // one that m2/signdatafinish returned.
                    ResultSession.dataMap.put("USER_CERT", cert);
                    ResultSession.dataMap.put("SIGN_DATA_LIST", sigdResp.getSignDataInfos());
                    ResultSession.dataMap.put("SIGN_DATA_JOB_ID", signJobId);
                    ResultSession.dataMap.put("USER_PIN", pin);
                    ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                    ResultSession.dataMap.put("ERR_MSG", "\u6210\u529f");
                } catch (SignetException e) {
                    // After a SignetException only the report is made and no success entries are
                    // written, and the return still passes through finally.
                    SignetCoreUtils.reportError(e);
                    return;
                } finally {
                    // Runs after success and after any exception thrown in the try block, so the
                    // subclass hears back in each of these cases.
                    onSignDataPinResult(SignDataPinParser.getInstance().parse());
                }
            }
        }).start();
    }

    public abstract void onSignDataPinResult(SignDataPinResult result);
}
