/*
 * Declares nothing of its own, so it carries only the accessToken and version from RequestBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class EnterPriseSealRequest extends RequestBase {
}
