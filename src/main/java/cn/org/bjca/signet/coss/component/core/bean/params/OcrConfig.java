/*
 * Holds the OCR retry count as an int, which reads 0 until set.
 */
package cn.org.bjca.signet.coss.component.core.bean.params;

/**
 * 证件识别配置
 */
public class OcrConfig {

    private int ocrRetryTime;

    public int getOcrRetryTime() {
        return ocrRetryTime;
    }

    public void setOcrRetryTime(int ocrRetryTime) {
        this.ocrRetryTime = ocrRetryTime;
    }
}
