/*
 * Wraps a list of CertPolicy entries; the list is stored and returned by reference, with no copy.
 */
package cn.org.bjca.signet.coss.component.core.bean.params;

import cn.org.bjca.signet.component.core.bean.params.CertPolicy;

import java.util.List;

/**
 * 应用证书策略
 */
public class AppPolicy {

    private List<CertPolicy> certPolicys;

    public List<CertPolicy> getCertPolicys() {
        return certPolicys;
    }

    public void setCertPolicys(List<CertPolicy> certPolicys) {
        this.certPolicys = certPolicys;
    }
}
