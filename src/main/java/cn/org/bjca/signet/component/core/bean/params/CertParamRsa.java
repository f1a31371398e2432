/*
 * Holds one encPin value; it can be set, but nothing here reads it.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class CertParamRsa {
    private String encPin;

    public void setEncPin(String encPin) {
        this.encPin = encPin;
    }
}
