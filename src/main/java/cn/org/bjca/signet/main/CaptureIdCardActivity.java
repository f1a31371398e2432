/*
 * Launches the OCR component's capture screen after installing a static callback that receives its
 * recognition map. Both that callback and onActivityResult lead to finishWith, and the finished
 * flag makes sure only the first one decides the result. On error code 0x00000000, finishWith
 * Base64-decodes the two side images into files under getFilesDir(). It records their random
 * suffixes, the name and the ID number in DeviceStore, publishes the remaining text fields in
 * cardInfo, and answers 308. Every other outcome answers 309.
 */
package cn.org.bjca.signet.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.component.ocr.listener.ScanResultListener;
import cn.org.bjca.signet.helper.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 拍摄身份证：由身份证识别组件拍摄正反面，成功时两面图片存为应用目录下的 ID_CARD_PIC_POSITIVE/NEGTIVE + 随机数 + .jpg，
 * 随机数存于 TMP_POSPIC_RANDOM/TMP_NEGPIC_RANDOM，识别出的信息存于 cardInfo，返回 308；失败或取消返回 309
 */
public class CaptureIdCardActivity extends Activity {

	private static final int REQ_CAPTURE = 1;

	/**
	 * 识别出的身份证信息（USER_NAME、USER_ID_CARD_NUMBER 等，不含图片）
	 */
	public static Map<String, String> cardInfo;

	private boolean finished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is recreated, the capture screen was already launched before, so it is
		// not started a second time.
		if (savedInstanceState != null) {
			return;
		}
		cn.org.bjca.signet.component.ocr.activity.CaptureIdCardActivity.resultCallback = new ScanResultListener() {
			@Override
			public void onResult(Map<String, String> resultMap) {
				finishWith(resultMap);
			}
		};
		Intent intent = new Intent();
		intent.setClass(this, cn.org.bjca.signet.component.ocr.activity.CaptureIdCardActivity.class);
		startActivityForResult(intent, REQ_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the callback already ran, finished is true and this result is ignored. If the capture
		// screen closes without calling back, the answer is 309.
		if (requestCode == REQ_CAPTURE && !finished) {
			finishWith(null);
		}
	}

	private void finishWith(Map<String, String> resultMap) {
		finished = true;
		if (resultMap != null && "0x00000000".equalsIgnoreCase(resultMap.get("ERR_CODE"))) {
			try {
				// The UUID with its dashes removed is 32 hex characters, giving a name like
				// ID_CARD_PIC_POSITIVE, then 32 hex characters, then .jpg.
				String posRandom = UUID.randomUUID().toString().replace("-", "");
				String negRandom = UUID.randomUUID().toString().replace("-", "");
				writePicture("ID_CARD_PIC_POSITIVE" + posRandom + ".jpg", resultMap.get("USER_ID_CARD_INFOSIDE_IMGBASE64"));
				writePicture("ID_CARD_PIC_NEGTIVE" + negRandom + ".jpg", resultMap.get("USER_ID_CARD_FLAGSIDE_IMGBASE64"));
				DeviceStore.setPlainInfo(this, "TMP_POSPIC_RANDOM", posRandom);
				DeviceStore.setPlainInfo(this, "TMP_NEGPIC_RANDOM", negRandom);
				DeviceStore.setPlainInfo(this, "KEY_USER_NAME_INFO", resultMap.get("USER_NAME"));
				DeviceStore.setPlainInfo(this, "KEY_USER_IDNUM_INFO", resultMap.get("USER_ID_CARD_NUMBER"));

				// The copy leaves resultMap untouched, and the three Base64 image fields are
				// dropped so cardInfo holds only text.
				Map<String, String> info = new HashMap<String, String>(resultMap);
				info.remove("USER_ID_CARD_INFOSIDE_IMGBASE64");
				info.remove("USER_ID_CARD_FLAGSIDE_IMGBASE64");
				info.remove("USER_ID_CARD_HEAD_IMGBASE64");
				cardInfo = info;
				setResult(308);
			} catch (Exception e) {
				setResult(309);
			}
		} else {
			setResult(309);
		}
		finish();
	}

	private void writePicture(String fileName, String base64) throws Exception {
		// A file of the same name is overwritten, and the stream is closed in finally even when
		// decoding or writing throws.
		FileOutputStream out = new FileOutputStream(new File(getFilesDir(), fileName));
		try {
			out.write(StringUtils.base64Decode(base64));
		} finally {
			out.close();
		}
	}
}
