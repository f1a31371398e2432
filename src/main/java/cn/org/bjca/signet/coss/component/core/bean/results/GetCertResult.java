/*
 * Certificate lookup outcome as a map from CertType to a certificate string; the map passed to the
 * setter is the same object the getter hands back.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

import cn.org.bjca.signet.coss.component.core.enums.CertType;
import java.util.HashMap;

/**
 * 获取证书结果
 */
public class GetCertResult extends SignetBaseResult {

    private HashMap<CertType, String> userCertMap;

    public HashMap<CertType, String> getUserCertMap() {
        return userCertMap;
    }

    public void setUserCertMap(HashMap<CertType, String> userCertMap) {
        this.userCertMap = userCertMap;
    }
}
