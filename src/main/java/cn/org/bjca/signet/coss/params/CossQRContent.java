/*
 * Read-only holder for QR code content with a single field and no setter.
 */
package cn.org.bjca.signet.coss.params;

/**
 * 二维码内容
 */
public class CossQRContent {

    private String o;

    public String getO() {
        return o;
    }
}
