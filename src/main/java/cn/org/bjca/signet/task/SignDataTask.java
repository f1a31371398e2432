/*
 * Signs a fetched job's data with the user's PIN on a background thread and delivers the
 * signature. GainOrgDataTask, for example, creates it in no-cert mode with a stored PIN.
 * onPreExecute shows a progress dialog. doInBackground checks the PIN and calls
 * SignDataUtil.signData. On success, onPostExecute clears the no-cert flag and the temporary PIN,
 * then returns the signature through CommonSigner or shows a toast. On failure it offers Retry,
 * which rebuilds the signing dialog, or Back.
 */
package cn.org.bjca.signet.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
public class SignDataTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * The fetched job. It supplies the algo policy, job id, data, data type and sign type.
	 */
	private UserGetSignDataResponse signDataBean;
	private String mUserPin;
	private String mToken;
	private String mSignature;
	/**
	 * A value of -1 means no caller result is expected. Success then only shows a toast, and Back
	 * only hides the dialog.
	 */
	private int mIntentRequestCode;
	private String mErrMsg;
	private String userMmspID;
	private WebView contentWebView;
	/**
	 * Set before signing is tried, so the retry handler can still choose a dialog after a failure.
	 */
	private String mSignType;
	
	private ProgressDialog progressDialog;

	private Activity activity;

	public SignDataTask() {

	}

	public SignDataTask(String msspID, WebView contentWebView, Activity activity, UserGetSignDataResponse formData, String mToken, int mIntentRequestCode,
			String userPin) {
		this.userMmspID = msspID;
		this.signDataBean = formData;
		this.contentWebView = contentWebView;
		this.mToken = mToken;
		this.mUserPin = userPin;
		this.mIntentRequestCode = mIntentRequestCode;
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		String onRunToast = "请稍候...";
		progressDialog = DialogUtils.showProcessDialog(activity,onRunToast);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// An empty PIN fails with a prompt message and the signer is never called.
			if(StringUtils.isEmpty(mUserPin)){
				mErrMsg ="请输入6-12位口令";
				mSignType = signDataBean.getSignType();
				return false;
			}
			mSignType = signDataBean.getSignType();
			// A SignetException from here supplies the message shown in the failure dialog.
			mSignature = SignDataUtil.signData(userMmspID,mToken, signDataBean.getAlgoPolicy(), signDataBean.getSignDataJobID(),signDataBean.getData(), mUserPin, signDataBean.getDataType(), signDataBean.getSignType());
		} catch (SignetException e) {
			mErrMsg = e.getMessage();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) { // SignData执行后调用的方法
		super.onPostExecute(result);
		//loadingSign的弹出框的关闭
		DialogUtils.closeProcessDialog(progressDialog);
		if (result) {
			// Clearing both keys stops a later GainOrgDataTask from reusing no-cert mode and the
			// stored PIN.
			DeviceStore.setPlainInfo(activity, "KEY_NO_CERT_FLAG", "");
			DeviceStore.setPlainInfo(activity, "KEY_TMP_PIN", "");
			// The signature goes back to the caller only when the job id is non-empty and the
			// request code is not -1. Otherwise a success toast is shown.
			if(!StringUtils.isEmpty(signDataBean.getSignDataJobID())&&mIntentRequestCode!=-1){
				new CommonSigner(activity).signDataBack(userMmspID,mIntentRequestCode,signDataBean.getAlgoPolicy(), mSignature,
						signDataBean.getSignType(), signDataBean.getSignDataJobID());
			}else{
				String onRunToast = "签名成功";
				Toast.makeText(activity, onRunToast, Toast.LENGTH_SHORT).show();
			}
		} else {
			// Retry hides the dialog two layout levels above the button, then reopens the signing
			// UI for the same job.
			DialogUtils.showMsg(activity, "提示", mErrMsg, "重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//关闭msg
					((LinearLayout) (((LinearLayout) v.getParent())
							.getParent())).setVisibility(LinearLayout.INVISIBLE);
					// Retry rebuilds the dialog from the stored policies. As in GainOrgDataTask, a policy
					// matches if its algo policy is contained and its sign type agrees.
					String countStr = DeviceStore.getCipherInfo(activity,"CERT_POLICY_COUNT"+userMmspID);
					// Nothing stored means a count of 0, which leads to the sign-type fallback
					// below.
					int count = StringUtils.isEmpty(countStr) ? 0 : Integer.parseInt(countStr);
					if(count!=0){
						// Reads keys numbered from 1, as in GainOrgDataTask. Every matching policy
						// opens its dialog.
						for(int i = 0;i<count;i++){
							CertPolicy cp = new CertPolicy();
							cp = JSONUtils.JSON2Object(DeviceStore.getCipherInfo(activity, "CERT_POLICY"+userMmspID+String.valueOf(i+1)), CertPolicy.class);
							if(signDataBean.getAlgoPolicy().contains(cp.getAlgoPolicy())&&signDataBean.getSignType().equalsIgnoreCase(cp.getSignType())){		
								if(cp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")){
									new CommonSigner(activity).showSignDialog(userMmspID, signDataBean, "",contentWebView, mToken, mIntentRequestCode);	
								}else if(cp.getUsePINPolicy().equalsIgnoreCase("NO_PIN")){
									DialogUtils.showConfirmDlg(userMmspID, contentWebView, activity, signDataBean, mToken, mIntentRequestCode);
								}
							}
						}
					}else{
						// With no policies, AUTH gets the confirm dialog and any other type gets
						// the PIN dialog.
						if(mSignType.equalsIgnoreCase("AUTH")){
							DialogUtils.showConfirmDlg(userMmspID, contentWebView, activity, signDataBean, mToken, mIntentRequestCode);
						}else{
							new CommonSigner(activity).showSignDialog(userMmspID, signDataBean, "",contentWebView, mToken, mIntentRequestCode);
						}
					}
				}
			}, "返回", new View.OnClickListener() {// 右边显示的是返回按钮，即取消按钮
				@Override
				public void onClick(View v) {
					// Back always hides the dialog. When a result is expected, it also reports
					// code E0001 for the job.
					if(mIntentRequestCode!=-1){
						((LinearLayout) (((LinearLayout) v.getParent())
								.getParent())).setVisibility(LinearLayout.INVISIBLE);
						new CommonSigner(activity).msspBack("", "", signDataBean.getSignDataJobID(), "E0001", mIntentRequestCode);
					}else{
						((LinearLayout) (((LinearLayout) v.getParent())
								.getParent())).setVisibility(LinearLayout.INVISIBLE);
					}
				}

			});
		
		}
	}
}
