/*
 * Runs OCR recognition and reports a string map. The constructor maps OcrOperType to request code
 * 1015 for GET_INFO or 1012 otherwise, and getBundle sends only that code. onSignetResult copies
 * ERR_CODE, ERR_MSG, USER_MSSPID and USER_MOBILE out of ResultStore.resultMap and then calls
 * onOcrResult.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.enums.OcrOperType;
import cn.org.bjca.signet.coss.component.core.f.OcrResultBuilder;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.HashMap;
import java.util.Map;

/**
 * OCR识别回调类
 */
public abstract class OcrCallBack extends SignetBaseCallBack {

	private int requestCode;
	
	/**
	 * 构造方法
	 * @param aContext
	 * @param operType
	 */
	public OcrCallBack(Context aContext, OcrOperType operType) {

		super(aContext);
		// Any operType other than GET_INFO, null included, falls to 1012; the == comparison does
		// not dereference operType, so null does not throw.
		if(operType == OcrOperType.GET_INFO){
			this.requestCode = 1015;
		}else{
			this.requestCode = 1012;
		}

	}
	
	@Override
	public final Bundle getBundle() {
		Bundle mbundle = new Bundle();
		mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		return mbundle;
	}
	
	/**
	 * 取得结果
	 */
	public abstract void onOcrResult(Map<String, String> mapResult);

	@Override
	public final void onSignetResult() {
		// 1015 fills the shared OcrResultBuilder.userInfo map and hands over that same instance, so keys from an
		// earlier call stay unless overwritten; 1012 builds a fresh map every time.
		if(requestCode == 1015){
			// String.valueOf turns a missing key into the text "null" rather than a null value, so
			// each of the four keys is present in the map handed over.
			OcrResultBuilder.userInfo.put("ERR_CODE", String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
			OcrResultBuilder.userInfo.put("ERR_MSG", String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
			OcrResultBuilder.userInfo.put("USER_MSSPID", String.valueOf(ResultStore.resultMap.get("USER_MSSPID")));
			OcrResultBuilder.userInfo.put("USER_MOBILE", String.valueOf(ResultStore.resultMap.get("USER_MOBILE")));
			onOcrResult(OcrResultBuilder.userInfo);
		}else if(requestCode == 1012){
			Map<String, String> mapResult = new HashMap<>();
			mapResult.put("ERR_CODE", String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
			mapResult.put("ERR_MSG", String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
			mapResult.put("USER_MSSPID", String.valueOf(ResultStore.resultMap.get("USER_MSSPID")));
			mapResult.put("USER_MOBILE", String.valueOf(ResultStore.resultMap.get("USER_MOBILE")));
			onOcrResult(mapResult);
		}
	}
	
}
