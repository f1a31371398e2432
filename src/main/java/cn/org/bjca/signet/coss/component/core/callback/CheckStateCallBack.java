/*
 * Builds a state-query bundle holding request code 1080 and the msspID, then on completion passes
 * UserStateResultBuilder's output to onCheckKeyStateResult; getBundle and onSignetResult are
 * final, leaving only that handler to subclasses.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.coss.component.core.f.UserStateResultBuilder;

/**
 * 查询用户状态
 */
public abstract class CheckStateCallBack extends SignetBaseCallBack {

	private String msspID;
	private int requestCode = 1080;

	public CheckStateCallBack(Context context, String msspID) {
		super(context);
		this.msspID = msspID;
	}

	public abstract void onCheckKeyStateResult(UserStateResult userStateResult);

	@Override
	public final Bundle getBundle() {
		Bundle mbundle = new Bundle();
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		return mbundle;
	}

	@Override
	public final void onSignetResult() {
		onCheckKeyStateResult(UserStateResultBuilder.getInstance().build());
	}
}
