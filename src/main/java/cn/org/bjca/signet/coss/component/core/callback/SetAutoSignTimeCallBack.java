/*
 * Sets how long automatic signing lasts for an msspID. The constructor stores the duration with
 * request code 4006, and getBundle sends it under BUNDLE_AUTO_SIGN_TIME. onSignetResult hands
 * BaseResultBuilder's generic result to onSetAutoSignTime.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.coss.component.core.f.BaseResultBuilder;

/**
 * 设置自动签名时长
 */
public abstract class SetAutoSignTimeCallBack extends SignetBaseCallBack{
	
	private String msspID;
	private Context mContext;
	private int requestCode;
	private int atoSignTime;
	
	/**
	 * 设置静默时长
	 * 
	 * @param aContext
	 *            上下文
	 * @param msspID 中心服务云ID
	 * @param atoSignTime 静默时长
	 */
	public SetAutoSignTimeCallBack(Context aContext, String msspID, int atoSignTime) {
		
		super(aContext);
		this.msspID = msspID;
		this.mContext = aContext;
		// The duration is stored as given with no range check, so zero or negative values are sent
		// unchanged.
		this.atoSignTime = atoSignTime;
		this.requestCode = 4006;
	}
	
	@Override
	public Bundle getBundle() {
		Bundle mbundle = new Bundle();
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        mbundle.putInt("BUNDLE_AUTO_SIGN_TIME", atoSignTime);
		return mbundle;
	}
	
	/**
	 * 取得结果
	 */
	public abstract void onSetAutoSignTime(SignetBaseResult signetBaseResult);

	@Override
	public void onSignetResult() {
		onSetAutoSignTime(BaseResultBuilder.getInstance().build());
	}
	
}
