/*
 * Adds one authCode string, exposed through a getter only, to the inherited error fields.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class SelfRegResponse extends MsspResponseBase {
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }
}
