/*
 * Finishes a signing job: signs the data the server returned earlier, posts the signatures, then
 * either fetches local certificates or publishes the results. run reads REQ_CODE to pick the
 * cached server response, either the add-sign or the sign-init result, and takes the data list,
 * algorithm, sign type, data type and group id from it. For code 1050 it starts OfflineCertTask on
 * a new thread, which sends its own result. For every other code it caches the user certificate,
 * job ID and a signed list merged with the server's reply, then sends 2020.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.cache.DataCache;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.exception.CoreException;
import cn.org.bjca.signet.component.core.storage.UserDataStore;
import cn.org.bjca.signet.component.core.utils.ConfigUtil;
import cn.org.bjca.signet.component.core.utils.ContextUtil;
import cn.org.bjca.signet.component.core.utils.HandlerUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.SignUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import java.util.List;

public class SignDataInitFinishTask implements CoreConstants.CertParam, CoreConstants.OperationCode, CoreConstants.ApiPath, Runnable {

    private Context context;
    private Handler handler;
    /**
     * Passed to SignUtil for signing and, for code 1050, on to OfflineCertTask.
     */
    private String secretText;

    private SignDataInitFinishTask() {
    }

    /**
     * ContextUtil is set up at construction, before run executes on another thread.
     */
    public SignDataInitFinishTask(Context context, String secretText, Handler handler) {
        this.context = context;
        this.secretText = secretText;
        this.handler = handler;
        ContextUtil.init(context);
    }

    @Override
    public void run() {

        // The lock is on this task object, so it only serializes run calls made on the same
        // instance.
        synchronized (this) {
            try {

                String msspId = ConfigUtil.getConfig(this.context, "CURRENT_MSSP_ID");
                String accessToken = UserDataStore.getInstance(this.context).get(msspId, "_TOKEN");
                // These stay null until one branch below fills all five from the same response.
                List<SignDataInfos> signDataInfosList = null;

                String algoPolicy = null;
                String signType = null;
                String dataType = null;
                String signDataGroupId = null;

                // A missing or non-numeric REQ_CODE makes parseInt throw NumberFormatException,
                // which the CoreException catch does not handle.
                int req_code = Integer.parseInt(String.valueOf(DataCache.DATA_MAP.get("REQ_CODE")));
                // Codes 1036 and 1050 read the add-sign result, and every other code reads the
                // sign-init result.
                if (req_code == 1036 || req_code == 1050) { //添加签名机制
                    AddSignDataJobResponse addSignDataJobResponse = JsonUtil.fromJson(DataCache.TEMP_MAP.get("TEMP_ADD_SIGN_RESULT"), AddSignDataJobResponse.class);
                    signDataInfosList = addSignDataJobResponse.getSignDataInfos();
                    algoPolicy = addSignDataJobResponse.getAlgoPolicy();
                    signType = addSignDataJobResponse.getSignType();
                    dataType = addSignDataJobResponse.getDataType();
                    signDataGroupId = addSignDataJobResponse.getSignDataGroupId();
                } else {
                    UserSignInitResponse userSignInitResponse = JsonUtil.fromJson(DataCache.TEMP_MAP.get("TEMP_SIGNINIT_RESULT"), UserSignInitResponse.class);
                    signDataInfosList = userSignInitResponse.getSignDataInfos();
                    algoPolicy = userSignInitResponse.getAlgoPolicy();
                    signType = userSignInitResponse.getSignType();
                    dataType = userSignInitResponse.getDataType();
                    signDataGroupId = userSignInitResponse.getSignDataGroupId();
                }

                // Signs each entry locally with the user's msspId and secretText.
                List<SignDataInfos> signDataList = SignUtil.signDataList(this.context, signDataInfosList, algoPolicy, signType, dataType, msspId, this.secretText);

                UserSignInitDataFinishRequest userSignInitDataFinishRequest = new UserSignInitDataFinishRequest();
                userSignInitDataFinishRequest.setVersion("2.0");
                userSignInitDataFinishRequest.setAccessToken(accessToken);
                userSignInitDataFinishRequest.setSignDataGroupId(signDataGroupId);
                userSignInitDataFinishRequest.setSignDataInfos(signDataList);
                // Request version is fixed at "2.0", and any error code other than "0" stops the
                // task before results are cached.
                UserSignInitDataFinishResponse userSignInitDataFinishResponse = HttpUtil.post(this.context, "m2/signdatafinish", userSignInitDataFinishRequest, UserSignInitDataFinishResponse.class);
                if (!userSignInitDataFinishResponse.getErrCode().equalsIgnoreCase("0")) {
                    throw new CoreException(userSignInitDataFinishResponse.getErrMsg());
                }

                // For 1050 no message is sent here, and the response's group id becomes the job ID
                // of the certificate request.
                if (req_code == 1050) {
                    SignetCoreApiActivity.workThread = new Thread(new OfflineCertTask(this.context, this.handler, userSignInitDataFinishResponse.getSignDataGroupId(), this.secretText));
                    SignetCoreApiActivity.workThread.start();
                } else {
                    String keystore = "";
                    // Matching uses contains and RSA is checked first, so a policy containing
                    // neither leaves keystore empty and USER_CERT is looked up under "".
                    if (algoPolicy.contains("RSA")) {
                        keystore = signType.equalsIgnoreCase("AUTH") ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
                    } else if (algoPolicy.contains("SM2")) {
                        keystore = signType.equalsIgnoreCase("AUTH") ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
                    }

                    DataCache.DATA_MAP.put("USER_CERT", UserDataStore.getInstance(this.context).get(msspId, keystore));
                    DataCache.DATA_MAP.put("SIGN_DATA_JOB_ID", userSignInitDataFinishResponse.getSignDataGroupId());
                    // For each local entry, every response entry with the same job ID, compared
                    // ignoring case, copies its signature, error code and business id, and
                    // signParame only when the local one is empty. If several response entries
                    // match, the last wins, and unmatched entries keep their own values.
                    for (int i = 0; i < signDataList.size(); i++) {
                        for (int j = 0; j < userSignInitDataFinishResponse.getSignDataInfos().size(); j++) {
                            if (signDataList.get(i).getSignDataJobID().equalsIgnoreCase(((SignDataInfos) userSignInitDataFinishResponse.getSignDataInfos().get(j)).getSignDataJobID())) {
                                signDataList.get(i).setSignature(((SignDataInfos) userSignInitDataFinishResponse.getSignDataInfos().get(j)).getSignature());
                                signDataList.get(i).setErrCode(((SignDataInfos) userSignInitDataFinishResponse.getSignDataInfos().get(j)).getErrCode());
                                signDataList.get(i).setBusinessId(((SignDataInfos) userSignInitDataFinishResponse.getSignDataInfos().get(j)).getBusinessId());
                                if (StringUtil.isEmpty(signDataList.get(i).getSignParame())) {
                                    signDataList.get(i).setSignParame(((SignDataInfos) userSignInitDataFinishResponse.getSignDataInfos().get(j)).getSignParame());
                                }
                            }
                        }
                    }
                    // The list is cached before 2020 is sent, so the handler can read
                    // SIGN_DATA_LIST when the message arrives.
                    DataCache.DATA_MAP.put("SIGN_DATA_LIST", signDataList);
                    HandlerUtil.sendMessage(2020, null, this.handler);
                }

            } catch (CoreException e) {
                HandlerUtil.sendException(e, this.handler);
            }

        }

    }
}
