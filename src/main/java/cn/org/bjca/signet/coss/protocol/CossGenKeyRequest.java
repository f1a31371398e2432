/*
 * Key generation and certificate request carrying an access token. Its data field holds a JSON
 * array encoded as a string, not a nested object.
 */
package cn.org.bjca.signet.coss.protocol;

/**
 * 生成密钥及申请证书请求：data为JSON数组字符串
 */
public class CossGenKeyRequest {

    private String accessToken;
    private String data;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
