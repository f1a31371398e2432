/*
 * Holds the signature task id taken from a QR code as a string.
 */
package cn.org.bjca.signet.coss.params;

/**
 * 二维码中的签名任务ID
 */
public class CossQrIdContent {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
