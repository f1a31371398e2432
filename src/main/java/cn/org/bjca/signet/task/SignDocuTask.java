/*
 * Signs a document by id with the user's PIN and the access token stored for msspID, then returns
 * the result through CommonSigner. The constructor reads the token from KEY_ACCESS_TOKEN+msspID.
 * doInBackground checks the PIN and calls SignDataUtil.signDocu. Success requires both no
 * exception and a result equal to "0", ignoring case. It then sends the result, the stored
 * RSA_SIGN_CERT certificate, the document id, code "0000" and request code 1009. Any other outcome
 * shows a dialog: Retry reopens the document sign dialog and Cancel finishes the activity.
 */
package cn.org.bjca.signet.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.SignetException;
import cn.org.bjca.signet.core.SignDataUtil;
import cn.org.bjca.signet.helper.utils.DialogUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;
import cn.org.bjca.signet.main.CommonSigner;

@SuppressLint("NewApi")
public class SignDocuTask extends AsyncTask<Void, Void, Boolean> {


	/**
	 * Read once at construction, so a token stored afterwards is not used.
	 */
	private String mToken = null;
	private String mUserPin;
	private String mDocuId;
	private String mSignResult;
	private String mError;
	/**
	 * Always passed to signDocu as an empty image.
	 */
	private String mSignImg = "";
	private String msspID;
	private ProgressDialog mProgressDialog;
	private WebView webView;
	/**
	 * Must be an Activity, because the failure path casts it to show the dialog and to call
	 * finish.
	 */
	private Context context = null;

	public SignDocuTask() {
	}

	public SignDocuTask(String msspID, Context mContext, String docuId, String userPin, WebView curWebView) {
		this.msspID = msspID;
		this.mDocuId = docuId;
		this.mUserPin = userPin;
		this.context = mContext;
		this.webView =curWebView;
		this.mToken = DeviceStore.getCipherInfo(mContext,"KEY_ACCESS_TOKEN"+msspID);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = DialogUtils.showProcessDialog(context, "签名中...");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// An empty PIN fails before the token or the server is used.
			if(StringUtils.isEmpty(mUserPin)){
				mError = "请输入6-12位口令";
				return false;
			}
			mSignResult = SignDataUtil.signDocu(msspID,mDocuId, mUserPin, mToken, mSignImg);
		} catch (SignetException e) {
			mError = e.getMessage();
			return false;
		}
		return true;

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		DialogUtils.closeProcessDialog(mProgressDialog);
		// && stops before mSignResult is read when result is false, which is the only case where
		// mSignResult stays unset. A returned value other than "0" also takes the failure branch.
		if (result&&mSignResult.equalsIgnoreCase("0")) {
			// Sent with the result so the caller gets the certificate stored for this msspID.
			String cert = DeviceStore.getCipherInfo(context, "RSA_SIGN_CERT"+msspID);
			
			new CommonSigner(context).msspBack(mSignResult, cert, mDocuId, "0000", 1009);
		
		}  else{
			String title = "提示";
			String msg = "签名失败";
			String posBtnMsg = "重试";
			// Hides the dialog two layout levels above the button, then shows the signing dialog
			// again for the same document.
			View.OnClickListener posListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((LinearLayout) (((LinearLayout) v.getParent())
							.getParent())).setVisibility(LinearLayout.INVISIBLE);
					new CommonSigner(context).showSignDocuDialog(msspID, mDocuId, webView);
				}
			};

			String negBtnMsg = "取消";
			// Hides the dialog and finishes the activity without reporting back.
			View.OnClickListener negListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((LinearLayout) (((LinearLayout) v.getParent()).getParent())).setVisibility(View.INVISIBLE);
					((Activity) context).finish();
				}
			
			};
			DialogUtils.showMsg((Activity) context, title, msg, posBtnMsg, posListener,
					negBtnMsg, negListener);
		}
			
			
	}

}
