/*
 * QrScanParser.parse builds this for QrScanCallBack.onQrScanResult; its error code and message
 * come from SignetBaseResult.
 */
package cn.org.bjca.signet.component.core.bean.results;

/**
 * 扫码结果 (1016): qrScanCode 为扫描到的文本
 */
public class QrScanResult extends SignetBaseResult {
    private String qrScanCode;

    public String getQrScanCode() {
        return qrScanCode;
    }

    public void setQrScanCode(String qrScanCode) {
        this.qrScanCode = qrScanCode;
    }
}
