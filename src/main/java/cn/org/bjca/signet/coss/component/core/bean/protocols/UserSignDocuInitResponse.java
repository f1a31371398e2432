/*
 * Reply to the document-signing start request, carrying a signature algorithm name and a hash
 * string alongside the inherited error code and message.
 */
package cn.org.bjca.signet.coss.component.core.bean.protocols;

/**
 * 文档签署初始化应答
 */
public class UserSignDocuInitResponse extends MsspResponseBase {

    private String signAlgo;
    private String hash;

    public String getSignAlgo() {
        return signAlgo;
    }

    public void setSignAlgo(String signAlgo) {
        this.signAlgo = signAlgo;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
