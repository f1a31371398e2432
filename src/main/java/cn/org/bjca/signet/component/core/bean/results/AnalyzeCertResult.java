/*
 * Result pairing a string-to-string map with the error code and message inherited from
 * SignetBaseResult.
 */
package cn.org.bjca.signet.component.core.bean.results;

import java.util.HashMap;

public class AnalyzeCertResult extends SignetBaseResult {
    private HashMap<String, String> infoMap;

    public HashMap<String, String> getInfoMap() {
        return infoMap;
    }

    public void setInfoMap(HashMap<String, String> infoMap) {
        this.infoMap = infoMap;
    }
}
