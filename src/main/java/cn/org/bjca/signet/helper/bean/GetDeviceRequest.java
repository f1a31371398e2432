/*
 * Adds no fields of its own; both constructors only forward to MSSPRequestAuthBase, one passing an
 * access token.
 */
package cn.org.bjca.signet.helper.bean;

public class GetDeviceRequest extends MSSPRequestAuthBase{

    public GetDeviceRequest() {
        super();
    }

    public GetDeviceRequest(String accessToken) {
        super(accessToken);
    }
}
