/*
 * Outcome of a sign request. SignDataCallBack.onSignetResult fills either offlineSignResult, for
 * request code 1051, or the job id, certificate and data list, for every other code; the other
 * group stays null.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import java.util.List;

public class SignDataResult extends SignetBaseResult {
    /**
     * SignDataCallBack fills the job id and cert through String.valueOf, so an entry missing from
     * the parser map arrives as the text "null" rather than a null reference.
     */
    private String signDataJobId;
    private String cert;
    private List<SignDataInfos> signDataInfos;
    private OfflineSignResult offlineSignResult;

    public String getSignDataJobId() {
        return signDataJobId;
    }

    public void setSignDataJobId(String signDataJobId) {
        this.signDataJobId = signDataJobId;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }

    public OfflineSignResult getOfflineSignResult() {
        return offlineSignResult;
    }

    public void setOfflineSignResult(OfflineSignResult offlineSignResult) {
        this.offlineSignResult = offlineSignResult;
    }
}
