/*
 * Adds a map keyed by CertType to the base error fields. The map is null until set, and the getter
 * returns the stored reference.
 */
package cn.org.bjca.signet.coss.bean;

import cn.org.bjca.signet.coss.component.core.enums.CertType;
import java.util.HashMap;

/**
 * 获取证书结果：证书类型到Base64证书的映射
 */
public class CossGetCertResult extends CossResultBase {

    private HashMap<CertType, String> certMap;

    public HashMap<CertType, String> getCertMap() {
        return certMap;
    }

    public void setCertMap(HashMap<CertType, String> certMap) {
        this.certMap = certMap;
    }
}
