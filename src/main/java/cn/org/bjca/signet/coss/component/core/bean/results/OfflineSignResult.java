/*
 * Pairs a signature string with the signing certificate for offline signing. Unlike the other
 * results here it does not extend SignetBaseResult, so it carries no error code or message of its
 * own.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

/**
 * 离线签名结果
 */
public class OfflineSignResult {

    private String signatrue;
    private String signCert;

    public String getSignatrue() {
        return signatrue;
    }

    public void setSignatrue(String signatrue) {
        this.signatrue = signatrue;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }
}
