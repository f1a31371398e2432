/*
 * Starts the signature-image flow through SignetBaseCallBack, sending the MSSP ID and a request
 * code chosen from the image type. When onSignetResult runs, it copies the error code, message and
 * image from SignImageParser.dataMap into a SignImageResult, clears that session and passes the
 * result to onSetSignImageResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.component.core.result.SignImageParser;

/**
 * Launches the signature-image screen, then turns the values left in SignImageParser into a
 * SignImageResult.
 */
public abstract class SetSignImageCallBack extends SignetBaseCallBack {

	private String msspID;

	private int requestCode;

	public SetSignImageCallBack(Context context, String msspID,
			SetSignImgType setType) {
		super(context);
		this.msspID = msspID;
		// SET_HANDWRITING maps to 1010, and every other SetSignImgType, null included, maps to
		// 1013.
		requestCode = setType == SetSignImgType.SET_HANDWRITING ? 1010 : 1013;
	}

	@Override
	public final Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		return bundle;
	}

	@Override
	public final void onSignetResult() {
		SignImageParser.getInstance();
		SignImageResult result = new SignImageResult();
		result.setErrCode(String
				.valueOf(SignImageParser.dataMap.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(SignImageParser.dataMap
				.get("ERR_MSG")));
		result.setSignImageSrc(String.valueOf(SignImageParser.dataMap
				.get("USER_SIGN_IMAGE")));
		// The values are copied into result before clearSession runs, and an absent entry arrives
		// as the string "null" through String.valueOf.
		SignImageParser.clearSession();
		onSetSignImageResult(result);
	}

	public abstract void onSetSignImageResult(SignImageResult result);

}
