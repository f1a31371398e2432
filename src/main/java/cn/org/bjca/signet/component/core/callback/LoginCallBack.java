/*
 * Performs a login signature for an MSSP ID and returns the user certificate with any signed-data
 * list and job ID. The constructor decides the request code: 1001 when a sign ID is given, 1009
 * when it is not. getBundle always writes BUNDLE_KEY_SIGN_ID, so under 1009 that key holds null.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.result.LoginParser;

import java.util.List;

/**
 *  @ObjectName 登录签名的回调
 */
public abstract class LoginCallBack extends SignetBaseCallBack {

	private String msspID;
	private String signId;
	private int requestCode;

	public LoginCallBack(Context context, String msspID, String signId) {
		super(context);
		this.msspID = msspID;
		this.signId = signId;
		this.requestCode = 1001;
	}

	public LoginCallBack(Context context, String msspID) {
		super(context);
		this.msspID = msspID;
		this.requestCode = 1009;
	}

	@Override
	public final Bundle getBundle() {
		Bundle mBundle = new Bundle();
		mBundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		mBundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		mBundle.putString("BUNDLE_KEY_SIGN_ID", signId);
		return mBundle;
	}

	@Override
	public final void onSignetResult() {
		// The returned instance is discarded; values are read through the static dataMap and
		// copied into the result before clearSession runs.
		LoginParser.getInstance();
		LoginResult loginResult = new LoginResult();
		loginResult.setErrCode(String.valueOf(LoginParser.dataMap.get("ERR_CODE")));
		loginResult.setErrMsg(String.valueOf(LoginParser.dataMap.get("ERR_MSG")));
		loginResult.setCert(String.valueOf(LoginParser.dataMap.get("USER_CERT")));
		// The sign-data list is cast as a raw List, so it stays null when absent, unlike the
		// string fields, which become "null".
		loginResult.setSignDataInfos((List) LoginParser.dataMap.get("SIGN_DATA_LIST"));
		loginResult.setSignDataJobId(String.valueOf(LoginParser.dataMap.get("SIGN_DATA_JOB_ID")));
		LoginParser.clearSession();
		onLoginResult(loginResult);
	}

	public abstract void onLoginResult(LoginResult loginResult);

}
