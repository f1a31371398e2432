/*
 * Part of the signing server stand-in: the error codes it replies with. The SDK branches on
 * USER_NOT_EXIST (m2/activedevice), AUTH_CODE_ERROR (m2/precheck) and NOT_EXECUTABLE_STATE
 * (m2/useractive), and maps AUTH_CODE_ERROR, DEVICE_NOT_EXIST, USER_EXISTS and SYSTEM_ERROR in its
 * error table; the coss part branches on CERT_EXPIRED and CERT_EXPIRING (m2/getuserkeystate); the
 * others are the stand-in's own and only their message is shown.
 */
package standin.server;

final class Codes {
    static final String USER_NOT_EXIST = "0x80001003";
    static final String AUTH_CODE_ERROR = "0x80001009";
    static final String NOT_EXECUTABLE_STATE = "0x80001012";
    static final String DEVICE_NOT_EXIST = "0x80004004";
    static final String USER_EXISTS = "0x8000100E";
    static final String SYSTEM_ERROR = "0x80001008";
    static final String TOKEN_INVALID = "0x80001001";
    static final String PARAM_ERROR = "0x80001002";
    static final String PIN_ERROR = "0x60000004";
    static final String PIN_LOCKED = "0x60000005";
    static final String CERT_EXPIRED = "89004042";
    static final String CERT_EXPIRING = "89004041";

    private Codes() {
    }
}
