package cn.org.bjca.signet.component.ocr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.ocr.listener.ScanResultListener;
import cn.org.bjca.signet.component.ocr.result.ResultCodes;

import java.util.Map;

/**
 * Entry of the ID card OCR plugin, reached by the cores through reflection.
 */
public class SignetOcrApi {

    /**
     * Starts the capture screen. The result map goes to the handler as obj; what is the code's
     * value in ResultCodes.CODES (1 on success).
     *
     * @param context 上下文
     * @param handler Handler
     */
    private void useOcrFuncInvoke(Context context, final Handler handler) {

        CaptureIdCardActivity.resultCallback = new ScanResultListener() {
            @Override
            public void onResult(Map<String, String> resultMap) {
                Message msg = Message.obtain();
                Integer what = ResultCodes.CODES.get(resultMap.get("ERR_CODE"));
                msg.what = what == null ? ResultCodes.CODES.get("0x12200000") : what;
                msg.obj = resultMap;
                handler.sendMessage(msg);
            }
        };

        Intent intent = new Intent();
        intent.setClass(context, CaptureIdCardActivity.class);
        context.startActivity(intent);
    }
}
