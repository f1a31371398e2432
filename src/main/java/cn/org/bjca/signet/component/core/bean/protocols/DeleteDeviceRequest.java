/*
 * Adds a deviceID string to RequestBase's accessToken and version. It can be set but not read
 * here.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class DeleteDeviceRequest extends RequestBase {
    private String deviceID;

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
