/*
 * Result carrying one string, bestFace, with the inherited error code and message.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class LiveCheckResult extends SignetBaseResult {
    private String bestFace;

    public String getBestFace() {
        return bestFace;
    }

    public void setBestFace(String bestFace) {
        this.bestFace = bestFace;
    }
}
