package cn.org.bjca.signet.coss.component.core.bean.protocols;

/**
 * 文档签署完成应答
 */
public class UserSignDocuFinishResponse extends MsspResponseBase {

}
