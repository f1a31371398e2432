/*
 * Base for most request classes here, holding the accessToken and version strings they share.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class RequestBase {
    private String accessToken;
    private String version;

    public RequestBase() {
    }

    /**
     * Sets only the token. version stays null until setVersion runs, just as with the no-argument
     * constructor.
     */
    public RequestBase(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
