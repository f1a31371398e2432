/*
 * Packs a batch-sign request into a bundle under code 4005, carrying the msspID, the signIds
 * string and the id list, and when the result arrives builds a BatchSignResult and passes it to
 * onBatchSign. Both overrides are final, so subclasses supply only the result handler.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.BatchSignResult;
import cn.org.bjca.signet.coss.component.core.f.BatchSignResultBuilder;

import java.util.ArrayList;

/**
 * 批量签名：签名任务ID列表放在 BUNDLE_BATCH_LIST_INFO 中
 */
public abstract class BatchSignCallBack extends SignetBaseCallBack {

	private String msspID;
	private String signIds;
	private ArrayList<String> signIdList;
	private int requestCode = 4005;

	public BatchSignCallBack(Context context, String msspID, String signIds, ArrayList<String> signIdList) {
		super(context);
		this.msspID = msspID;
		this.signIds = signIds;
		this.signIdList = signIdList;
	}

	public abstract void onBatchSign(BatchSignResult batchSignResult);

	@Override
	public final Bundle getBundle() {
		Bundle mbundle = new Bundle();
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		mbundle.putString("BUNDLE_KEY_SIGN_ID", signIds);
		// The list reference goes in as given, and a null list is stored as a null value under the
		// key.
		mbundle.putStringArrayList("BUNDLE_BATCH_LIST_INFO", signIdList);
		return mbundle;
	}

	@Override
	public final void onSignetResult() {
		onBatchSign(BatchSignResultBuilder.getInstance().build());
	}
}
