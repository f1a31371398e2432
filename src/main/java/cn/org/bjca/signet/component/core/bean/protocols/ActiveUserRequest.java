/*
 * Extends RequestBase with an encPin4Back string and a string-to-string certParams map.
 * setCertParams keeps the caller's map itself, not a copy.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.Map;

public class ActiveUserRequest extends RequestBase {
    private String encPin4Back;
    private Map<String, String> certParams;

    public void setEncPin4Back(String encPin4Back) {
        this.encPin4Back = encPin4Back;
    }

    public void setCertParams(Map<String, String> certParams) {
        this.certParams = certParams;
    }
}
