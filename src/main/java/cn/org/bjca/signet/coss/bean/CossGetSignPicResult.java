/*
 * Adds one string field for the signature image to the base error code and message.
 */
package cn.org.bjca.signet.coss.bean;

/**
 * 签名图片结果
 */
public class CossGetSignPicResult extends CossResultBase {

    private String signImage;

    public String getSignImage() {
        return signImage;
    }

    public void setSignImage(String signImage) {
        this.signImage = signImage;
    }
}
