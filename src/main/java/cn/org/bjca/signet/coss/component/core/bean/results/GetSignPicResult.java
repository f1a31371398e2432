/*
 * Holds a sign picture string alongside the error code and message inherited from
 * SignetBaseResult.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

/**
 * 签名图片结果
 */
public class GetSignPicResult extends SignetBaseResult {

    private String signImage;

    public String getSignImage() {
        return signImage;
    }

    public void setSignImage(String signImage) {
        this.signImage = signImage;
    }
}
