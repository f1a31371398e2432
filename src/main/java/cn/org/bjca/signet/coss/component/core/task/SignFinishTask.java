/*
 * The user's id is read from preferences on each run and keys the token, certificate and
 * fingerprint entries in UserInfoStore. After the server accepts the signature, REQ_CODE in
 * ResultStore.resultMap decides the ending: codes 1031 and 1033 also encrypt signData with an
 * AndroidKeyStore key, 4005 sends a different message, and 1050 hands off to ImportCertTask. The
 * loading popup is shown only when signType is not in AppConfig.reqCodes, while finally dismisses
 * it on every path.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.config.AppConfig;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiErrorCodes;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.CertPolicyConstants;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.ByteEncoder;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.CryptoUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;
import cn.org.bjca.signet.coss.protocol.CossResponseBase;
import cn.org.bjca.signet.coss.protocol.CossSignFinishRequest;
import cn.org.bjca.signet.coss.protocol.CossSignInitResponse;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Runnable that completes a sign job started by SignInitTask. It signs using TEMP_SIGNINIT_RESULT,
 * posts signfinish, and publishes the cert, job id, signature and token in ResultStore.resultMap.
 */
public class SignFinishTask implements CertPolicyConstants, ApiErrorCodes, ApiPaths, Runnable {

    private Context context;
    /**
     * Caller's data: the last argument to buildSignature and, for codes 1031 and 1033, the
     * plaintext that is encrypted and stored.
     */
    private String signData;
    private Handler handler;
    /**
     * Used only in the constructor to decide whether the loading popup is shown.
     */
    private int signType;

    private SignFinishTask() {
    }

    public SignFinishTask(Context context, String signData, Handler handler, int signType) {
        this.context = context;
        this.signData = signData;
        this.handler = handler;
        this.signType = signType;
        // Codes listed in AppConfig.reqCodes run without a loading popup.
        if(!AppConfig.reqCodes.contains(signType)) {
            PopupHelper.showLoading(context);
        }
    }

    @Override
    public void run() {
        try{
            String currentUserMsspId = PrefUtils.getString(context, "CURRENT_MSSP_ID");
            UserInfoStore userInfoStore = UserInfoStore.getInstance(context);
            userInfoStore.getUserInfo(currentUserMsspId,
                SignetCossApiCore.getInstance().getAppId(), "_TOKEN");

            CossSignInitResponse initResponse = new CossSignInitResponse();
            // Requires the JSON that SignInitTask stores under TEMP_SIGNINIT_RESULT; it is parsed
            // back into a CossSignInitResponse.
            String userCertString = ResultStore.tempMap.get("TEMP_SIGNINIT_RESULT");
            initResponse = JsonUtils.fromJson(userCertString, initResponse.getClass());
            String randomKeyName = "";

            String certIdString = "";
            // Policy "SM2" with sign type "SIGN" gives _SM2_SIGN_CERT and _SM2_SIGN_RANDOM; "RSA"
            // with "auth" gives the RSA auth pair. RSA is checked first, and a policy with neither
            // leaves both names empty.
            if(initResponse.getAlgoPolicy().toUpperCase().trim().contains("RSA")) {
                certIdString = initResponse.getSignType().equalsIgnoreCase("AUTH") ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
                randomKeyName = initResponse.getSignType().equalsIgnoreCase("AUTH") ? "_RSA_AUTH_RANDOM" : "_RSA_SIGN_RANDOM";
            }
            else if(initResponse.getAlgoPolicy().toUpperCase().trim().contains("SM2")) {
                certIdString = initResponse.getSignType().equalsIgnoreCase("AUTH") ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
                randomKeyName = initResponse.getSignType().equalsIgnoreCase("AUTH") ? "_SM2_AUTH_RANDOM" : "_SM2_SIGN_RANDOM";
            }
            
            String clientSignature = CryptoUtils.buildSignature(context, certIdString, randomKeyName,
                    initResponse.getAlgoPolicy(), initResponse.getDataType(),
            		initResponse.getData(), initResponse.getSignParame(), currentUserMsspId, signData);

            // Job id stored by SignInitTask; it is sent with the signature and later published as
            // SIGN_DATA_JOB_ID.
            String signJobIdString = ResultStore.tempMap.get("TEMP_SIGN_JOB_ID");

            CossSignFinishRequest finishRequest = new CossSignFinishRequest();
            finishRequest.setAccessToken(userInfoStore.getUserInfo(currentUserMsspId,
                SignetCossApiCore.getInstance().getAppId(), "_TOKEN"));
            finishRequest.setClientSignature(clientSignature);
            finishRequest.setSignJobId(signJobIdString);
            
            String info = JsonUtils.toJson(finishRequest);
            CossResponseBase base = CossHttpClient.postWithRetryTyped(context, "/mobile/v1/signfinish", info,
                    CossResponseBase.class);
        	
            // On a non-200 status nothing is written to resultMap; the server message is thrown
            // and reported by the catch below.
            if(base.getStatus() != 200) {
            	PopupHelper.dismissLoading();
                throw new CossException(base.getMessage());
            }
            
            // The certificate name chosen for signing also picks the stored certificate that is
            // published, so the published certificate matches the signing key.
            String userCertStr = userInfoStore.getUserInfo(currentUserMsspId, 
            	SignetCossApiCore.getInstance().getAppId(), certIdString);
            
            ResultStore.resultMap.put("USER_CERT", userCertStr);
            ResultStore.resultMap.put("SIGN_DATA_JOB_ID", signJobIdString);
            
            List<SignDataInfos> signDataList = new ArrayList<SignDataInfos>();
            SignDataInfos signDataInfos = new SignDataInfos();
            // The entry carries only the signature returned in the response data; job id and data
            // are left unset here.
            signDataInfos.setSignature((String)base.getData().get("signature"));
            signDataList.add(signDataInfos);
            
            ResultStore.resultMap.put("SIGN_DATA_LIST", signDataList);
            ResultStore.resultMap.put("USER_TOKEN", userInfoStore.getUserInfo(currentUserMsspId, 
                    SignetCossApiCore.getInstance().getAppId(), "_TOKEN"));
            
            boolean flag = false;
            // REQ_CODE must already be in resultMap with a numeric value; String.valueOf followed
            // by parseInt turns either Integer 1031 or "1031" into 1031.
            int code = Integer.parseInt(String.valueOf(ResultStore.resultMap.get("REQ_CODE")));
            // 1031 and 1033 also store an encrypted copy of signData. 4005 sends 2038 and returns
            // without 2020; 1050 asks for the offline certificates, whose task ends the call. Any
            // other code goes straight to 2020.
            switch(code) {
            	case 1031:
            	case 1033:
            		flag = true;
            		break;
            	case 4005:
            		CossUtils.sendMessage(2038, null, handler);
            		return;
            	case 1050:
            		// ImportCertTask runs synchronously on this thread, and returning skips
            		// message 2020; finally still dismisses the popup.
            		new ImportCertTask(context, handler, signJobIdString, signData).run();
            		return;
            }
            
            if(flag) {
            	try {
            		// Runs before the key lookup, which fetches the AndroidKeyStore entry named
            		// "mytestkey" followed by the user id.
            		CryptoUtils.prepareFingerprintKey(handler, currentUserMsspId);
            		
            		//用密钥库中的密钥加密并保存IV和密文
            		KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                    // An AndroidKeyStore instance must be loaded, here with a null parameter,
                    // before its entries can be read.
                    ks.load(null);
                    SecretKey key = (SecretKey)ks.getKey("mytestkey" + currentUserMsspId, null);
            		
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    // No IV is passed, so the cipher supplies one; it is saved as _FINGER_IV
                    // because CBC decryption needs the same IV.
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    
                    byte[] iv = cipher.getIV();
            		userInfoStore.setUserInfo(currentUserMsspId, SignetCossApiCore.getInstance().getAppId(), "_FINGER_IV", ByteEncoder.encode(iv));
            		
            		// signData is turned into bytes with the platform default charset before
            		// encryption, and the encoded ciphertext is stored as _FINGER_ENC_RESULT.
            		byte[] encResult = cipher.doFinal(signData.getBytes());
            		
            		String signedResult = ByteEncoder.encode(encResult);
            		userInfoStore.setUserInfo(currentUserMsspId, SignetCossApiCore.getInstance().getAppId(), "_FINGER_ENC_RESULT", signedResult);
            	} catch (Exception e) {
            		PopupHelper.dismissLoading();
                    throw new CossException(e.getMessage());
            	}
            	
            }
            // Reached for every code except 4005 and 1050, after the optional encryption succeeds.
            CossUtils.sendMessage(2020, null, handler);
        }catch(CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        }finally {
            PopupHelper.dismissLoading();
        }
    }

}
