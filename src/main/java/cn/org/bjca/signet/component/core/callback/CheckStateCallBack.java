/*
 * Requests a key-state check for one MSSP ID and turns the parser's shared result map into a
 * UserStateResult for the subclass. getBundle sends the MSSP ID with request code 1080.
 * onSignetResult reads the static UserStateParser.dataMap, clears that session, and then calls
 * onCheckKeyStateResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.config2.ConfigLoader;
import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.result.UserStateParser;

/**
 *  @ObjectName 检测Key状态的回调
 */
public abstract class CheckStateCallBack extends SignetBaseCallBack {

	private String msspID;
	private Context context;

	public CheckStateCallBack(Context context, String msspID) {
		super(context);
		this.msspID = msspID;
		this.context = context;
	}

	@Override
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		bundle.putInt("BUNDLE_KEY_REQ_CODE", 1080);
		return bundle;
	}

	@Override
	public void onSignetResult() {
		UserStateParser.getInstance();
		UserStateResult result = new UserStateResult();
		// String.valueOf turns a missing entry into the text "null" rather than a null reference.
		result.setErrCode(String.valueOf(UserStateParser.dataMap.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(UserStateParser.dataMap.get("ERR_MSG")));
		// The raw state code is made a string and used as a key into ConfigLoader.errorCodeMap, so
		// the subclass gets the mapped value, not the raw code; an absent USER_STATE_CODE becomes
		// the key "null".
		result.setUserStateCode(ConfigLoader.errorCodeMap.get(String.valueOf(UserStateParser.dataMap.get("USER_STATE_CODE"))));
		UserStateParser.clearSession();
		onCheckKeyStateResult(result);
	}

	public abstract void onCheckKeyStateResult(UserStateResult result);
}
