/*
 * Carries OCR results (name, card number, request ID, period) as plain string properties; because
 * it extends ResultEntity, the same object also carries status, msg and the other result fields,
 * with unset strings left null.
 */
package cn.org.bjca.signet.sdk;

public class OCRInfoBean extends ResultEntity {
private String ocrName;
private String ocrCardNumber;
private String ocrRequestId;
private String ocrPeriod;
public String getOcrPeriod() {
     return ocrPeriod;
}

    public void setOcrPeriod(String ocrPeriod) {
  this.ocrPeriod = ocrPeriod;
 }

    public String getOcrName() {
  return ocrName;
 }

    public void setOcrName(String ocrName) {
  this.ocrName = ocrName;
 }

    public String getOcrCardNumber() {
  return ocrCardNumber;
 }

    public void setOcrCardNumber(String ocrCardNumber) {
  this.ocrCardNumber = ocrCardNumber;
 }

    public String getOcrRequestId() {
  return ocrRequestId;
 }

    public void setOcrRequestId(String ocrRequestId) {
  this.ocrRequestId = ocrRequestId;
 }

}
