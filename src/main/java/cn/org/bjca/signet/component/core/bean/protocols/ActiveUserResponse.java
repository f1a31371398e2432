/*
 * Adds one string-to-string map, userActiveResult, to the inherited error fields. It has a getter
 * but no setter here.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.Map;

public class ActiveUserResponse extends MsspResponseBase {
    private Map<String, String> userActiveResult;

    public Map<String, String> getUserActiveResult() {
        return userActiveResult;
    }
}
