/*
 * Login outcome carrying a certificate string, a list of SignDataInfos and a sign-data job id next
 * to the inherited error fields. SignDataPinResult has the same first three fields but is a
 * separate type, so a value of one cannot be passed where the other is expected.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import java.util.List;

/**
 * 登录结果
 */
public class LoginResult extends SignetBaseResult {

    private String cert;
    private List<SignDataInfos> signDataInfos;
    private String signDataJobId;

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

    public String getSignDataJobId() {
        return signDataJobId;
    }

    public void setSignDataJobId(String signDataJobId) {
        this.signDataJobId = signDataJobId;
    }
}
