/*
 * Holds the bestFace string from a liveness check together with the inherited error code and
 * message.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

/**
 * 活体检测结果
 */
public class LiveCheckResult extends SignetBaseResult {

    private String bestFace;

    public String getBestFace() {
        return bestFace;
    }

    public void setBestFace(String bestFace) {
        this.bestFace = bestFace;
    }
}
