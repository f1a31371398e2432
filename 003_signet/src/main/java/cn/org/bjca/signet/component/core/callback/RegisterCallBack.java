/*
 * Starts user registration in a mode picked by the constructor and recorded in requestCode. The
 * modes are 1003 automatic, 1005 with an activation code, 1050 offline by MSSP ID, 1020 anonymous
 * with an auth code and user ID, and 2201 with an activation code plus a PIN. getBundle writes the
 * code and that mode's fields into a reused Bundle. onSignetResult dismisses the progress dialog
 * before passing RegisterHolder's RegisterResult to onRegisterResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.state.RegisterHolder;
import cn.org.bjca.signet.component.core.enums.RegisterType;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * 注册成功回调
 */
public abstract class RegisterCallBack extends SignetBaseCallBack {

	private int requestCode;
	private String activeCode;
	private String msspID;
	private String userAuthCode;
	private String userId;
    private String userPin;

	/**
	 * Shared across calls, so each getBundle on one instance adds to the same Bundle and keys from
	 * earlier calls stay in it.
	 */
	private Bundle bundle = new Bundle();

	/**
	 * 
	 * 自动注册
	 * @param context 上下文
	 */
	public RegisterCallBack(Context context){
		super(context);
		this.requestCode = 1003;
	}
	
	/**
	 * 
	 * 激活码注册
	 * @param context 上下文
	 * @param activeCode 激活码
	 */
	@Deprecated
	public RegisterCallBack(Context context,String activeCode){
		super(context);
		this.activeCode = activeCode;
		this.requestCode = 1005;
	}

	/**
	 *  全量注册
	 * @param activeCode 激活码/离线注册msspId
	 * @param type  注册类型
	 * @param context 上下文
	 */
	public RegisterCallBack(Context context, String activeCode, RegisterType type) {
		super(context);

		// COORDINATE stores the argument as an activation code with 1005; OFFLINE stores the same
		// argument as the MSSP ID with 1050.
		if (type == RegisterType.COORDINATE) {
			this.activeCode = activeCode;
			this.requestCode = 1005;
		}

		if(type == RegisterType.OFFLINE){
			this.msspID = activeCode;
		    this.requestCode = 1050;
		}
	}

    /**
     * The type argument is not read; every call through this constructor gives request code 2201.
     */
    public RegisterCallBack(Context context,String activeCode,RegisterType type,String userPin){
		super(context);
		this.activeCode = activeCode;
		this.userPin = userPin;
		this.requestCode = 2201;
	 }

	@Deprecated
	public RegisterCallBack(String msspId, Context context){
		super(context);
		this.msspID = msspId;
		this.requestCode = 1050;
	}
	
	/**
	 * 
	 * 游客注册
	 * @param context 上下文
	 * @param userAuthCode 游客认证码
	 * @param userId 用户id
	 */
	@Deprecated
	public RegisterCallBack(Context context,String userAuthCode,String userId){
		super(context);
		this.requestCode = 1020;
		this.userAuthCode = userAuthCode;
		this.userId = userId;
	}
	
	@Override
	public final Bundle getBundle() {
		bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
            // For 2201 the chain below also reaches its final else, so BUNDLE_KEY_MSSP_ID is added
            // as well, holding null because msspID is unset in that mode. Code 1003 likewise gets
            // a null MSSP ID.
            if(requestCode == 2201){
                bundle.putString("BUNDLE_KEY_ACTIVE_CODE", activeCode);
                bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", userPin);
            }
		if (requestCode == 1005)
			bundle.putString("BUNDLE_KEY_ACTIVE_CODE", activeCode);
		else if(requestCode == 1020) {
			bundle.putString("BUNDLE_KEY_ANONYMOUS_ID",userId);
			bundle.putString("BUNDLE_KEY_ANONYMOUS_AUTHCODE",userAuthCode);
		}else
			bundle.putString("BUNDLE_KEY_MSSP_ID",msspID);
		return bundle;
	}

	@Override
	public final void onSignetResult() {
		DialogUtils.dismissProgress();
		onRegisterResult(RegisterHolder.getInstance().getResult());
	}

	/**
	 * 注册成功回调
	 * @param result 注册结果
	 */
	public abstract void onRegisterResult(RegisterResult result);
}
