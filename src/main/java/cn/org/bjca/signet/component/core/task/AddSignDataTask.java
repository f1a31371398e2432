/*
 * Submits a signing job for the current user after checking that the key is usable and a matching
 * certificate exists locally. run asks m2/getuserkeystate for the key state with the stored token
 * and rejects a PIN_LOCKED key. For clear data taken from ResultSession.dataMap, it checks that
 * each item is Base64. It picks the certificate column from the bundle's algorithm and sign type,
 * then posts the job, with the bundle's fields and the session's data list, to m2/addsigndatajob.
 * The response is kept as JSON in ResultSession.stringMap and message 2118 is sent;
 * SignetException failures reach the handler as error reports.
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
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.util.List;

public final class AddSignDataTask implements BundleKeys, ApiPaths, Runnable {

    private Bundle bundle;
    private Handler handler;
    private Context context;
    /**
     * Read once in the constructor, so the task uses the MSSP id that was current at creation even
     * if config changes before run.
     */
    private String msspId;
    private String signType2;

    private AddSignDataTask(){}
    public AddSignDataTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        msspId = ConfigPrefs.readConfig(this.context, "CURRENT_MSSP_ID");
        AuthDialogs.showProgress(this.context);
    }

    @Override
    public final void run() {
        try {

            // 第一步， 首先判断密钥状态
            String token = UserInfoDao.getInstance(context).getField(msspId, "_TOKEN");
            GetKeyStateRequest secReq = new GetKeyStateRequest();
            secReq.setAccessToken(token);
            GetKeyStateResponse secResp = HttpUtils.requestObject(context,
                    "m2/getuserkeystate", secReq, GetKeyStateResponse.class);
            // A non-zero code stops the task before any sign data is checked.
            if(!secResp.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(secResp.getErrMsg());
            } else {
                // A locked key ends the task with a message that includes the lock time formatted
                // by formatDuration.
                if(secResp.getState().equalsIgnoreCase("PIN_LOCKED")) {
                    throw new SignetException("密钥已冻结,请 " + SignetCoreUtils.formatDuration(secResp.getLockTime()) + "后重试");
                }
                //验证签名数据是否符合规则
                String addSignDataType = bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE");
                // Only CLEAR_DATA items are checked, matched in any case. The bundle must carry
                // the data type, since a missing value throws a NullPointerException that the
                // SignetException handler does not catch.
                if(addSignDataType.equalsIgnoreCase(DataType.CLEAR_DATA.toString())){
                    // SIGN_DATA_LIST must be in the session map as a list of SignDataInfos. The
                    // same list is sent in the job request below.
                    List<SignDataInfos> signDataInfos = (List<SignDataInfos>) ResultSession.dataMap.get("SIGN_DATA_LIST");
                    for(SignDataInfos signDataInfo : signDataInfos){
                        // Decoding only proves the data is Base64. Any failure, whatever its
                        // cause, becomes parameter error 0x12100000.
                        try {
                            String encodeDataInfo = signDataInfo.getData();
                            byte[] byteList = StringUtils.decodeBase64(encodeDataInfo);
                        } catch (Exception e) {
                            // The code and message are also put into the session map before the
                            // throw, so they can be read there as well as from the exception.
                            ResultSession.dataMap.put("ERR_CODE", "0x12100000");
                            ResultSession.dataMap.put("ERR_MSG", "参数异常 :待签数据必须为Base64格式");
                            throw new SignetException("0x12100000" , "参数异常 :待签数据必须为Base64格式");
                        }
                    }
                }
                //根据signType得到不同的证书
                String algoPolicy = bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
                String signType = bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE");
                String certName = "";
                // RSA is tested first with contains, so an algorithm naming both picks RSA, and
                // one naming neither leaves certName empty. Any sign type other than AUTH picks
                // the SIGN certificate; for example, "SM2" with "SIGN" gives "_SM2_SIGN_CERT".
                if(algoPolicy.contains("RSA")){
                    if(signType.equalsIgnoreCase("AUTH")){
                        certName = "_RSA_AUTH_CERT";
                    }else{
                        certName = "_RSA_SIGN_CERT";
                    }
                }else if(algoPolicy.contains("SM2")){
                    if(signType.equalsIgnoreCase("AUTH")){
                        certName = "_SM2_AUTH_CERT";
                    }else{
                        certName = "_SM2_SIGN_CERT";
                    }
                }
                String signCert = UserInfoDao.getInstance(context).getField(msspId, certName);
                // The certificate is only checked for presence and is not sent. A blank value
                // fails with 0x8000100D before the job request goes out.
                if(StringUtils.isBlank(signCert)){
                    throw new SignetException("0x8000100D", "本地无证书");
                }
                AddSignDataJobRequest secseqReq = new AddSignDataJobRequest();
                secseqReq.setAccessToken(token);
                secseqReq.setVersion("2.0");
                // The algorithm, data type and sign type are read from the bundle again, giving
                // the same values used in the checks above.
                secseqReq.setAlgoPolicy(bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO"));//算法
                secseqReq.setDataType(bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE")); //数据类型
                secseqReq.setMemo(bundle.getString("BUNDLE_KEY_ADD_MEMO"));
                secseqReq.setSignDataInfos(((List<SignDataInfos>)ResultSession.dataMap.get("SIGN_DATA_LIST")));
                secseqReq.setSignType(bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE"));
                // 发送请求
                AddSignDataJobResponse secseqResp = HttpUtils.requestObject(context,
                        "m2/addsigndatajob", secseqReq, AddSignDataJobResponse.class);

                if(!secseqResp.getErrCode().equalsIgnoreCase("0")) {
                    throw new SignetException(secseqResp.getErrMsg());
                } else {
                    // The full response is saved as JSON under TEMP_ADD_SIGN_RESULT before message
                    // 2118 is sent, so the handler's side can read it from stringMap.
                    ResultSession.stringMap.put("TEMP_ADD_SIGN_RESULT", JsonUtils.toJson2(secseqResp));
                    SignetCoreUtils.sendMessage(2118, null, handler); // 成功通知
                }

            }
        } catch (SignetException e) {
            // Only SignetException is reported. Other exceptions leave run after the finally
            // block.
            SignetCoreUtils.reportErrorAndSend(e, handler);
            return;
        } finally {
            AuthDialogs.dismissProgress();
        }
    }

}
