/*
 * SignDataResult plus a PIN string; SignDataPinParser.parse returns this type for the PIN-based
 * sign callbacks.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class SignDataPinResult extends SignDataResult {
    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
