package cn.org.bjca.signet.component.ocr.listener;

import java.util.Map;

/**
 * Receives the ID card fields (USER_*) with ERR_CODE and ERR_MSG when the capture ends.
 */
public interface ScanResultListener {

    void onResult(Map<String, String> resultMap);
}
