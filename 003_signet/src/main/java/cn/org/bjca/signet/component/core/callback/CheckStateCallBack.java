/*
 * Asks for a status query and hands its result to the subclass. getBundle packs the MSSP ID with
 * request code 1080. onSignetResult closes the progress dialog, then passes the UserStateResult
 * held by CheckStateHolder to onCheckKeyStateResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.state.CheckStateHolder;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * ClassName: CheckStateCallBack
 * 查询当前状态(所有状态)回调
 */
public abstract class CheckStateCallBack extends SignetBaseCallBack{

	private String msspID;
    private Context context;

    public CheckStateCallBack(Context context, String msspID){
    	super(context);
        this.msspID = msspID;
    	this.context = context;
    }

    /**
     * Unlike most sibling callbacks this method is not final, so a subclass may replace the keys
     * or the request code; a fresh Bundle is built on each call.
     */
    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1080);
        return bundle;
    }
	
	@Override
	public void onSignetResult() {
		DialogUtils.dismissProgress();
		onCheckKeyStateResult(CheckStateHolder.getInstance().getResult());
	}
	
	/**
	 * 
	 * 查询当前状态(所有状态)回调
	 * @param userStateResult  返回结果
	 */
	public abstract void onCheckKeyStateResult(UserStateResult userStateResult);
}
