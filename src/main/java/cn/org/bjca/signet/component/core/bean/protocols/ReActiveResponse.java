/*
 * Declares no fields and holds only the errCode and errMsg from MsspResponseBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class ReActiveResponse extends MsspResponseBase {
}
