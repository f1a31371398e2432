/*
 * Builds a QrScanResult from the dataMap inherited from ResultSession. It copies ERR_CODE, ERR_MSG
 * and QR_SCAN_CODE and then calls clearSession. getInstance creates one shared instance on first
 * use.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.QrScanResult;

/**
 * @Description: QrScanParser result resolve for QR scan (1016)
 */

public final class QrScanParser extends ResultSession {

    private QrScanParser() {
    }

    private static QrScanParser instance = null;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static QrScanParser getInstance() {
        if (instance == null) {
            instance = new QrScanParser();
        }
        return instance;
    }

    public final QrScanResult parse() {
        QrScanResult qrScanResult = new QrScanResult();

        // String.valueOf turns a missing key into the text "null", not into a null field.
        qrScanResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));

        qrScanResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

        qrScanResult.setQrScanCode(String.valueOf(dataMap.get("QR_SCAN_CODE")));

        clearSession();

        return qrScanResult;
    }
}
