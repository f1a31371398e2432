/*
 * Submits a signing job for the current MSSP user. run first asks the server for the key state and
 * rejects a PIN-locked key. It then checks CLEAR_DATA payloads for Base64 and requires a local
 * certificate matching the requested algorithm and sign type. Finally it posts the job with the
 * items from ResultStore's SIGN_DATA_LIST. The bundle supplies algorithm, sign type, data type and
 * memo, and the token comes from UserInfoStore under the msspId read at construction. Success
 * stores the reply JSON, hands it to TaskSupport.keepStartedJob and sends code 2118.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.bean.protocols.AddSignDataJobRequest;
import cn.org.bjca.signet.coss.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.coss.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.coss.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants;
import cn.org.bjca.signet.coss.component.core.enums.DataType;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.ByteEncoder;

import java.util.List;

/**
 * 创建签名任务
 *
 */

public class SignJobTask implements CossConstants.BundleKeys, CossConstants.ApiPaths, Runnable {

    /**
     * Used for preferences, UserInfoStore access and HTTP calls.
     */
    private Context context;

    /**
     * Receives code 2118 on success or a CossException through CossUtils.showErrorAndNotify.
     */
    private Handler handler;

    /**
     * Supplies BUNDLE_KEY_ADD_SIGN_ALGO, BUNDLE_KEY_ADD_SIGN_TYPE, BUNDLE_KEY_ADD_SIGN_DATATYPE
     * and BUNDLE_KEY_ADD_MEMO.
     */
    private Bundle bundle;

    /**
     * Read once in the constructor, so a later change to CURRENT_MSSP_ID does not affect this
     * task.
     */
    private String msspId;

    /**
     * Compared case-insensitively with the key state from the server.
     */
    private  final String pinLockedState = "PIN_LOCKED";

    /**
     * Being private, this forces callers to use the constructor that also shows the loading popup.
     */
    private SignJobTask() {
    }

    /**
     * The popup shown here is dismissed only in run's finally block.
     */
    public SignJobTask(Context context, Handler handler, Bundle bundle) {

        this.context = context;

        this.handler = handler;

        this.bundle = bundle;

        msspId = PrefUtils.getString(this.context, "CURRENT_MSSP_ID");

     //锁定context
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {

        try {
            // The same stored token is used both for the key-state query and for the job request.
            String token = UserInfoStore.getInstance(context).getUserInfo(msspId, SignetCossApiCore.getInstance().getAppId(), "_TOKEN");

            GetKeyStateRequest getKeyStateRequest = new GetKeyStateRequest();
            getKeyStateRequest.setAccessToken(token);
            //调用getkeystate
            GetKeyStateResponse getKeyStateResponse = CossHttpClient.postWithRetryTyped(context, "m2/getuserkeystate", getKeyStateRequest, GetKeyStateResponse.class);
            //如果被锁定的话，就抛出
            if (getKeyStateResponse.getState().equalsIgnoreCase(pinLockedState))
            {
                // The lock time is formatted by CossUtils.formatDuration into a message asking the
                // user to retry after that time.
                throw new CossException("密钥已冻结,请 " + CossUtils.formatDuration(getKeyStateResponse.getLockTime()) + "后重试");
            }

            // Only CLEAR_DATA payloads are checked for Base64. The error code and message are also
            // left in ResultStore before throwing.
            if (bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE").equalsIgnoreCase(DataType.CLEAR_DATA.toString())) {
                // SIGN_DATA_LIST must already hold a List of SignDataInfos; the cast is unchecked.
                List<SignDataInfos> signDataInfosList = (List<SignDataInfos>) ResultStore.resultMap.get("SIGN_DATA_LIST");

                for (SignDataInfos signDataInfos : signDataInfosList) {
                    try {
                        // The decoded bytes are discarded; the call only serves to throw on input
                        // that is not Base64.
                        ByteEncoder.decode(signDataInfos.getData());
                    } catch (Exception e) {
                        ResultStore.resultMap.put("ERR_CODE", "0x12100000");
                        ResultStore.resultMap.put("ERR_MSG", "参数异常 :待签数据必须为Base64格式");
                        throw new CossException("0x12100000", "参数异常 :待签数据必须为Base64格式");
                    }
                }

            }

            //确定使用什么证书，验证证书是否存在
            String algoPolicy = bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
            // Chooses the certificate slot to check. RSA is tested first with contains, and any
            // type other than AUTH maps to the signing certificate. For example, an algorithm
            // containing "SM2" with "AUTH" gives "_SM2_AUTH_CERT".
            String type = bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE");

            String dataType = "";

            if (algoPolicy.contains("RSA")) {

                if (type.equalsIgnoreCase("AUTH")) {
                    dataType = "_RSA_AUTH_CERT";
                } else {
                    dataType = "_RSA_SIGN_CERT";
                }
            } else if (algoPolicy.contains("SM2")) {

                if (type.equalsIgnoreCase("AUTH")) {
                    dataType = "_SM2_AUTH_CERT";
                } else {
                    dataType = "_SM2_SIGN_CERT";
                }
            }

            // Fails with 0x8000100D when UserInfoStore holds no certificate for that slot.
            if (ByteEncoder.isEmpty(UserInfoStore.getInstance(context).getUserInfo(msspId, SignetCossApiCore.getInstance().getAppId(), dataType))) {
                throw new CossException("0x8000100D","本地无证书");
            }

            //创建request
            AddSignDataJobRequest addSignDataJobRequest = new AddSignDataJobRequest();

            addSignDataJobRequest.setAccessToken(token);
            // Version "2.0" is fixed; the other fields come straight from the bundle.
            addSignDataJobRequest.setVersion("2.0");
            addSignDataJobRequest.setAlgoPolicy(bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO"));
            addSignDataJobRequest.setDataType(bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE"));
            addSignDataJobRequest.setMemo(bundle.getString("BUNDLE_KEY_ADD_MEMO"));
            // The same list that was validated above is submitted.
            addSignDataJobRequest.setSignDataInfos((List<SignDataInfos>)ResultStore.resultMap.get("SIGN_DATA_LIST"));
            addSignDataJobRequest.setSignType(bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE"));

            //网络调用2.0
            AddSignDataJobResponse addSignDataJobResponse = CossHttpClient.postWithRetryTyped(context, "m2/addsigndatajob", addSignDataJobRequest, AddSignDataJobResponse.class);

            // The full reply stays in ResultStore as JSON. The handler receives only code 2118.
            ResultStore.tempMap.put("TEMP_ADD_SIGN_RESULT", JsonUtils.toJson(addSignDataJobResponse));
            // Called only after the reply is stored, and before the handler is notified.
            TaskSupport.keepStartedJob(addSignDataJobResponse);

        //发送结果给handler
            CossUtils.sendMessage(2118, null, handler);

        } catch (CossException e) {

            // Only CossException is reported to the handler. Other exceptions leave run, but the
            // finally block still releases the lock.
            CossUtils.showErrorAndNotify(e, handler);

        } finally {
            // Runs on every path, including exceptions that the CossException catch does not
            // handle.
            PopupHelper.dismissLoading();
        }
    }

}
