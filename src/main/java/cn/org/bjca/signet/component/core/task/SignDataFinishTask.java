/*
 * Signs the data of a pending job with the user's keys and reports the signatures to the server.
 * run reads the job saved by an earlier task, chosen by REQ_CODE, signs each item through
 * CertUtil.batchSign with the pin, and posts the results with the group id to signdatafinish. For
 * request code 1050 it then starts OfflineCertTask with the returned group id and the same pin.
 * Otherwise it stores the certificate, job id and signed list in ResultSession and sends 2020.
 * Errors go to the handler, and the finally block closes the progress dialog.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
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

import java.util.List;

/**
 * 签名完成
 */
public final class SignDataFinishTask implements BundleKeys, ApiPaths, Runnable {

    private Context context;
    private Handler handler;

    /**
     * Used for batch signing and, for code 1050, handed on to OfflineCertTask.
     */
    private String pin;

    private SignDataFinishTask() {
    }

    public SignDataFinishTask(Context pContext, String pPin, Handler pHandler) {
        context = pContext;
        pin = pPin;
        handler = pHandler;
        AuthDialogs.showProgress(pContext);
    }

    @Override
    public void run() {
        try {
            String msspId = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
            String accessToken = UserInfoDao.getInstance(context).getField(msspId, "_TOKEN");
            // REQ_CODE must hold a number, since its text form is parsed as an int.
            int reqCode = Integer.parseInt(String.valueOf(ResultSession.dataMap.get("REQ_CODE")));

            List signInfos = null;
            String algorithmPolicy = "";
            String signType = "";
            String dataType = "";
            String groupId = "";


            // Codes 1036 and 1050 use the challenge job saved by ReqChallengeSignTask; every other
            // code uses TEMP_SIGNINIT_RESULT. Both response types supply the same five fields.
            if (reqCode != 1036 && reqCode != 1050) {

                UserSignInitResponse response = JsonUtils.fromJson2(ResultSession.stringMap.get("TEMP_SIGNINIT_RESULT"), UserSignInitResponse.class);
                signInfos = response.getSignDataInfos();
                algorithmPolicy = response.getAlgoPolicy();
                signType = response.getSignType();
                dataType = response.getDataType();
                groupId = response.getSignDataGroupId();

            } else {

                AddSignDataJobResponse response = JsonUtils.fromJson2(ResultSession.stringMap.get("TEMP_ADD_SIGN_RESULT"), AddSignDataJobResponse.class);
                signInfos = response.getSignDataInfos();
                algorithmPolicy = response.getAlgoPolicy();
                signType = response.getSignType();
                dataType = response.getDataType();
                groupId = response.getSignDataGroupId();
            }


            // The algorithm, sign type and data type come from the chosen job, and the returned
            // list becomes the request's sign data.
            List signDataInfosList = CertUtil.batchSign(context, signInfos, algorithmPolicy, signType, dataType, msspId,pin);


            UserSignInitDataFinishRequest finishRequest = new UserSignInitDataFinishRequest();
            finishRequest.setVersion("2.0");
            finishRequest.setAccessToken(accessToken);
            finishRequest.setSignDataGroupId(groupId);
            finishRequest.setSignDataInfos(signDataInfosList);
            UserSignInitDataFinishResponse finishResponse = HttpUtils.requestObject(context, "m2/signdatafinish",finishRequest, UserSignInitDataFinishResponse.class);

            // A non-zero errCode means nothing is stored and no offline task starts.
            if (!finishResponse.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(finishResponse.getErrMsg());
            }

            if (reqCode == 1050) {
                // The finish response's group id becomes the offline certificate request's
                // signDataJobId, and that task sends the final message.
                SignetCoreApiActivity.currentThread = new Thread(new OfflineCertTask(context, handler, finishResponse.getSignDataGroupId(), pin));
                SignetCoreApiActivity.currentThread.start();
            } else {
                String key = "";

                // Matching uses contains, so a policy containing SM2 with sign type AUTH reads
                // _SM2_AUTH_CERT. If neither name occurs, the key keeps its initial value.
                if (algorithmPolicy.contains("RSA")) {
                    key = signType.equalsIgnoreCase("AUTH") ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
                } else if (algorithmPolicy.contains("SM2")) {
                    key = signType.equalsIgnoreCase("AUTH") ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
                }

                // The certificate reported is the one already stored for the user, not one from
                // this response.
                ResultSession.dataMap.put("USER_CERT", UserInfoDao.getInstance(context).getField(msspId, key));
                ResultSession.dataMap.put("SIGN_DATA_JOB_ID", finishResponse.getSignDataGroupId());
                ResultSession.dataMap.put("SIGN_DATA_LIST", finishResponse.getSignDataInfos());

                // 2020 is sent only for codes other than 1050, after the result entries are set.
                SignetCoreUtils.sendMessage(2020, null, handler);
            }

        } catch (SignetException se) {
            SignetCoreUtils.reportErrorAndSend(se, handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
    }
}
