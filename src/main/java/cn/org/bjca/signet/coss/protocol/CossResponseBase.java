/*
 * Generic response with status, message and an untyped map for data. Callers check the status
 * before reading data.
 */
package cn.org.bjca.signet.coss.protocol;

import java.util.Map;

/**
 * /mobile/v1 接口应答：status为200表示成功
 */
public class CossResponseBase {

    private int status;
    private String message;
    /**
     * Values are plain Objects, so callers must cast or convert each entry.
     */
    private Map<String, Object> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
