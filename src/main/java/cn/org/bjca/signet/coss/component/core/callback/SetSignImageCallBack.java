/*
 * Sets the user's signature image for an msspID. SET_HANDWRITING maps to request code 1010 and any
 * other SetSignImgType to 1013, and getBundle sends msspID and the code. onSignetResult delivers
 * SignImageResultBuilder's result to onSetSignImageResult.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.coss.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.coss.component.core.f.SignImageResultBuilder;

/**
 * 设置印章类
 */
public abstract class SetSignImageCallBack extends SignetBaseCallBack {

	private String msspID;
	private int requestCode;
	
	/**
	 * 设置用户印章信息方法
	 * @param aContext 上下文
	 * @param msspID
	 *            中心服务云ID
	 * @param operType SET_HANDWRITING设置手写,其他设置印章信息
	 */
	public SetSignImageCallBack(Context aContext, String msspID, SetSignImgType operType) {

		super(aContext);
		this.msspID = msspID;
		// A null operType is not equal to SET_HANDWRITING, so it gives 1013 without throwing.
		this.requestCode = operType == SetSignImgType.SET_HANDWRITING ? 1010 : 1013;
	}

	/**
	 * getBundle and onSignetResult are final, so subclasses can change only the result handler.
	 */
	@Override
	public final Bundle getBundle() {
		Bundle mbundle = new Bundle();
		mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		return mbundle;
	}
	
	/**
	 * 取得结果
	 */
	public abstract void onSetSignImageResult(SignImageResult signImageResult);

	@Override
	public final void onSignetResult() {
		onSetSignImageResult(SignImageResultBuilder.getInstance().build());
	}
	
}
