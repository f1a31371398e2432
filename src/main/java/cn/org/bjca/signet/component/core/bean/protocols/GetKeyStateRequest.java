/*
 * Empty subclass of RequestBase, so its content is only the inherited token and version.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class GetKeyStateRequest extends RequestBase {
}
