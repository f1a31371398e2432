/*
 * Adds nothing, so it carries only what MsspResponseBase holds.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UserSignDocuFinishResponse extends MsspResponseBase {
}
