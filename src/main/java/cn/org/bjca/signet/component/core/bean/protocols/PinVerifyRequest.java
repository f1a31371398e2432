/*
 * Adds a pin string to RequestBase's token and version. It has a setter only.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class PinVerifyRequest extends RequestBase {
    private String pin;

    public void setPin(String pin) {
        this.pin = pin;
    }
}
