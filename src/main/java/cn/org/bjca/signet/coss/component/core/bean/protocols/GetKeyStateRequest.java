package cn.org.bjca.signet.coss.component.core.bean.protocols;

/**
 * 查询密钥状态请求
 */
public class GetKeyStateRequest extends MsspRequestAuthBase {

}
