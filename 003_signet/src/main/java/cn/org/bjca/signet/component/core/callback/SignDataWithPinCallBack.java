/*
 * Runs a full PIN-based signing of a server sign job on a background thread, without launching an
 * activity. jump validates the inputs and checks the network and the local user. It then logs in,
 * checks the key state, fetches the data, signs it locally with the PIN, submits the signatures
 * and merges the server's reply. Validation failures and success write ERR_CODE and ERR_MSG into
 * CoreState.resultCache, and SignetException goes to SignetHelper.handleError. In every case the
 * finally block passes SignDataPinResultSource's result to onSignDataPinResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.cache.CacheManager;
import cn.org.bjca.signet.component.core.config.SignetConfig;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.state.CoreState;
import cn.org.bjca.signet.component.core.state.SignDataPinResultSource;
import cn.org.bjca.signet.component.core.util.ConfigReader;
import cn.org.bjca.signet.component.core.util.HttpClient;
import cn.org.bjca.signet.component.core.util.JsonUtils;
import cn.org.bjca.signet.component.core.util.SignetCrypto;
import cn.org.bjca.signet.component.core.util.SignetHelper;
import cn.org.bjca.signet.component.core.util.ValidationUtils;

import java.util.List;

/**
 * Does not extend SignetBaseCallBack, so it has no getBundle or onSignetResult and never goes
 * through SignetCoreApiActivity.
 */
public abstract class SignDataWithPinCallBack {
    private String msspID;
    private String signJobId;
    private String pin;
    private Context context;

    public SignDataWithPinCallBack(Context context, String tmsspID, String tsignJobId, String pin) {
        this.context = context;
        this.msspID = tmsspID;
        this.signJobId = tsignJobId;
        this.pin = pin;
    }

    private SignDataWithPinCallBack() {
    }

    public void jump() {

        // The network requests below return their responses directly, so the sequence runs on a
        // new thread; jump returns at once and the outcome arrives only through
        // onSignDataPinResult.
        new Thread(new Runnable() {
            public void run() {
                try {

                    // If any of the three values is null or empty, the job ends with 0x12200001
                    // before any network work. If ValidationUtils.isValidPassword rejects the PIN,
                    // it ends with 0x12100000 instead.
                    if (ValidationUtils.isNullOrEmpty(msspID) || ValidationUtils.isNullOrEmpty(signJobId) || ValidationUtils.isNullOrEmpty(pin)) {
                        CoreState.resultCache.put("ERR_CODE", "0x12200001");
                        CoreState.resultCache.put("ERR_MSG", "参数不能为空");
                    } else if(!ValidationUtils.isValidPassword(pin)){
                        CoreState.resultCache.put("ERR_CODE", "0x12100000");
                        CoreState.resultCache.put("ERR_MSG", "参数异常 : "+" : 传入的pin码长度不能小于6或大于12，且不能包含特殊字符");
                    }else{
                        SignetConfig.loadConfig(context);
                        // After SignetConfig.loadConfig, the configured SERV_URL with its
                        // /MSSPServer/ segment removed is pinged; an unreachable server throws
                        // 0x18000002.
                        boolean onLine = HttpClient.pingServer(context,ConfigReader.getConfig(context, "SERV_URL").replace("/MSSPServer/", ""));
                        if (!onLine) {
                            throw new SignetException("0x18000002", "网络不可用，请检查网络设置");
                        }
                        // The user must already be cached for this MSSP ID, since the certificate
                        // stored at the end is read from that cache; otherwise 0x14300001 is
                        // thrown.
                        boolean userExist = CacheManager.getInstance(context).containsUser(msspID);
                        if (!userExist) {
                            throw new SignetException("0x14300001", "本地无证书");
                        }


                        /**调用userLogin*/
                        UserAutoLoginRequest loginReq = new UserAutoLoginRequest();
                        loginReq.setAppId(ConfigReader.getConfig(context, "APP_ID"));
                        loginReq.setDeviceInfo(SignetHelper.buildDeviceInfo(context));
                        loginReq.setMsspID(msspID);
                        UserAutoLoginResponse loginRes = HttpClient.postForObject(context, "m2/userlogin", JsonUtils.toJson2(loginReq), UserAutoLoginResponse.class);
                        // On success, the access token and signature image are cached under the
                        // MSSP ID. The same token then authenticates the key-state, signinit and
                        // signdatafinish requests.
                        if (loginRes.getErrCode().equalsIgnoreCase("0")) {
                            CacheManager.getInstance(context).saveValue(msspID, "_TOKEN", loginRes.getAccessToken());
                            CacheManager.getInstance(context).saveValue(msspID, "_HANDWRITE_IMG", loginRes.getSignImage());
                        } else {
                            throw new SignetException(loginRes.getErrCode(), loginRes.getErrMsg());
                        }

                        /**查询密钥状态*/
                        GetKeyStateRequest keyStateReq = new GetKeyStateRequest();
                        keyStateReq.setAccessToken(loginRes.getAccessToken());
                        GetKeyStateResponse keyStateRes = HttpClient.postForObject(context, "m2/getuserkeystate", keyStateReq, GetKeyStateResponse.class);
                        // PIN_LOCKED is checked before the error code, so a locked key fails with
                        // a message built from the formatted lock time even when the error code is
                        // also non-zero.
                        if (keyStateRes.getState().equalsIgnoreCase("PIN_LOCKED"))
                            throw new SignetException("密钥已冻结,请 " + SignetHelper.formatDuration(keyStateRes.getLockTime()) + "后重试");
                        if (!keyStateRes.getErrCode().equalsIgnoreCase("0")) {
                            throw new SignetException(keyStateRes.getErrMsg());
                        }

                        //签名数据准备
                        UserSignInitRequest initReq = new UserSignInitRequest();
                        initReq.setAccessToken(loginRes.getAccessToken());
                        initReq.setVersion("2.0");
                        initReq.setSignDataGroupId(signJobId);
                        // The job is named through signDataGroupId with version 2.0. The reply
                        // supplies the data items, algorithm policy, sign type and data type used
                        // for local signing.
                        UserSignInitResponse initRes = HttpClient.postForObject(context, "m2/signinit", initReq, UserSignInitResponse.class);
                        if (initRes.getErrCode().equalsIgnoreCase("0")) {
                        } else {
                            throw new SignetException(initRes.getErrCode(), initRes.getErrMsg());
                        }

                        List<SignDataInfos> signDataList = initRes.getSignDataInfos();
                        String algoPolicy = initRes.getAlgoPolicy();
                        String signType = initRes.getSignType();
                        String dataType = initRes.getDataType();
                        String signDataGroupId = initRes.getSignDataGroupId();
                        // The list returned by local signing is the one submitted. signDataList,
                        // from the init reply, is kept separately as the target of the merge
                        // below.
                        List<SignDataInfos> dataList = SignetCrypto.signDataList(context, signDataList, algoPolicy, signType, dataType, msspID,pin);

                        UserSignInitDataFinishRequest signDataFinishReq = new UserSignInitDataFinishRequest();
                        signDataFinishReq.setVersion("2.0");
                        signDataFinishReq.setAccessToken(loginRes.getAccessToken());
                        signDataFinishReq.setSignDataGroupId(signDataGroupId);
                        signDataFinishReq.setSignDataInfos(dataList);
                        UserSignInitDataFinishResponse dataFinishRes = HttpClient.postForObject(context, "m2/signdatafinish", signDataFinishReq, UserSignInitDataFinishResponse.class);
                        if (dataFinishRes.getErrCode().equalsIgnoreCase("0")) {

                        } else {
                            throw new SignetException(dataFinishRes.getErrMsg());
                        }

                        // Each reply item is matched to the init item with the same signDataJobID,
                        // ignoring case, and its signature, error code and business ID are copied
                        // over. signParame is copied only when the local value is empty. For
                        // example, init items A and B with one reply item b update only B.
                        for (int i = 0; i < signDataList.size(); i++) {
                            for (int j = 0; j < dataFinishRes.getSignDataInfos().size(); j++) {
                                if (signDataList.get(i).getSignDataJobID().equalsIgnoreCase(dataFinishRes.getSignDataInfos().get(j).getSignDataJobID())) {
                                    signDataList.get(i).setSignature(dataFinishRes.getSignDataInfos().get(j).getSignature());
                                    signDataList.get(i).setErrCode(dataFinishRes.getSignDataInfos().get(j).getErrCode());
                                    signDataList.get(i).setBusinessId(dataFinishRes.getSignDataInfos().get(j).getBusinessId());
                                    if(ValidationUtils.isNullOrEmpty(signDataList.get(i).getSignParame())){
                                        signDataList.get(i).setSignParame(dataFinishRes.getSignDataInfos().get(j).getSignParame());
                                    }
                                }
                            }
                        }

                        String userCert = "";
                        // The certificate key is picked by substring. RSA is tested before SM2, so
                        // a policy naming both picks an RSA key. A sign type of AUTH, ignoring
                        // case, picks the auth certificate; any other picks the sign certificate.
                        if (algoPolicy.contains("RSA")) {
                            if(signType.equalsIgnoreCase("AUTH")) {
                                userCert = "_RSA_AUTH_CERT";
                            }
                            else{
                                userCert = "_RSA_SIGN_CERT";
                            }
                        }
                        else if (algoPolicy.contains("SM2")) {
                            if(signType.equalsIgnoreCase("AUTH")) {
                                userCert = "_SM2_AUTH_CERT";
                            }
                            else {
                                userCert = "_SM2_SIGN_CERT";
                            }
                        }

                        // On success, the certificate, the merged list, the job ID and the PIN
                        // itself are left in the process-wide CoreState.resultCache, next to code
                        // 0x00000000.
                        CoreState.resultCache.put("USER_CERT", CacheManager.getInstance(context).getValue(msspID, userCert));
                        CoreState.resultCache.put("SIGN_DATA_LIST", signDataList);
                        CoreState.resultCache.put("SIGN_DATA_JOB_ID",signJobId);
                        CoreState.resultCache.put("USER_PIN",pin);
                        CoreState.resultCache.put("ERR_CODE", "0x00000000");
                        CoreState.resultCache.put("ERR_MSG", "成功");
                    }

                } catch (SignetException e) {
                    // Only SignetException is caught, including the offline, missing-user,
                    // locked-key and server-error cases thrown above; any other exception still
                    // passes through the finally block before leaving run.
                    SignetHelper.handleError(e);
                }finally {
                    // This runs even after a validation failure or an exception, and always on the
                    // worker thread, so an implementation that updates views must move to the main
                    // thread itself.
                    onSignDataPinResult(SignDataPinResultSource.getInstance().getResult());
                }

            }
        }).start();
    }

    public abstract void onSignDataPinResult(SignDataPinResult result);
}
