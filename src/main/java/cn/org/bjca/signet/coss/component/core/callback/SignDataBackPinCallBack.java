/*
 * Signs data in the background. One constructor keeps msspID and a sign job id with request code
 * 1078, and the other keeps msspID and a pin with request code 3005; getBundle sends the fields
 * for either. onSignetResult gives SignDataPinResultBuilder's result to onSignDataPinResult.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.coss.component.core.enums.SignWithPinType;
import cn.org.bjca.signet.coss.component.core.f.SignDataPinResultBuilder;

/**
 * 签名数据后台签署回调
 */
public abstract class SignDataBackPinCallBack extends SignetBaseCallBack {

	private String msspID;
	private String pin;
	
	/**
	 * 原文请求绑定签名任务id
	 */
	private String signJobId;
	
	private int requestCode;

	private Context context;

	/**
	 * @param aContext 上下文
	 * @param msspID
	 *            中心服务云ID
	 * @param signJobId
	 * 			          签名任务ID
	 */
	public SignDataBackPinCallBack(Context aContext, String msspID, String signJobId) {
		super(aContext);
		this.context = aContext;
		this.msspID = msspID;
		this.signJobId = signJobId;
		this.requestCode = 1078;
	}

	public SignDataBackPinCallBack(Context aContext, String msspID, String pin, SignWithPinType signWithPinType) {
		super(aContext);
		this.msspID = msspID;
		this.pin = pin;
		// signWithPinType is not read; this constructor always uses 3005 and leaves signJobId
		// null.
		this.requestCode = 3005;
	}

	@Override
	public Bundle getBundle() {

		Bundle mbundle = new Bundle();
		mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		mbundle.putString("BUNDLE_KEY_SIGN_ID", signJobId);

		// For 3005 the pin is added; for 1078 the bundle carries the job id under
		// BUNDLE_KEY_SIGN_ID and no pin key.
		if(requestCode == 1079 || requestCode == 3005){
			mbundle.putString("BUNDLE_KEY_PIN", pin);
		}
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		return mbundle;
	}
	public abstract void onSignDataPinResult(SignDataPinResult signDataPinResult);

	@Override
	public void onSignetResult() {
		onSignDataPinResult(SignDataPinResultBuilder.getInstance().build());
	}
}
