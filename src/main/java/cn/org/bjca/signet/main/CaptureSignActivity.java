/*
 * Launches the seal component's signature capture screen once. Only result 18 with a non-empty
 * BUNDLE_KEY_SIGN_IMAGE is accepted: the image, with its whitespace stripped, is stored through
 * setCipherInfo under KEY_SIGN_IMAGE plus the msspID extra, and the answer is 312. A null Intent,
 * an empty image or any other code answers 313.
 */
package cn.org.bjca.signet.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.helper.utils.StringUtils;

/**
 * 拍摄手写签名：由签章组件的拍摄界面取图，保存为 KEY_SIGN_IMAGE + msspID 后返回 312，失败或取消返回 313
 */
public class CaptureSignActivity extends Activity {

	private static final int REQ_CAPTURE = 17;
	private static final int CAPTURE_OK = 18;

	private String msspID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is read on every create, recreation included, so msspID is set when the result
		// arrives.
		msspID = getIntent().getStringExtra("KEY_MSSP_ID");
		if (savedInstanceState == null) {
			Intent intent = new Intent();
			intent.setClass(this, cn.org.bjca.signet.component.seal.activity.CaptureSignActivity.class);
			startActivityForResult(intent, REQ_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQ_CAPTURE) {
			return;
		}
		String image = data == null ? null : data.getStringExtra("BUNDLE_KEY_SIGN_IMAGE");
		if (resultCode == CAPTURE_OK && !StringUtils.isEmpty(image)) {
			// 去掉 Base64 换行，图片会拼入页面脚本
			DeviceStore.setCipherInfo(this, "KEY_SIGN_IMAGE" + msspID, image.replaceAll("\\s", ""));
			setResult(312);
		} else {
			setResult(313);
		}
		finish();
	}
}
