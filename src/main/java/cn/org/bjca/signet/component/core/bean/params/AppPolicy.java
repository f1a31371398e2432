/*
 * An app policy: a list of certificate policies plus live check settings. Only the certificate
 * list has a setter; the live check flag and action can only be read here.
 */
package cn.org.bjca.signet.component.core.bean.params;

import java.util.List;

public class AppPolicy {
    private List<CertPolicy> certPolicys;
    private String liveCheckAction;
    private boolean mobileLiveCheck;

    public List<CertPolicy> getCertPolicys() {
        return certPolicys;
    }

    public void setCertPolicys(List<CertPolicy> certPolicys) {
        this.certPolicys = certPolicys;
    }

    public String getLiveCheckAction() {
        return liveCheckAction;
    }

    public boolean isMobileLiveCheck() {
        return mobileLiveCheck;
    }
}
