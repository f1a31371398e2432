/*
 * Fetches one enterprise seal image, chosen by MSSP ID and image ID, and returns it with the error
 * code and message. getBundle sends the fixed code held in requestCode. onSignetResult reads
 * EnterpriseSealImgParser's shared map, clears it, and passes an EnterpriseSealImg to
 * onGetEnterpriseSealImgResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;
import cn.org.bjca.signet.component.core.result.EnterpriseSealImgParser;

/**
 *  @ObjectName 获取企业印章图片回调接口
 */
public abstract class EnterpriseSealImgCallBack extends SignetBaseCallBack {

	private String msspID;
	private String imageID;
	/**
	 * Never reassigned, so every bundle from this class carries 1060.
	 */
	private int requestCode = 1060;

	public EnterpriseSealImgCallBack(Context context, String msspID, String imgID) {
		super(context);
		this.msspID = msspID;
		this.imageID = imgID;
	}

	@Override
	public final Bundle getBundle() {
		Bundle mBundle = new Bundle();
		mBundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		mBundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		mBundle.putString("BUNDLE_KEY_IMAGEID", imageID);
		return mBundle;
	}

	@Override
	public final void onSignetResult() {
		EnterpriseSealImgParser.getInstance();
		EnterpriseSealImg result = new EnterpriseSealImg();
		result.setErrCode(String.valueOf(EnterpriseSealImgParser.dataMap.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(EnterpriseSealImgParser.dataMap.get("ERR_MSG")));
		// An absent image entry arrives as the string "null", not as null or an empty string.
		result.setEnterpriseImage(String.valueOf(EnterpriseSealImgParser.dataMap.get("ENTERPRISE_SEAL_IMAGE")));
		EnterpriseSealImgParser.clearSession();
		onGetEnterpriseSealImgResult(result);
	}

	public abstract void onGetEnterpriseSealImgResult(EnterpriseSealImg result);

}
