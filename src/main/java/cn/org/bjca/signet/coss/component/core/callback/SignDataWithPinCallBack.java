/*
 * Signs data with a pin in one step. The constructor keeps msspID, sign job id and pin with
 * request code 4002, and getBundle sends all four values. onSignetResult hands
 * SignDataPinResultBuilder's result to onSignDataPinResult.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.coss.component.core.f.SignDataPinResultBuilder;

/**
 * 带Pin码签名原文回调
 */
public abstract class SignDataWithPinCallBack extends SignetBaseCallBack {

	private String msspID;
	private String pin;
	
	/**
	 * 原文请求绑定签名任务id
	 */
	private String signJobId;
	
	/**
	 * 所有AlgoPolicyType取值.
	 */
	private String algoPolicy = "";
	
	/**
	 * 签或验
	 */
	private String signType = "";
	
	private String accessToke = "";

	/**
	 * 签名原文
	 */
	private String memo = "";

	public static Thread signetReqThread;
	
	private int requestCode;

	private Context context;

	private final int SIGN_FINISH = 5001;

	private boolean isUpdate = false;

	/**
	 * @param aContext 上下文
	 * @param msspID
	 *            中心服务云ID
	 * @param signJobId
	 * 			          签名任务ID
	 * @param pin
	 * 			签名Pin码
	 */
	public SignDataWithPinCallBack(Context aContext, String msspID, String signJobId, String pin) {
		super(aContext);
		this.context = aContext;
		this.msspID = msspID;
		this.signJobId = signJobId;
		this.pin = pin;
		// 4002 is the only request code this class sets, and both the job id and the pin travel in
		// the one bundle.
		this.requestCode = 4002;
	}

	@Override
	public Bundle getBundle() {

		Bundle mbundle = new Bundle();
		mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		mbundle.putString("BUNDLE_KEY_SIGN_ID", signJobId);
		// Each value is put as given, so null strings are stored as null entries.
		mbundle.putString("BUNDLE_KEY_PIN", pin);
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		return mbundle;
	}

	public abstract void onSignDataPinResult(SignDataPinResult signDataPinResult);

	@Override
	public void onSignetResult() {

		// The result is read from the builder's shared instance, the same builder
		// SignDataBackPinCallBack uses.
		onSignDataPinResult(SignDataPinResultBuilder.getInstance().build());

	}

}
