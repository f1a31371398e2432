/*
 * Key generation response. It has a status and message plus a nested object holding a key id and a
 * JSON array string.
 */
package cn.org.bjca.signet.coss.protocol;

/**
 * 生成密钥应答：data.data 为 JSON 数组字符串 [{id,p10,hash,signParam,cert}]
 */
public class CossGenKeyResponse {

    /**
     * There is no setter, so status and message are filled only by whatever populates the fields
     * directly.
     */
    private int status;
    private String message;
    private GenKeyData data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public GenKeyData getData() {
        return data;
    }

    public void setData(GenKeyData data) {
        this.data = data;
    }

    /**
     * Its data is itself JSON text, so callers parse it a second time to get the item list.
     */
    public static class GenKeyData {

        private String keyId;
        private String data;

        public String getKeyId() {
            return keyId;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
