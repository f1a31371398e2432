/*
 * Result carrying a device id string with the inherited error code and message.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class GetDeviceIdResult extends SignetBaseResult {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
