/*
 * Runs image recognition in one of two modes taken from OcrOperType: GET_INFO maps to request code
 * 1015, and any other type maps to 1012. The bundle carries only that code. onSignetResult reads
 * the outcome back from the shared CoreState caches into a string map and calls CoreState.clearAll
 * before handing the map to onOcrResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.state.CoreState;
import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName: OcrCallBack
 * 图像识别回调
 */
public abstract class OcrCallBack extends SignetBaseCallBack {

    private OcrOperType operType;

    private int requestCode;

    public OcrCallBack(final Context context, OcrOperType operType) {
        super(context);
        this.operType = operType;
        this.requestCode = operType == OcrOperType.GET_INFO ? 1015 : 1012;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        if (requestCode == 1015) {
            // Both values are read from resultCache before clearAll is called. String.valueOf
            // turns a missing entry into the text "null".
            CoreState.tempCache.put("ERR_CODE", String.valueOf(CoreState.resultCache.get("ERR_CODE")));
            CoreState.tempCache.put("ERR_MSG", String.valueOf(CoreState.resultCache.get("ERR_MSG")));

            CoreState.clearAll();
            onOcrResult(CoreState.tempCache);
        } else if (requestCode == 1012) {
            // A new map is built here, so the subclass receives an object separate from
            // CoreState's caches.
            Map<String, String> ocrResult = new HashMap<String, String>();
            ocrResult.put("ERR_CODE", String.valueOf(CoreState.resultCache.get("ERR_CODE")));
            ocrResult.put("ERR_MSG", String.valueOf(CoreState.resultCache.get("ERR_MSG")));

            // The MSSP ID and mobile number are added only when ERR_CODE equals "0x00000000",
            // ignoring case; for REGISTER_BACKINFO, the name and ID number from tempCache are
            // added as well. Otherwise the map holds just ERR_CODE and ERR_MSG.
            if (String.valueOf(CoreState.resultCache.get("ERR_CODE")).equalsIgnoreCase("0x00000000")) {
                ocrResult.put("USER_MSSPID", String.valueOf(CoreState.resultCache.get("USER_MSSPID")));
                ocrResult.put("USER_MOBILE", String.valueOf(CoreState.resultCache.get("USER_MOBILE")));

                if (operType == OcrOperType.REGISTER_BACKINFO) {
                    ocrResult.put("USER_NAME", String.valueOf(CoreState.tempCache.get("USER_NAME")));
                    ocrResult.put("USER_ID_CARD_NUMBER", String.valueOf(CoreState.tempCache.get("USER_ID_CARD_NUMBER")));
                }
            }

            CoreState.clearAll();
            onOcrResult(ocrResult);
        }
    }

    /**
     * 识别成功回调
     *
     * @param orcResult 识别结果集合
     */
    public abstract void onOcrResult(Map<String, String> orcResult);
}
