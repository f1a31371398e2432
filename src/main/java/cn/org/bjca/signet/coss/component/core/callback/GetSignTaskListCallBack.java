/*
 * Queries the sign task list. The constructor keeps msspID and a SignListInfo with request code
 * 4003, and getBundle puts the SignListInfo in as a Serializable. onSignetResult passes
 * SignListResultBuilder's output to onGetSignTaskList.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.params.SignListInfo;
import cn.org.bjca.signet.coss.component.core.bean.results.GetSignListResult;
import cn.org.bjca.signet.coss.component.core.f.SignListResultBuilder;

/**
 * 查询签署任务列表
 */
public abstract class GetSignTaskListCallBack extends SignetBaseCallBack {

	private String msspID;
	private int requestCode;
	private SignListInfo signListInfo;

	private int pageNum;

	private int pageSize;
	
	/**
	 * 查询签署任务列表
	 * @param context
	 * @param msspID
	 * @param signListInfo
	 *            字段信息，查阅{@link SignListInfo}
	 */
	public GetSignTaskListCallBack(Context context, String msspID,
			SignListInfo signListInfo) {

		super(context);
		this.msspID = msspID;
		this.signListInfo = signListInfo;
		this.requestCode = 4003;
	}

	@Override
	public Bundle getBundle() {

		Bundle mbundle = new Bundle();
		mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		// putSerializable needs SignListInfo to be Serializable; a null signListInfo is stored as
		// a null entry rather than rejected.
		mbundle.putSerializable("BUNDLE_SIGN_LIST_INFO", signListInfo);
		return mbundle;
	}

	@Override
	public void onSignetResult() {

		// The builder is reached through getInstance(), so the result comes from that shared
		// builder and not from this object's fields.
		onGetSignTaskList(SignListResultBuilder.getInstance().build());
	}

	public abstract void onGetSignTaskList(GetSignListResult aSPicResult);

}
