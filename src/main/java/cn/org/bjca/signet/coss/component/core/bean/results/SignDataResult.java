/*
 * Adds five fields to SignetBaseResult for a signing result: a token, the sign-data job id, a
 * certificate string, the list of SignDataInfos and an OfflineSignResult. Each accessor reads or
 * writes its field directly. Fields never set stay null, and the list comes back as the same
 * reference that was set.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;

import java.util.List;

public class SignDataResult extends SignetBaseResult {
    private String token;
    /**
     * 签名工作ID
     */
    private String signDataJobId;

    /**
     * 证书
     */
    private String cert;
    /**
     * 签名数据信息
     */
    private List<SignDataInfos> signDataInfos;

    /**
     * 离线签名结果
     */
    private OfflineSignResult offlineSignResult;

    public String getSignDataJobId() {
        return signDataJobId;
    }

    public void setSignDataJobId(String signDataJobId) {
        this.signDataJobId = signDataJobId;
    }

    public OfflineSignResult getOfflineSignResult() {
        return offlineSignResult;
    }

    public void setOfflineSignResult(OfflineSignResult offlineSignResult) {
        this.offlineSignResult = offlineSignResult;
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

    /**
     * Keeps the caller's list itself, so later edits to that list show through getSignDataInfos.
     */
    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
