/*
 * Drives user registration in several modes and reports the resulting MSSP ID, user name and
 * mobile. Each constructor fixes requestCode, and getBundle picks the request fields from it.
 * onSignetResult reads RegisterParser's static map, clears it, and calls onRegisterResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.result.RegisterParser;
import cn.org.bjca.signet.component.core.enums.RegisterType;

/**
 *  @ObjectName 注册的回调
 */
public abstract class RegisterCallBack extends SignetBaseCallBack {

	private String activeCode;
	private String userId;
	private String userAuthCode;
	private String msspID;
	private String userPin;
	private int requestCode;
	/**
	 * Shared across calls, because getBundle fills this same Bundle each time rather than creating
	 * a new one.
	 */
	private Bundle bundle = new Bundle();

	@Deprecated
	public RegisterCallBack(Context context, String activeCode) {
		//激活码注册
		super(context);
		this.activeCode = activeCode;
		this.requestCode = 1005;
	}

	@Deprecated
	public RegisterCallBack(String msspID, Context context) {
		//离线注册
		super(context);
		this.msspID = msspID;
		this.requestCode = 1050;
	}

	public RegisterCallBack(Context context) {
		super(context);
		this.requestCode = 1003;
	}

	public RegisterCallBack(Context context, String userAuthCode, String userId) {
		//匿名注册
		super(context);
		this.requestCode = 1020;
		this.userAuthCode = userAuthCode;
		this.userId = userId;
	}

	/**
	 * Only COORDINATE and OFFLINE set a code. Any other RegisterType, or null, leaves requestCode
	 * at 0, and the bundle then carries just that code and a null MSSP ID.
	 */
	public RegisterCallBack(Context context, String activeCode, RegisterType registerType) {
		//激活码直接注册
		super(context);
		if (registerType == RegisterType.COORDINATE) {
			this.activeCode = activeCode;
			requestCode = 1005;
		}
		if (registerType == RegisterType.OFFLINE) {
			// 离线注册
			this.msspID = activeCode;
			requestCode = 1050;
		}
	}


	/**
	 * requestCode is 2201 whatever registerType holds; the type is never read.
	 */
	public RegisterCallBack(Context context, String activeCode, RegisterType registerType, String userPin) {
		//激活码注册(带生成证书的pin)
		super(context);
		this.activeCode = activeCode;
		this.userPin = userPin;
		this.requestCode = 2201;
	}

	@Override
	public final Bundle getBundle() {
		bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		if (requestCode == 2201) {
			bundle.putString("BUNDLE_KEY_ACTIVE_CODE", activeCode);
			bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", userPin);
		}
		// This chain is separate from the 2201 check above, so 2201 also falls into the final else
		// and adds a BUNDLE_KEY_MSSP_ID that is null for that constructor. The else also covers
		// 1003, where msspID is null, and 1050.
		if (requestCode == 1005) {
			bundle.putString("BUNDLE_KEY_ACTIVE_CODE", activeCode);
		} else if (requestCode == 1020) {
			bundle.putString("BUNDLE_KEY_ANONYMOUS_ID", userId);
			bundle.putString("BUNDLE_KEY_ANONYMOUS_AUTHCODE", userAuthCode);
		} else {
			bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		}
		return bundle;
	}

	//注册结果回调(通过继承此类获得到注册结果)
	public abstract void onRegisterResult(RegisterResult registerResult);

	@Override
	public final void onSignetResult() {
		RegisterParser.getInstance();
		RegisterResult registerResult = new RegisterResult();
		registerResult.setErrCode(String.valueOf(RegisterParser.dataMap.get("ERR_CODE")));
		registerResult.setErrMsg(String.valueOf(RegisterParser.dataMap.get("ERR_MSG")));
		registerResult.setMsspID(String.valueOf(RegisterParser.dataMap.get("USER_MSSPID")));
		registerResult.setUserName(String.valueOf(RegisterParser.dataMap.get("USER_NAME")));
		registerResult.setUserMobile(String.valueOf(RegisterParser.dataMap.get("USER_MOBILE")));
		RegisterParser.clearSession();
		onRegisterResult(registerResult);
	}


}
