/*
 * Checked exception that carries an error code beside its message. The one-argument constructor
 * keeps the default code 0x12200000; the two-argument constructor replaces it.
 */
package cn.org.bjca.signet.coss.component.core.exception;

/**
 * 协同签名组件异常：错误码与错误信息
 */
public class CossException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Replaced by the two-argument constructor.
     */
    private String errCode = "0x12200000";

    public CossException(String message) {
        super(message);
    }

    public CossException(String errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
