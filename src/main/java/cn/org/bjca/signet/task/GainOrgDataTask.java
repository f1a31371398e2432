/*
 * Fetches the pending signing job for a token on a background thread, then chooses how the user
 * will sign it. onPreExecute shows a progress dialog. doInBackground fetches the sign data only
 * when a token is given and a local certificate exists for msspID; otherwise it reports E0003 back
 * at once. onPostExecute closes the dialog and takes one of three paths: show the error, hand the
 * job to SignDataTask with a stored temporary PIN in no-cert mode, or open a PIN dialog or confirm
 * dialog based on stored certificate policies or the sign type. The fields that doInBackground
 * fills (getSignDataResp, signType, errMsg, reportedBack) are read only in onPostExecute.
 */
package cn.org.bjca.signet.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;

import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.SignetException;
import cn.org.bjca.signet.core.SignDataUtil;
import cn.org.bjca.signet.helper.bean.CertPolicy;
import cn.org.bjca.signet.helper.bean.UserGetSignDataResponse;
import cn.org.bjca.signet.helper.utils.DialogUtils;
import cn.org.bjca.signet.helper.utils.JSONUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;
import cn.org.bjca.signet.main.CommonSigner;

@SuppressLint("NewApi")
public class GainOrgDataTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Set only when the fetch succeeds. onPostExecute reads it only on the true branch.
	 */
	private UserGetSignDataResponse getSignDataResp;

	private Activity mActivity;
	private String mToken;
	private String mSignJobId;
	private int mIntentRequestCode;
	private String msspID;
	private String clientOperType;
	private String errMsg;
	private boolean noCertFlag;
	/**
	 * True when the missing-token or missing-certificate path has already reported back.
	 * onPostExecute then skips the error dialog.
	 */
	private boolean reportedBack;

	private WebView contentWebView;

	private ProgressDialog progressDialog;
	private String signType;
	
	/**
	 * Leaves every field at its default. The flow below depends on the values that the other
	 * constructor sets.
	 */
	public GainOrgDataTask() {
	}
	public GainOrgDataTask(boolean noCertFlag,String msspID,String operType,Activity activity, String token, String signJobId,
			int intentRequestCode,  WebView contentWebView) {
		this.msspID = msspID;
		this.clientOperType = operType;
		this.mToken = token;
		this.mSignJobId = signJobId;
		this.mIntentRequestCode = intentRequestCode;
		this.mActivity = activity;
		this.contentWebView = contentWebView;
		this.noCertFlag = noCertFlag;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		String sucessMsg = "请稍候...";
		progressDialog = DialogUtils.showProcessDialog(mActivity,sucessMsg);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Both a non-empty token and a stored certificate for msspID are required before the
		// server is contacted.
		if(!StringUtils.isEmpty(mToken) && DeviceStore.localHasCert(msspID,mActivity)){
			try {				
				getSignDataResp = SignDataUtil.getSignData(mToken, mSignJobId);
				signType = getSignDataResp.getSignType();
			} catch (SignetException e) {
				// The exception message becomes the text of the error dialog.
				errMsg = e.getMessage();
				return false;
			}
		}else{
			// Reports code E0003 with empty fields for the job and marks reportedBack. errMsg
			// stays unset on this path.
			new CommonSigner(mActivity).msspBack("", "", mSignJobId, "E0003", mIntentRequestCode);
			reportedBack = true;
			return false;			
		}
		return true;
	}


	@Override
	protected void onPostExecute(Boolean result) { 
		//关闭数据加载框
		DialogUtils.closeProcessDialog(progressDialog);
		// On failure, the dialog's button finishes the activity. The dialog is shown only when
		// nothing was reported back yet.
		if (!result) {
			View.OnClickListener posListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			};
			if (!reportedBack) {
				DialogUtils.showMsg(mActivity, "提示", errMsg, "确认", posListener);
			}
		}else if(noCertFlag||DeviceStore.getPlainInfo(mActivity, "KEY_NO_CERT_FLAG").equalsIgnoreCase("NO_CERT")) {
			// The PIN comes from KEY_TMP_PIN, so signing runs without asking the user.
			// SignDataTask clears both keys after it succeeds.
			SignDataTask sdt = new SignDataTask(msspID, contentWebView, mActivity, getSignDataResp, mToken, mIntentRequestCode, DeviceStore.getCipherInfo(mActivity, "KEY_TMP_PIN"));	
			sdt.execute(new Void[]{null});
		}else{
			int count = 0;
			// Ids starting with "AU" always read the stored count. Any id keeps count 0 when
			// nothing is stored, and falls to the sign-type branch.
			if(msspID.startsWith("AU")||!StringUtils.isEmpty(DeviceStore.getCipherInfo(mActivity,"CERT_POLICY_COUNT"+msspID))){
				String countStr = DeviceStore.getCipherInfo(mActivity,"CERT_POLICY_COUNT"+msspID);
				count = StringUtils.isEmpty(countStr) ? 0 : Integer.parseInt(countStr);
			}
			// Policies are stored under "CERT_POLICY"+msspID+(i+1), numbered from 1. A count of 2
			// for id X reads CERT_POLICYX1 and CERT_POLICYX2.
			if(count!=0){
				for(int i = 0;i<count;i++){
					CertPolicy cp = new CertPolicy();
					cp = JSONUtils.JSON2Object(DeviceStore.getCipherInfo(mActivity, "CERT_POLICY"+msspID+String.valueOf(i+1)), CertPolicy.class);
					// A policy matches when the job's algo policy contains the policy's algo
					// policy and the sign types agree, ignoring case. Every matching policy opens
					// its own dialog.
					if(getSignDataResp.getAlgoPolicy().contains(cp.getAlgoPolicy())&&getSignDataResp.getSignType().equalsIgnoreCase(cp.getSignType())){		
						// USE_PIN opens the PIN sign dialog and NO_PIN opens the confirm dialog.
						// Any other value opens nothing.
						if(cp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")){
							new CommonSigner(mActivity).showSignDialog(msspID, getSignDataResp, "",contentWebView, mToken, mIntentRequestCode);	
						}else if(cp.getUsePINPolicy().equalsIgnoreCase("NO_PIN")){
							DialogUtils.showConfirmDlg(msspID, contentWebView, mActivity, getSignDataResp, mToken, mIntentRequestCode);
						}
					}
				}
			}else{
				// With no stored policies, an AUTH job only needs confirmation, and every other
				// sign type gets the PIN dialog.
				if(signType.equalsIgnoreCase("AUTH")){
					DialogUtils.showConfirmDlg(msspID, contentWebView, mActivity, getSignDataResp, mToken, mIntentRequestCode);
				}else{
					new CommonSigner(mActivity).showSignDialog(msspID, getSignDataResp, "",contentWebView, mToken, mIntentRequestCode);
				}
			}
		}
		super.onPostExecute(result);
	}

}
