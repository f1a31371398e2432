package cn.org.bjca.signet.coss.bean;

/**
 * 清除证书结果
 */
public class CossClearCertResult extends CossResultBase {

}
