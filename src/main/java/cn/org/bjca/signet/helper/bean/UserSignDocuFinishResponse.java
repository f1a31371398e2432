/*
 * Adds no fields; all it carries comes from the response base class.
 */
package cn.org.bjca.signet.helper.bean;

public class UserSignDocuFinishResponse extends MSSPResponseBase {
}
