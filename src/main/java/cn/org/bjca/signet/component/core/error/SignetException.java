/*
 * Checked exception that carries a message together with a string error code, which callers read
 * back through getErrorCode.
 */
package cn.org.bjca.signet.component.core.error;

/**
 * @Description: SDK Exception
 */
public final class SignetException extends Exception {

    private int code;

    //private constructor
    private SignetException() {

    }

    public SignetException(String message) {
        super(message);
    }

    public SignetException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    private static final long serialVersionUID = 8426804663068200662L;


    public final String getErrorCode() {
        return errorCode;
    }

    /**
     * The code starts at this fixed default; the one-argument constructor keeps it and the
     * two-argument constructor replaces it.
     */
    private String errorCode = "0x12200000";


}
