/*
 * Starts a liveness check with a chosen number of actions under request code 1064 and returns the
 * LiveCheckResultBuilder result through onLiveCheckResult. getBundle and onSignetResult are final,
 * so subclasses supply only the handler.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.coss.component.core.f.LiveCheckResultBuilder;

/**
 * 活体检测回调类
 */
public abstract class LiveCheckCallBack extends SignetBaseCallBack {

	private int actionNumbers;
	private int requestCode = 1064;
	
	public LiveCheckCallBack(Context context, int actionNums) {
		super(context);
		// actionNums is stored unchecked, so zero or negative values reach the bundle as given.
		this.actionNumbers = actionNums;
	}
	
	/**
	 * 取得结果
	 */
	public abstract void onLiveCheckResult(LiveCheckResult liveCheckResult);

	@Override
	public final Bundle getBundle() {
		Bundle mbundle = new Bundle();
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		//启动活体检测动作数目
		mbundle.putInt("BUNDLE_KEY_LIVEACTION_NUMBER", actionNumbers);
		return mbundle;
	}

	@Override
	public final void onSignetResult() {
		onLiveCheckResult(LiveCheckResultBuilder.getInstance().build());
	}
	
}
