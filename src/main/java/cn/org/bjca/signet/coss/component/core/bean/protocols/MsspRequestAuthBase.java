/*
 * Adds an access token to the version field inherited from RequestBase; the token is set either
 * through the one-argument constructor or through the setter.
 */
package cn.org.bjca.signet.coss.component.core.bean.protocols;

/**
 * 带访问令牌的请求基类
 */
public class MsspRequestAuthBase extends RequestBase {

    private String accessToken;

    public MsspRequestAuthBase() {
    }

    public MsspRequestAuthBase(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
