/*
 * Starts recovery of a user account and reports the recovered MSSP ID. The constructor chosen
 * fixes requestCode, and getBundle uses it to decide which fields to send: 1007 for name, card and
 * organisation, 2202 when a certificate PIN is also given, and 1011 for recovery by FindBackType.
 * onSignetResult reads FindBackUserParser's static map, clears it, and calls onFindBackResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.result.FindBackUserParser;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;

/**
 *  @ObjectName 找回用户信息的回调
 */
public abstract class FindBackUserCallBack extends SignetBaseCallBack {

	/**
	 * Defaults to SF; only the IdCardType constructors replace it.
	 */
	private IdCardType idCardType = IdCardType.SF;
	private String idCardNumber;
	private String name;
	private String enterOrg;
	private String userPin;
	private FindBackType findBackType;
	/**
	 * Starts at 1007, so the IdCardType constructor without a PIN keeps that code and sends a null
	 * organisation.
	 */
	private int requestCode = 1007;
	/**
	 * Created once per instance and filled in place by getBundle, so repeated calls return the
	 * same Bundle with the request code rewritten.
	 */
	private Bundle bundle = new Bundle();

	public FindBackUserCallBack(Context context, String userName, String cardNumber, String enterOrg) {
		super(context);
		this.name = userName;
		this.idCardNumber = cardNumber;
		this.idCardType = IdCardType.SF;
		this.enterOrg = enterOrg;
	}

	public FindBackUserCallBack(Context context, String userName, String cardNumber, String enterOrg, String genCertPin) {
		super(context);
		this.name = userName;
		this.idCardNumber = cardNumber;
		this.idCardType = IdCardType.SF;
		this.enterOrg = enterOrg;
		this.userPin = genCertPin;
		this.requestCode = 2202;
	}

	/**
	 * idCardType must not be null, because getBundle calls toString on it.
	 */
	public FindBackUserCallBack(Context context, String userName, String cardNumber, IdCardType idCardType) {
		super(context);
		this.name = userName;
		this.idCardNumber = cardNumber;
		this.idCardType = idCardType;
	}

	public FindBackUserCallBack(Context context, String userName, String cardNumber, IdCardType idCardType, String genCertPin) {
		super(context);
		this.name = userName;
		this.idCardNumber = cardNumber;
		this.idCardType = idCardType;
		this.userPin = genCertPin;
		this.requestCode = 2202;
	}

	/**
	 * findBackType must not be null, since getBundle calls toString on it for code 1011.
	 */
	public FindBackUserCallBack(Context context, FindBackType findBackType) {
		super(context);
		this.findBackType = findBackType;
		this.requestCode = 1011;
	}

	@Override
	public final Bundle getBundle() {
		bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		// The 2202 branch sends the 1007 fields plus BUNDLE_KEY_GEN_CERT_PIN, while 1011 sends
		// only the find-back type.
		if (requestCode == 2202) {
			bundle.putString("BUNDLE_KEY_USER_NAME", name);
			bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", idCardNumber);
			bundle.putString("BUNDLE_KEY_CARD_TYPE", idCardType.toString());
			bundle.putString("BUNDLE_KEY_ENTER_ORG", enterOrg);
			bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", userPin);
		} else if (requestCode == 1007) {
			bundle.putString("BUNDLE_KEY_USER_NAME", name);
			bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", idCardNumber);
			bundle.putString("BUNDLE_KEY_CARD_TYPE", idCardType.toString());
			bundle.putString("BUNDLE_KEY_ENTER_ORG", enterOrg);
		} else if (requestCode == 1011) {
			bundle.putString("BUNDLE_KEY_FINDBACK_BY_SIGNET", findBackType.toString());
		}
		return bundle;
	}

	public abstract void onFindBackResult(FindBackUserResult findBackUserResult);

	@Override
	public final void onSignetResult() {
		FindBackUserParser.getInstance();
		FindBackUserResult findBackUserResult = new FindBackUserResult();
		findBackUserResult.setErrCode(String.valueOf(FindBackUserParser.dataMap.get("ERR_CODE")));
		findBackUserResult.setErrMsg(String.valueOf(FindBackUserParser.dataMap.get("ERR_MSG")));
		findBackUserResult.setMsspID(String.valueOf(FindBackUserParser.dataMap.get("USER_MSSPID")));
		FindBackUserParser.clearSession();
		onFindBackResult(findBackUserResult);
	}
}
