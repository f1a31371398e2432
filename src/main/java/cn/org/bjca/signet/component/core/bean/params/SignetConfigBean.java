/*
 * Holds a single signetServUrl string, stored and returned as given with no format check.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class SignetConfigBean {
    private String signetServUrl;

    public String getSignetServUrl() {
        return signetServUrl;
    }

    public void setSignetServUrl(String signetServUrl) {
        this.signetServUrl = signetServUrl;
    }
}
