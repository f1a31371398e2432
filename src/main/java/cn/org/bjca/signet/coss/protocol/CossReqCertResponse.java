/*
 * Certificate application response. The nested data field is a JSON array string of id, cert and
 * certStatus items.
 */
package cn.org.bjca.signet.coss.protocol;

/**
 * 申请证书应答：data.data 为 JSON 数组字符串 [{id,cert,certStatus}]
 */
public class CossReqCertResponse {

    private int status;
    private String message;
    private ReqCertData data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ReqCertData getData() {
        return data;
    }

    public void setData(ReqCertData data) {
        this.data = data;
    }

    /**
     * Only a string payload is held here, and it must be parsed a second time to get the
     * per-certificate items.
     */
    public static class ReqCertData {

        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
