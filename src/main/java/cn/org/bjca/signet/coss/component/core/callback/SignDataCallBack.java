package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.coss.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.coss.component.core.enums.DataType;
import cn.org.bjca.signet.coss.component.core.enums.SignType;
import cn.org.bjca.signet.coss.component.core.enums.SignWithPinType;
import cn.org.bjca.signet.coss.component.core.f.SignDataResultBuilder;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.List;

/**
 * 签名原文回调
 */
public abstract class SignDataCallBack extends SignetBaseCallBack {

	private String msspID;
	private String pin;
	
	/**
	 * 原文请求绑定签名任务id
	 */
	private String signId;
	
	/**
	 * 所有AlgoPolicy取值.
	 */
    private AlgoPolicy algoPolicy;
	
	/**
	 * 签章的原文类型
	 */
    private DataType dataType;
	
	/**
	 * 签或验
	 */
	private SignType signType;
	
	/**
	 * 待签署的原始数据集
	 */
	private List<SignDataInfos> dataInfoList;
	
	/**
	 * 离线签署的原文信息
	 */
	private String offlineSignText;
	
	/**
	 * 签名印章图片
	 */
    private String image;
	
	/**
     * 签署请求信息描述
     */
	private String memo;
	
	private int requestCode;


	/**
	 * @param aContext 上下文
	 * @param msspID
	 *            中心服务云ID
	 */
	public SignDataCallBack(Context aContext, String msspID, String signJobId) {

		super(aContext);

		this.msspID = msspID;
		this.signId = signJobId;
		// 1002 sends msspID and signJobId only.
		this.requestCode = 1002;
	}

	/**
	 * 带Pin码签名
	 * @param aContext 上下文
	 * @param msspID
	 *            中心服务云ID
	 * @param pin
	 * 			Pin码
	 */
	public SignDataCallBack(Context aContext, String msspID, String pin, SignWithPinType signType) {

		super(aContext);

		this.msspID = msspID;
		this.pin = pin;
		// Only SIGN_QR_WITH_PIN (3002) and SIGN_CHALLENGE_PIN (3004) set a code; any other type
		// leaves requestCode 0, and getBundle then sends msspID alone.
		if (SignWithPinType.SIGN_QR_WITH_PIN.equals(signType)){
			this.requestCode = 3002;
		}
		if (SignWithPinType.SIGN_CHALLENGE_PIN.equals(signType)){
			this.requestCode = 3004;
		}

	}

	public SignDataCallBack(Context context, String srvCode){
		super(context);
        // 1008 stores srvCode in the msspID field, so it is sent under BUNDLE_KEY_MSSP_ID.
        requestCode = 1008;
		this.msspID = srvCode;
	}

	/**
	 * 传入签名数据列表进行签署
	 * @param aContext 上下文
	 * @param msspID 中心服务云ID
	 * @param aAlgoPolicy  所有AlgoPolicy取值.
	 * @param dataType 签章的原文类型
	 * @param signType 签或验
	 * @param memo 签署请求信息描述
	 * @param list 待签署的原始数据集
	 */
	public SignDataCallBack(Context aContext, String msspID, AlgoPolicy aAlgoPolicy, DataType dataType,
			SignType signType, String memo, List<SignDataInfos> list) {
		super(aContext);

		requestCode = 1036;
		this.msspID = msspID;
		this.algoPolicy = aAlgoPolicy;
		this.dataType = dataType;
		this.signType = signType;
		this.memo = memo;
		this.dataInfoList = list;
	}

	/**
	 * 离线签名请求
	 * @param aContext 上下文
	 * @param msspID 中心服务云ID
	 * @param aAlgoPolicy  所有AlgoPolicy取值.
	 * @param dataType 签章的原文类型
	 * @param signType 签或验（固定按签名处理）
	 * @param offlineSignText 离线签名的原文信息
	 */
	public SignDataCallBack(Context aContext,
							String msspID,
							AlgoPolicy aAlgoPolicy,
							DataType dataType,
							SignType signType,
							String offlineSignText) {
		super(aContext);
		requestCode = 1051;
		this.msspID = msspID;
		this.algoPolicy = aAlgoPolicy;
		this.dataType = dataType;
		this.offlineSignText = offlineSignText;
		// Offline requests are always sent as SIGN, as the constructor doc states.
		this.signType = SignType.SIGN;
	}


	/**
	 * 请求生成pdf
	 * @param aContext 上下文
	 * @param msspID 中心服务云ID
	 * @param signId 原文请求过程返回唯一标识
	 * @param image 签名印章图片base64
	 */
	@Deprecated
	public SignDataCallBack(Context aContext, String msspID, String signId, String image) {
		super(aContext);
		this.msspID = msspID;
		this.signId = signId;
		this.image = image;
		requestCode = 1042;

	}

	@Override
	public final Bundle getBundle() {
		Bundle mbundle = new Bundle();
		// Every request carries the code and msspID; the blocks below add only the keys that code
		// needs.
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);

		if(requestCode == 1002){
			mbundle.putString("BUNDLE_KEY_SIGN_ID", signId);
		}

		if(requestCode == 3002){
			mbundle.putString("BUNDLE_KEY_SIGN_ID", signId);
			mbundle.putString("BUNDLE_KEY_PIN", pin);
		}

		if(requestCode == 3004){
			mbundle.putString("BUNDLE_KEY_PIN", pin);
		}

		if (requestCode == 1036){

			// algoPolicy, dataType and signType are dereferenced here, so for 1036 none may
			// be null or building the bundle throws NullPointerException.
			mbundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO", algoPolicy.toString());
			mbundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE", dataType.toString());
			mbundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE", signType.toString());
			mbundle.putString("BUNDLE_KEY_ADD_MEMO", memo);

			// The data list does not go in the bundle; it is put in the shared ResultStore.resultMap under
			// SIGN_DATA_LIST before the activity starts, and a later 1036 request replaces it.
			ResultStore.resultMap.put("SIGN_DATA_LIST", dataInfoList);

		}
		if (requestCode == 1051){
			// Same enum-to-string step as 1036, but the offline text travels in the bundle and no
			// memo is sent; a null algoPolicy or dataType throws here too.
			mbundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO", algoPolicy.toString());
			mbundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE", dataType.toString());
			mbundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE", signType.toString());
			mbundle.putString("BUNDLE_KEY_OFFLINE_SIGN_TEXT", offlineSignText);
		}
		if (requestCode == 1042){
			// For 1042 the signId is sent as BUNDLE_KEY_DOCU_ID rather than BUNDLE_KEY_SIGN_ID.
			mbundle.putString("BUNDLE_KEY_DOCU_ID", signId);
			mbundle.putString("BUNDLE_KEY_DOCU_IMAGE", image);
		}
		return mbundle;
	}

	/**
	 * 取得结果
	 * @param signDataResult {@link SignDataResult}
	 */
	public abstract void onSignDataResult(SignDataResult signDataResult);

	@Override
	public final void onSignetResult() {
		onSignDataResult(SignDataResultBuilder.getInstance().build());
	}
	
}
