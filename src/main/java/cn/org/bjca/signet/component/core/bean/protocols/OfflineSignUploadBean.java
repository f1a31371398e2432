/*
 * Extends RequestBase with a msspId, a signCert and a list of OfflineSignDataInfos records.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.OfflineSignDataInfos;

import java.util.ArrayList;
import java.util.List;

public class OfflineSignUploadBean extends RequestBase {
    private String msspId;
    private String signCert;
    /**
     * Starts as an empty ArrayList and is never replaced, since no setter exists. Callers add
     * entries through getSignDataInfos, which returns this same list.
     */
    private List<OfflineSignDataInfos> signDataInfos = new ArrayList<>();

    public void setMsspId(String msspId) {
        this.msspId = msspId;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public List<OfflineSignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }
}
