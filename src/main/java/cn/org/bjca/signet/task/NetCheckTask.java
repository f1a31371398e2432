/*
 * Confirms that the signing service can be reached before a caller's request goes ahead. While
 * online, it uploads and clears the local crash log in the same way as the crash check.
 * doInBackground probes the configured service address and handles the log. onPostExecute then
 * calls ireq.reqProcess() on the UI thread, or shows a message whose close button ends the whole
 * process.
 */
package cn.org.bjca.signet.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.org.bjca.signet.IReqProcess;
import cn.org.bjca.signet.SignetConfig;
import cn.org.bjca.signet.helper.bean.ReportBugResponse;
import cn.org.bjca.signet.helper.utils.DialogUtils;
import cn.org.bjca.signet.helper.utils.HTTPUtils;

import java.io.File;
import java.io.FileInputStream;

public class NetCheckTask extends AsyncTask<Void, Void, Boolean> {

	private Activity mActivity;
	private IReqProcess ireq;

	public NetCheckTask(Activity activity, IReqProcess ireq) {
		this.mActivity = activity;
		this.ireq = ireq;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Removing the substring "/MSSPServer/m/" from SERVICE_URL gives the base address that is
		// probed. A URL without that substring is probed unchanged.
		if(HTTPUtils.netWorkAvaliable(SignetConfig.getSignetConfigInfo("SERVICE_URL").replace("/MSSPServer/m/", ""))){
			//检查异常日志文件是否存在，如果存在，则需要利用http上传，http回执后，进行本地删除。
			try {
				String filePath = mActivity.getFilesDir().getPath();
				String fileName  =  filePath + "/"+"msspcrash.log";
				File logFile = new File(fileName);
				
				if (logFile.exists()) {//检查到有异常日志，这里开始上传。
					try {
						FileInputStream logInputStream = new FileInputStream(
								logFile);
						// Reads at most 1024*16 = 16384 bytes, and anything beyond is not sent.
						int fileLen = logInputStream.available();
						if (fileLen>1024*16)
						{
							fileLen = 1024*16; //超过16KB的部分不处理
						}
						byte[] logSrc = new byte[fileLen];
						logInputStream.read(logSrc, 0,
								fileLen);
						logInputStream.close();
						ReportBugResponse oReportBugResponse = HTTPUtils.postRequest("m/reportbug",new String(logSrc), ReportBugResponse.class);
						// The file is deleted only when the server returns error code "0". Any
						// failure keeps it for a later run.
						if(oReportBugResponse.getErrCode().equals("0"))
						{
							logFile.delete();
						}				
					} catch (Exception e) {
						Log.e(getClass().getName(),"错误日志上传失败。",e);
					}				
				}			
			}catch(Exception e){
				Log.e(getClass().getName(),"上传错误文件错误",e);
			}
			// Returned whatever the upload outcome, so reqProcess still runs after an upload
			// error.
			return true;
		}else{
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			// The caller's request continues only after the probe succeeded.
			ireq.reqProcess();
		} else {
			String mTitle = "提示";
			String msg = "当前网络不可用，请检查网络连接";
			String posBtnMsg = "关闭";
			// The close button hides its parent layout and then calls System.exit(0), so the app
			// stops instead of running without a network.
			View.OnClickListener posBtnListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((LinearLayout) v.getParent()).setVisibility(LinearLayout.INVISIBLE);
					 System.exit(0);
				}

			};
			DialogUtils.showMsg(mActivity, mTitle, msg, posBtnMsg, posBtnListener);
		}
	}

}
