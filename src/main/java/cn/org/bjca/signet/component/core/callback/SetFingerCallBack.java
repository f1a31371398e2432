/*
 * Enables or disables fingerprint use for an MSSP ID. getBundle maps the operation type to a
 * request code. onSignetResult builds its result through ResultSession.buildBaseResult instead of
 * reading a dedicated parser's map.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;

/**
 *  @ObjectName 设置指纹的回调
 */
public abstract class SetFingerCallBack extends SignetBaseCallBack {

	private String msspID;
	private SetFingerOperType operType;

	private SetFingerCallBack(Context context) {
		super(context);
	}

	public SetFingerCallBack(Context context, String msspID, SetFingerOperType operType) {
		super(context);
		this.msspID = msspID;
		this.operType = operType;
	}

	@Override
	public final Bundle getBundle() {
		Bundle mBundle = new Bundle();
		mBundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		// Any value other than ENABLE_FINGER, null included, yields 1032.
		mBundle.putInt("BUNDLE_KEY_REQ_CODE", operType == SetFingerOperType.ENABLE_FINGER ? 1031 : 1032);
		return mBundle;
	}

	@Override
	public final void onSignetResult() {
		onSetFingerResult(ResultSession.buildBaseResult());
	}

	public abstract void onSetFingerResult(SignetBaseResult baseResult);
}
