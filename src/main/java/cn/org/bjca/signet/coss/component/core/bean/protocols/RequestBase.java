/*
 * Root request type holding only a protocol version string, which subclasses inherit next to their
 * own fields.
 */
package cn.org.bjca.signet.coss.component.core.bean.protocols;

/**
 * 请求基类：协议版本
 */
public class RequestBase {

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
