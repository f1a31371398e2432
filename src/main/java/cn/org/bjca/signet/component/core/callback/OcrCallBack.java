/*
 * Launches an OCR request whose code depends on the operation type and hands the outcome back as a
 * string map. The constructor fixes requestCode, getBundle sends only that code, and
 * onSignetResult reads the shared static maps in ResultSession after the screen returns, so the
 * session must be filled before it runs.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.result.ResultSession;

import java.util.HashMap;
import java.util.Map;

/**
 *  @ObjectName Ocr信息的回调
 */
public abstract class OcrCallBack extends SignetBaseCallBack {


	/**
	 * Only ever 1012 or 1015, so exactly one branch of onSignetResult runs.
	 */
	private int requestCode;

	public OcrCallBack(Context context, OcrOperType operType) {
		super(context);
		// Any type other than GET_INFO, null included, selects 1012.
		if (operType == OcrOperType.GET_INFO) {
			this.requestCode = 1015;
		} else {
			this.requestCode = 1012;
		}
	}

	@Override
	public final Bundle getBundle() {
		Bundle mBundle = new Bundle();
		mBundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		return mBundle;
	}

	@Override
	public final void onSignetResult() {
		// For 1015 the values are written into the shared ResultSession.stringCache, and that map
		// itself is handed over. For 1012 a fresh map is built per call. Neither branch clears the
		// session.
		if (requestCode == 1015) {
			// Because this writes into the shared cache, the map passed on also holds any other
			// entries already in stringCache.
			ResultSession.stringCache.put("ERR_CODE", String.valueOf(ResultSession.dataMap.get("ERR_CODE")));
			ResultSession.stringCache.put("ERR_MSG", String.valueOf(ResultSession.dataMap.get("ERR_MSG")));
			ResultSession.stringCache.put("USER_MSSPID", String.valueOf(ResultSession.dataMap.get("USER_MSSPID")));
			ResultSession.stringCache.put("USER_MOBILE", String.valueOf(ResultSession.dataMap.get("USER_MOBILE")));
			onOcrResult(ResultSession.stringCache);
		} else if (requestCode == 1012) {
			Map<String, String> ocrResultDict = new HashMap<>();
			ocrResultDict.put("ERR_CODE", String.valueOf(ResultSession.dataMap.get("ERR_CODE")));
			ocrResultDict.put("ERR_MSG", String.valueOf(ResultSession.dataMap.get("ERR_MSG")));
			ocrResultDict.put("USER_MSSPID", String.valueOf(ResultSession.dataMap.get("USER_MSSPID")));
			ocrResultDict.put("USER_MOBILE", String.valueOf(ResultSession.dataMap.get("USER_MOBILE")));
			// Name and ID number come from stringCache, not dataMap, and skip String.valueOf, so a
			// missing entry stays a null value rather than the text "null".
			ocrResultDict.put("USER_NAME", ResultSession.stringCache.get("USER_NAME"));
			ocrResultDict.put("USER_ID_CARD_NUMBER", ResultSession.stringCache.get("USER_ID_CARD_NUMBER"));
			onOcrResult(ocrResultDict);
		}
	}

	public abstract void onOcrResult(Map<String, String> ocrResult);
}
