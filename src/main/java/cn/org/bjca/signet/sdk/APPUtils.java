/*
 * Helpers for the separate signing app: they check whether a package is installed, open the app's
 * market page, and turn the Intent it sends back into a result object.
 */
package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * 签名应用的安装检查与返回结果解析
 */
public class APPUtils {

	public static boolean isPkgInstalled(Context context, String packageName) {
		try {
			// An absent package makes getPackageInfo throw NameNotFoundException, which becomes
			// false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开应用市场中签名应用的页面
	 */
	public static void installAPK(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + MSSPConst.SIGNET_PACKAGENAME));
		// NEW_TASK lets this start from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(MSSPConst.TAG, "无法打开应用市场", e);
		}
	}

	/**
	 * 由签名界面返回的 Intent 构建结果；请求码 1014 的结果为 UserEntity
	 */
	public static ResultEntity onSuccess(Intent data) {
		int requestCode = data.getIntExtra(MSSPConst.SIGNET_REQUEST_CODE, RequestCode.RESQ_NO);
		// Without the request-code extra, the default RESQ_NO marks the Intent as no signing
		// result, and null is returned.
		if (requestCode == RequestCode.RESQ_NO) {
			return null;
		}
		// Code 1014 builds a UserEntity so callers may cast to it. Every other code gets a plain
		// ResultEntity, and both are filled identically.
		ResultEntity result = requestCode == 1014 ? new UserEntity() : new ResultEntity();
		result.setRequestCode(requestCode);
		result.setStatus(data.getStringExtra(MSSPConst.SIGNET_RESULT_CODE));
		String msg = data.getStringExtra(MSSPConst.SIGNET_RESULT_MSG);
		// The message falls back to the literal "resultMsg" extra when the constant key is absent.
		result.setMsg(msg != null ? msg : data.getStringExtra("resultMsg"));
		result.setMsspID(data.getStringExtra(MSSPConst.SIGNET_MSSP_ID));
		result.setCert(data.getStringExtra(MSSPConst.SIGNET_CERT));
		result.setSignData(data.getStringExtra(MSSPConst.SIGNET_SIGNDATA));
		result.setSignId(data.getStringExtra(MSSPConst.SIGNET_SIGNID));
		result.setImgCode(data.getStringExtra(MSSPConst.SIGN_IMG_CODE));
		result.setUserName(data.getStringExtra(MSSPConst.SIGNET_RESULT_NAME));
		result.setUserPhoneNumber(data.getStringExtra(MSSPConst.SIGNET_RESULT_PHONE));
		result.setUserIdCardNumber(data.getStringExtra(MSSPConst.SIGNET_RESULT_IDNUMBER));
		return result;
	}
}
