/*
 * Pairs a signDataJobID with p10Map, a map of string keys to string values, on top of RequestBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.Map;

public class ReqOffliceCertRequest extends RequestBase{

    private String signDataJobID;
    private Map<String, String> p10Map;

    public String getSignDataJobID() {
        return signDataJobID;
    }

    public void setSignDataJobID(String signDataJobID) {
        this.signDataJobID = signDataJobID;
    }

    public Map<String, String> getP10Map() {
        return p10Map;
    }

    /**
     * Keeps the map passed in, not a copy.
     */
    public void setP10Map(Map<String, String> p10Map) {
        this.p10Map = p10Map;
    }
}
