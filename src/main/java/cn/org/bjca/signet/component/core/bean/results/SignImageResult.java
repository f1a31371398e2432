/*
 * Result carrying the signature image string; SetSignImageCallBack fills it from the
 * USER_SIGN_IMAGE entry.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class SignImageResult extends SignetBaseResult {
    private String signImageSrc;

    public String getSignImageSrc() {
        return signImageSrc;
    }

    public void setSignImageSrc(String signImageSrc) {
        this.signImageSrc = signImageSrc;
    }
}
