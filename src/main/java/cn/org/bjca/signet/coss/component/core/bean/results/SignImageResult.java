/*
 * Holds the source string of a handwriting image, delivered to SetSignImageCallBack through
 * SignImageResultBuilder, with the inherited error fields.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

/**
 * 手写签名图片结果
 */
public class SignImageResult extends SignetBaseResult {

    private String signImageSrc;

    public String getSignImageSrc() {
        return signImageSrc;
    }

    public void setSignImageSrc(String signImageSrc) {
        this.signImageSrc = signImageSrc;
    }
}
