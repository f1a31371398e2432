/*
 * Runs a liveness check that asks for a given number of actions and returns the best face image
 * captured. getBundle sends request code 1064 with that count. onSignetResult reads
 * LiveCheckParser's static map, clears it, and passes a LiveCheckResult to onLiveCheckResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.component.core.result.LiveCheckParser;

/**
 *  @ObjectName 活体检测回调
 */
public abstract class LiveCheckCallBack extends SignetBaseCallBack {

	private int actionNumbers;
	private int requestCode = 1064;

	/**
	 * The action count is passed on unchecked, so zero or negative values reach the request as
	 * given.
	 */
	public LiveCheckCallBack(Context context, int actionNumber) {
		super(context);
		this.actionNumbers = actionNumber;
	}

	@Override
	public final Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		bundle.putInt("BUNDLE_KEY_LIVEACTION_NUMBER", actionNumbers);
		return bundle;
	}

	@Override
	public final void onSignetResult() {
		LiveCheckParser.getInstance();
		LiveCheckResult liveCheckResult = new LiveCheckResult();
		liveCheckResult.setErrCode(String.valueOf(LiveCheckParser.dataMap.get("ERR_CODE")));
		liveCheckResult.setErrMsg(String.valueOf(LiveCheckParser.dataMap.get("ERR_MSG")));
		// A missing image entry arrives as the string "null".
		liveCheckResult.setBestFace(String.valueOf(LiveCheckParser.dataMap.get("LIVECHECK_BEST_FACE_IMAGE")));
		LiveCheckParser.clearSession();
		onLiveCheckResult(liveCheckResult);
	}

	public abstract void onLiveCheckResult(LiveCheckResult liveCheckResult);
}
