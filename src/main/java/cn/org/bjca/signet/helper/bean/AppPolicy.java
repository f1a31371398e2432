/*
 * Bundles a device limit with two lists, one of CertPolicy objects and one of String ids, behind
 * direct getters and setters.
 */
package cn.org.bjca.signet.helper.bean;

import java.util.List;

public class AppPolicy {
    /**
     * Reads as 0 when never set, since an int field cannot be null.
     */
    private int maxDeviceCount;
    private List<CertPolicy> certPolicys;
    private List<String> CAChannelIds;

    public int getMaxDeviceCount() {
        return maxDeviceCount;
    }

    public void setMaxDeviceCount(int maxDeviceCount) {
        this.maxDeviceCount = maxDeviceCount;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * policy; it is null until set.
     */
    public List<CertPolicy> getCertPolicys() {
        return certPolicys;
    }

    public void setCertPolicys(List<CertPolicy> certPolicys) {
        this.certPolicys = certPolicys;
    }



    public List<String> getCAChannelIds() {
        return CAChannelIds;
    }

    public void setCAChannelIds(List<String> CAChannelIds) {
        this.CAChannelIds = CAChannelIds;
    }
}
