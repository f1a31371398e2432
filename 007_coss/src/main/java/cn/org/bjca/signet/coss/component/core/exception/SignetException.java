package cn.org.bjca.signet.coss.component.core.exception;

import cn.org.bjca.signet.coss.component.core.exception.CossException;

/**
 * CossException under the name this package's callers use.
 */
public class SignetException extends CossException {

    private static final long serialVersionUID = 1L;

    public SignetException(String message) {
        super(message);
    }

    public SignetException(String errCode, String message) {
        super(errCode, message);
    }
}
