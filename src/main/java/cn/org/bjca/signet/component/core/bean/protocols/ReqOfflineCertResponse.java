/*
 * Adds a string-to-string certs map to the error fields, with a getter but no setter.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.Map;

public class ReqOfflineCertResponse extends MsspResponseBase {
    private Map<String, String> certs;

    public Map<String, String> getCerts() {
        return certs;
    }
}
