/*
 * Starts the core activity for one sign job with request code 1078, sending the MSSP ID and the
 * job ID. The result that SignDataPinParser builds is then handed straight to onSignDataPinResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.result.SignDataPinParser;

public abstract class SignDataBackPinCallBack extends SignetBaseCallBack {
	private String msspID;
	private String signJobId;
	private String pin;
	private int requestCode;
	private Context context;
	
	public SignDataBackPinCallBack(Context context, String msspID, String signId) {
		super(context);
		this.context = context;
		this.msspID = msspID;
		this.signJobId = signId;
		this.requestCode = 1078;
	}

	@Override
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		bundle.putString("BUNDLE_KEY_SIGN_ID", signJobId);
		// The PIN is added only for request code 1079, and the constructor always sets 1078.
		if (requestCode == 1079) {
			bundle.putString("BUNDLE_KEY_PIN", pin);
		}
		bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		return bundle;
	}

	@Override
	public void onSignetResult() {
		// The result comes ready-built from SignDataPinParser instead of being read entry by
		// entry.
		onSignDataPinResult(SignDataPinParser.getInstance().parse());
	}

	public abstract void onSignDataPinResult(SignDataPinResult result);

}
