/*
 * Submits caller data to the server as a pending signing job for the current account. It first
 * asks m2/getuserkeystate whether the account's key is locked, and for CLEAR_DATA it checks that
 * each item in GlobalData's SIGN_DATA_LIST decodes as Base64. It then checks that a local
 * certificate matching the requested algorithm and sign type exists. Only then does it post
 * m2/addsigndatajob with the bundle's algorithm, data type, memo and sign type. On success the
 * response, as JSON, is stored in GlobalData.RESULTS under TEMP_ADD_SIGN_RESULT and message 2118
 * is sent. Every failed check throws a SignetException that is sent to the handler.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobRequest;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.data.GlobalData;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.store.UserStore;
import cn.org.bjca.signet.component.core.util.CommonUtil;
import cn.org.bjca.signet.component.core.util.DialogUtil;
import cn.org.bjca.signet.component.core.util.HttpUtil;
import cn.org.bjca.signet.component.core.util.JsonUtil;
import cn.org.bjca.signet.component.core.util.PrefUtil;
import cn.org.bjca.signet.component.core.util.StringUtil;

import java.util.List;

public class AddSignDataJobTask implements CoreConstants.BundleKey, CoreConstants.ApiPath, Runnable {

    /**
     * Read once in the constructor, so the job uses the account that was current when the task was
     * built.
     */
    private String msspId;
    private Context context;
    private Handler handler;
    private Bundle bundle;
    /**
     * Compared ignoring case against the key state the server returns.
     */
    private final String lockedState = "PIN_LOCKED";

    private AddSignDataJobTask() {
    }

    /**
     * 业务数据待签任务起始
     */
    public AddSignDataJobTask(Context c, Handler h, Bundle b) {
        this.context = c;
        this.handler = h;
        this.bundle = b;
        msspId = PrefUtil.getString(context, "CURRENT_MSSP_ID");
        DialogUtil.showLoading(c);
    }


    @Override
    public void run() {
        try {
            String accessToken = UserStore.getInstance(context).getValue(msspId, "_TOKEN");

            //1. 用户密钥是否锁定
            GetKeyStateRequest getKeyStateRequest = new GetKeyStateRequest();
            getKeyStateRequest.setAccessToken(accessToken);
            // The request object is passed to HttpUtil.post as is, not first turned into JSON as
            // the other tasks do.
            GetKeyStateResponse getKeyStateResponse = HttpUtil.post(context, "m2/getuserkeystate",
                    getKeyStateRequest, GetKeyStateResponse.class);
            if (getKeyStateResponse.getErrCode().equalsIgnoreCase("0")) {
                if (getKeyStateResponse.getState().equalsIgnoreCase(lockedState)) {
                    // The message tells the user to retry after the lock time, formatted by
                    // CommonUtil.formatLockTime.
                    throw new SignetException("密钥已冻结," + "请 " + CommonUtil.formatLockTime(
                            getKeyStateResponse.getLockTime()) + "后重试");
                }
            } else {
                throw new SignetException(getKeyStateResponse.getErrMsg());
            }

            //2.1 业务数据为CLEAR_DATA,校验data是否为base64
            if (bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE").equalsIgnoreCase(DataType.CLEAR_DATA.toString())) {
                // The list must already be in GlobalData under SIGN_DATA_LIST; the cast to
                // List<SignDataInfos> is unchecked.
                List<SignDataInfos> signDataInfosList = (List<SignDataInfos>) GlobalData.PARAMS.get("SIGN_DATA_LIST");
                for (SignDataInfos vo : signDataInfosList) {
                    try {
                        // The decoded bytes are discarded; only whether decoding throws matters.
                        StringUtil.base64Decode(vo.getData());
                    } catch (Exception e) {
                        // Besides being thrown, the error code and message are also written to
                        // GlobalData under ERR_CODE and ERR_MSG.
                        GlobalData.PARAMS.put("ERR_CODE", "0x12100000");
                        GlobalData.PARAMS.put("ERR_MSG", "参数异常 :  :待签数据必须为Base64格式");
                        throw new SignetException("0x12100000", "参数异常 :  :待签数据必须为Base64格式");
                    }
                }
            }

            //2.2 判断本地证书
            String algoPolicy = bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
            String signType = bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE");
            String certName = "";
            // An algorithm containing "RSA" picks an RSA name, and otherwise one containing "SM2"
            // picks an SM2 name. A type of "AUTH" picks _AUTH_CERT and anything else picks
            // _SIGN_CERT. For example, "SM2" with "sign" gives _SM2_SIGN_CERT. With neither
            // algorithm, certName stays empty.
            if (algoPolicy.contains("RSA")) {
                if (signType.equalsIgnoreCase("AUTH"))
                    certName = "_RSA_AUTH_CERT";
                else
                    certName = "_RSA_SIGN_CERT";
            } else if (algoPolicy.contains("SM2")) {
                if (signType.equalsIgnoreCase("AUTH"))
                    certName = "_SM2_AUTH_CERT";
                else
                    certName = "_SM2_SIGN_CERT";
            }

            // The certificate must already be in UserStore for this account, as ActiveUserTask
            // stores it; otherwise the job fails with 0x8000100D.
            if (StringUtil.isEmpty(UserStore.getInstance(context).getValue(msspId, certName))) {
                throw new SignetException("0x8000100D", "本地无证书");
            }

            //3. 添加业务数据到平台待签
            AddSignDataJobRequest addSignDataJobRequest = new AddSignDataJobRequest();
            addSignDataJobRequest.setAccessToken(accessToken);
            addSignDataJobRequest.setVersion("2.0");
            addSignDataJobRequest.setAlgoPolicy(bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO"));
            addSignDataJobRequest.setDataType(bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE"));
            addSignDataJobRequest.setMemo(bundle.getString("BUNDLE_KEY_ADD_MEMO"));
            // The same list already validated above is read again from GlobalData.
            addSignDataJobRequest.setSignDataInfos((List<SignDataInfos>) GlobalData.PARAMS.get("SIGN_DATA_LIST"));
            addSignDataJobRequest.setSignType(bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE"));
            AddSignDataJobResponse addSignDataJobResponse = HttpUtil.post(context, "m2/addsigndatajob",
                    addSignDataJobRequest, AddSignDataJobResponse.class);

            if (addSignDataJobResponse.getErrCode().equalsIgnoreCase("0")) {
                // The whole response is kept as JSON for the caller to read once message 2118
                // arrives.
                GlobalData.RESULTS.put("TEMP_ADD_SIGN_RESULT", JsonUtil.toJson(addSignDataJobResponse));
                CommonUtil.sendMessage(2118, null, handler);
            } else {
                throw new SignetException(addSignDataJobResponse.getErrMsg());
            }

        } catch (SignetException e) {
            CommonUtil.sendError(e, handler);
        }
    }
}
