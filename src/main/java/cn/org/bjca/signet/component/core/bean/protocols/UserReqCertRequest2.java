/*
 * Extends RequestBase with a string-to-string p10Map. Its setter keeps the caller's map itself,
 * not a copy.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.Map;

public class UserReqCertRequest2 extends RequestBase {
    private Map<String, String> p10Map;

    public Map<String, String> getP10Map() {
        return p10Map;
    }

    public void setP10Map(Map<String, String> p10Map) {
        this.p10Map = p10Map;
    }
}
