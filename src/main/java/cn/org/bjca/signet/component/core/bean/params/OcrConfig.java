/*
 * Holds an int retry count and a list of IdCardTypeInfo entries. An unset count reads as 0, and
 * the list is null until setIdcardType stores the caller's list reference.
 */
package cn.org.bjca.signet.component.core.bean.params;

import java.util.List;

public class OcrConfig {
    private int ocrRetryTime;
    private List<IdCardTypeInfo> idcardType;

    public int getOcrRetryTime() {
        return ocrRetryTime;
    }

    public void setOcrRetryTime(int ocrRetryTime) {
        this.ocrRetryTime = ocrRetryTime;
    }

    public List<IdCardTypeInfo> getIdcardType() {
        return idcardType;
    }

    public void setIdcardType(List<IdCardTypeInfo> idcardType) {
        this.idcardType = idcardType;
    }
}
