/*
 * Starts a sign job on a background thread from scanned QR content. It derives a sign job id from
 * the content, posts it with the current user's token to signinit, and copies the returned fields
 * into a CossSignInitResponse kept in ResultStore.tempMap along with the job id, for
 * SignFinishTask and ConfirmAuthTask to read. Success sends message 2118 to the handler, and a
 * CossException goes to showErrorAndNotify. Both showing and dismissing the loading popup are
 * skipped when reqCode is in AppConfig.reqCodes.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.config.AppConfig;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.BundleKeys;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.RequestCodes;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.CryptoUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;
import cn.org.bjca.signet.coss.params.CossQRContent;
import cn.org.bjca.signet.coss.params.CossQrIdContent;
import cn.org.bjca.signet.coss.protocol.CossResponseBase;
import cn.org.bjca.signet.coss.protocol.CossSignInitRequest;
import cn.org.bjca.signet.coss.protocol.CossSignInitResponse;

public class SignInitTask implements BundleKeys, RequestCodes, ApiPaths, Runnable {

    private final String PIN_LOCKED_STATE="PIN_LOCKED";
    private Context context;
    private String msspId;
    private String qrContent;
    private Handler handler;
    private int reqCode;

    private SignInitTask() {
    }

    public SignInitTask(Context context, Handler handler, String qrContent, int reqCode){
        this.context = context;
        this.handler = handler;
        this.qrContent = qrContent;
        // Fixed at construction, so the token read in run belongs to the user current when the
        // task was built.
        this.msspId = PrefUtils.getString(this.context, "CURRENT_MSSP_ID");
        this.reqCode = reqCode;
        // Codes listed in AppConfig.reqCodes run without a loading popup; finally applies the same
        // test before dismissing it.
        if(!AppConfig.reqCodes.contains(reqCode)) {
            PopupHelper.showLoading(context);
        }
    }

    @Override
    public void run() {
        try {
            UserInfoStore userInfoStore = UserInfoStore.getInstance(context);
            String sessionIdString = userInfoStore.getUserInfo(msspId,
            	SignetCossApiCore.getInstance().getAppId(), "_TOKEN");
            PrefUtils.getString(context, "CURRENT_MSSP_ID");

            CossSignInitRequest initRequest = new CossSignInitRequest();
            
            // Content starting with "SD_" is already a job id and is sent unchanged, e.g.
            // "SD_123".
            if(qrContent.startsWith("SD_")) {
            	initRequest.setSignJobId(qrContent);
            }else {
            	// Other content is tried as JSON: when it parses, the id is taken from its O field
            	// by parseSignJobId; when fromJson yields null, the raw content goes to the same
            	// parser.
            	CossQRContent cossQRContent = JsonUtils.fromJson(qrContent, CossQRContent.class);
	            String idString = "";
	            if(cossQRContent != null) {
	                idString = CryptoUtils.parseSignJobId(cossQRContent.getO());
	            }else {
	                idString = CryptoUtils.parseSignJobId(qrContent);
	            }
	            
	            // A null result means no job id could be extracted, and the task fails with code
	            // 0x12100000 and a format error message.
	            if(idString == null) {
	            	PopupHelper.dismissLoading();
	                throw new CossException("0x12100000",
                    "签名任务ID格式错误");
	            }
	            
	            // The extracted id may itself be JSON carrying the id in its data field; when it
	            // does not parse, the string is used directly as the id.
	            CossQrIdContent cossQrIdContent = JsonUtils.fromJson(idString, CossQrIdContent.class);
	            if(cossQrIdContent != null) {
	                initRequest.setSignJobId(cossQrIdContent.getData());
	            }else {
	                initRequest.setSignJobId(idString);
	            }
            }
            
            initRequest.setAccessToken(sessionIdString);
            
            String info = JsonUtils.toJson(initRequest);
            
            CossResponseBase base = CossHttpClient.postWithRetryTyped(context, "/mobile/v1/signinit", info,
                    CossResponseBase.class);

            // Any status other than 200 fails with the same error code and carries the server's
            // message.
            if(base.getStatus() != 200) {
            	PopupHelper.dismissLoading();
                throw new CossException("0x12100000", base.getMessage());
            }

            CossSignInitResponse initResponse = new CossSignInitResponse();

            // Each field is cast from the response data map to String; the object is serialized to
            // TEMP_SIGNINIT_RESULT, which SignFinishTask parses back to choose keys and build the
            // signature.
            initResponse.setSenderName((String)base.getData().get("senderName"));
            initResponse.setAlgoPolicy((String)base.getData().get("algoPolicy"));
            initResponse.setDataType((String)base.getData().get("dataType"));
            initResponse.setSignType((String)base.getData().get("signType"));
            initResponse.setMemo((String)base.getData().get("memo"));
            initResponse.setData((String)base.getData().get("data"));
            initResponse.setSignParame((String)base.getData().get("signParame"));

            ResultStore.tempMap.put("TEMP_SIGNINIT_RESULT", JsonUtils.toJson(initResponse));
            // Stored for SignFinishTask and ConfirmAuthTask, which send this id back to the
            // server.
            ResultStore.tempMap.put("TEMP_SIGN_JOB_ID", initRequest.getSignJobId());

            CossUtils.sendMessage(2118, null, handler);
        }catch(CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        }finally {
            // Same test as the constructor, so the popup is dismissed here only when the
            // constructor showed it.
            if(!AppConfig.reqCodes.contains(reqCode)) {
                PopupHelper.dismissLoading();
            }
        }
    }

}
