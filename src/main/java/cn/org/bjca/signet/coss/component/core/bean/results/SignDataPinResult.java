/*
 * Signing outcome that SignDataBackPinCallBack and SignDataWithPinCallBack both receive from
 * SignDataPinResultBuilder. Beside the certificate, data list and job id that LoginResult also
 * has, it holds a PIN string and a nested OfflineSignResult, whose own fields include no error
 * code, so errors are read from this object.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import java.util.List;

/**
 * 签名结果（带回PIN码）
 */
public class SignDataPinResult extends SignetBaseResult {

    private String cert;
    private List<SignDataInfos> signDataInfos;
    private String signDataJobId;
    private String pin;
    /**
     * Stays null unless setOfflineSignResult is called, so readers check it before taking the
     * signature or certificate.
     */
    private OfflineSignResult offlineSignResult;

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

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public OfflineSignResult getOfflineSignResult() {
        return offlineSignResult;
    }

    public void setOfflineSignResult(OfflineSignResult offlineSignResult) {
        this.offlineSignResult = offlineSignResult;
    }
}
