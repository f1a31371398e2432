/*
 * Uploads the front and back identity-card photos one after the other on a background thread, then
 * passes the server's file ids to page JavaScript. onPreExecute shows a progress dialog.
 * doInBackground uploads the positive image and parses the JSON reply, and uploads the negative
 * one only if that reply's errCode is "0", keeping both file ids in fields. onPostExecute closes
 * the dialog, shows a toast and, on success, posts a JavaScript callback to the WebView with every
 * argument escaped by jsString.
 */
package cn.org.bjca.signet.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Toast;

import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.SignetConfig;
import cn.org.bjca.signet.core.Signet;
import cn.org.bjca.signet.helper.bean.UploadIDPicBean;
import cn.org.bjca.signet.helper.utils.DialogUtils;
import cn.org.bjca.signet.helper.utils.HTTPUtils;
import cn.org.bjca.signet.helper.utils.JSONUtils;

public class UploadIDPicTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private ProgressDialog pDialog;
	private boolean upResult = false;
	private UploadIDPicBean posPicBean = null;
	private UploadIDPicBean negPicBean = null;
	private String posFileId;
	private String negFileId;
	private WebView webView;
	String actionUrl = SignetConfig.getSignetConfigInfo("SERVICE_URL") + "uploadfile";

	public UploadIDPicTask(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = DialogUtils.showProcessDialog(context, "请稍候...");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The file name is a fixed prefix, then a random token kept in DeviceStore, then
			// ".jpg"; a token "ab12" gives "ID_CARD_PIC_POSITIVEab12.jpg".
			String res = HTTPUtils.uploadImageFile(context, "ID_CARD_PIC_POSITIVE"
					+ DeviceStore.getPlainInfo(context, "TMP_POSPIC_RANDOM") + ".jpg");
			posPicBean = JSONUtils.JSON2Object(res, UploadIDPicBean.class);
			// A null bean or a non-zero errCode stops here, so the back image is never sent. A
			// reply without errCode throws on equalsIgnoreCase and ends up false in the catch
			// below.
			if (null == posPicBean || !posPicBean.getErrCode().equalsIgnoreCase("0")) {
				upResult = false;
				return upResult;
			}
			posFileId = posPicBean.getFileId();
			res = HTTPUtils.uploadImageFile(context, "ID_CARD_PIC_NEGTIVE"
					+ DeviceStore.getPlainInfo(context, "TMP_NEGPIC_RANDOM") + ".jpg");
			negPicBean = JSONUtils.JSON2Object(res, UploadIDPicBean.class);
			if (null == negPicBean || !negPicBean.getErrCode().equalsIgnoreCase("0")) {
				upResult = false;
				return upResult;
			}
			negFileId = negPicBean.getFileId();
			upResult = true;
		} catch (Exception e) {
			upResult = false;
		}
		return upResult;
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		DialogUtils.closeProcessDialog(pDialog);
		// The upResult field is read rather than the result argument; both hold the same value
		// because doInBackground returns upResult.
		if (upResult) {
			Toast.makeText(context, "success", Toast.LENGTH_SHORT).show();

			webView.post(new Runnable() {
				@Override
				public void run() {
					// The four values are placed inside single-quoted JavaScript literals, so each
					// passes through jsString; the device info is first serialized to JSON.
					webView.loadUrl("javascript:UploadIdPicFinishCallBack('" + jsString(posFileId) + "','" + jsString(negFileId) + "','" + jsString(DeviceStore.getCipherInfo(context, "KEY_APP_ID")) + "','" + jsString(JSONUtils.Object2JSON2(new Signet(context).getDeviceInfo())) + "')");
				}
			});
		} else {
			Toast.makeText(context, "fail", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}

	private static String jsString(Object value) {
		String s = String.valueOf(value);
		// The 16 extra characters are headroom for escapes, which grow a character from 1 to 6.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '%'
					|| c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
