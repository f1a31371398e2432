/*
 * Enables, pauses or sets fingerprint use for an msspID. The constructor chosen picks request code
 * 1031, 1032 or 1033, and getBundle adds the pin only for 1033. onSignetResult passes the base
 * result from the static OcrResultBuilder.buildBaseResult() to onSetFingerResult.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.coss.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.coss.component.core.f.OcrResultBuilder;

/**
 * 指纹设置
 */
public abstract class SetFingerCallBack extends SignetBaseCallBack {

	private String msspID;

	private SetFingerOperType operType;
	private String pin;

	private int requestCode;

	private SetFingerCallBack(Context aContext) {

		super(aContext);
	}

	/**
	 * 设置指纹
	 * 
	 * @param aContext
	 *            上下文
	 * @param msspID 中心服务云ID
	 * @param operType
	 *            指纹操作类型 1、启用指纹
	 *            2、暂停指纹
	 */
	public SetFingerCallBack(Context aContext, String msspID, SetFingerOperType operType) {

		super(aContext);
		this.msspID = msspID;
		this.operType = operType;
		// Only ENABLE_FINGER gives 1031; every other value, null included, gives 1032.
		this.requestCode = operType == SetFingerOperType.ENABLE_FINGER ? 1031
				: 1032;
	}

	/**
	 * 设置指纹（带口令）
	 * 
	 * @param aContext
	 *            上下文
	 * @param msspID 中心服务云ID
	 * @param operType
	 *            指纹操作类型
	 * @param pin
	 *            用户口令
	 */
	public SetFingerCallBack(Context aContext, String msspID, SetFingerOperType operType, String pin) {

		super(aContext);
		this.msspID = msspID;
		this.operType = operType;
		this.pin = pin;
		// The pin constructor uses 1033 whatever operType is, so operType does not change what is
		// sent.
		this.requestCode = 1033;
	}

	@Override
	public final Bundle getBundle() {
		Bundle mbundle = new Bundle();
		mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		if (requestCode == 1033) {
			mbundle.putString("BUNDLE_KEY_PIN", pin);
		}
		return mbundle;
	}

	/**
	 * 取得结果
	 */
	public abstract void onSetFingerResult(SignetBaseResult signetBaseResult);

	@Override
	public final void onSignetResult() {
		// The base result comes from OcrResultBuilder, the same builder the OCR callback uses,
		// through a static method rather than getInstance().
		onSetFingerResult(OcrResultBuilder.buildBaseResult());
	}

}
