/*
 * Holds one scan outcome as three plain strings. Callers set and read them only through the
 * getters and setters; nothing is checked or derived here.
 */
package cn.org.bjca.signet.component.qr.bean;

/**
 * 扫码结果：errCode 为 "0x00000000" 时 qrCode 为二维码内容
 */
public class QrResultBean {

    /**
     * All three fields stay null until their setters run.
     */
    private String errCode;
    private String errMsg;
    private String qrCode;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
