/*
 * Checks whether a fixed host can be reached, on a background thread. When it can, the task
 * uploads the app's local crash log and deletes it once the server accepts it. The Boolean result
 * only reports whether the probe succeeded, because upload errors are logged and still return
 * true. onPostExecute does nothing with that result.
 */
package cn.org.bjca.signet.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.org.bjca.signet.helper.bean.ReportBugResponse;
import cn.org.bjca.signet.helper.utils.HTTPUtils;

import java.io.File;
import java.io.FileInputStream;

@SuppressLint("NewApi")
public class CrashCheckTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Used only to find the app's private files directory. It is held from construction until
	 * doInBackground runs.
	 */
	private Context context;
	public CrashCheckTask(Context context) {
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d(getClass().getName(), "CrashCheckTask begin.");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// If the probe fails, no file is touched and the task returns false.
		if(HTTPUtils.netWorkAvaliable("http://203.0.113.10")){
			//检查异常日志文件是否存在，如果存在，则需要利用http上传，http回执后，进行本地删除。
			try {
				String filePath = context.getFilesDir().getPath();
				String fileName  =  filePath + "/"+"msspcrash.log";
				File logFile = new File(fileName);
				
				if (logFile.exists()) {//检查到有异常日志，这里开始上传。
					try {
						FileInputStream logInputStream = new FileInputStream(
								logFile);
						// available() gives the number of bytes to read, capped at 1024*16 =
						// 16384. A 20000-byte log therefore sends at most its first 16384 bytes.
						int fileLen = logInputStream.available();
						if (fileLen>1024*16)
						{
							fileLen = 1024*16; //超过16KB的部分不处理
						}
						byte[] logSrc = new byte[fileLen];
						logInputStream.read(logSrc, 0,
								fileLen);
						logInputStream.close();
						// The bytes become a String in the platform default charset and are posted
						// to "m/reportbug". The reply is parsed into a ReportBugResponse.
						ReportBugResponse oReportBugResponse = HTTPUtils.postRequest("m/reportbug",new String(logSrc), ReportBugResponse.class);
						// The log is deleted only when the server returns error code "0". Any
						// other code, or an exception caught below, keeps the file for the next
						// run.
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
			// Returned even when the upload failed.
			return true;
		}else{
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}

}
