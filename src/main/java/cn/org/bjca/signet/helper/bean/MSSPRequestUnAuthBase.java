package cn.org.bjca.signet.helper.bean;

/**
 * Base of the requests made without an access token.
 */
public class MSSPRequestUnAuthBase extends MSSPRequestBase {
}
