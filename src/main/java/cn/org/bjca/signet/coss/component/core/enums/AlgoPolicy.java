package cn.org.bjca.signet.coss.component.core.enums;

/**
 * 签名算法；名称中含 RSA 或 SM2
 */
public enum AlgoPolicy {
    SHA1withRSA, SHA256withRSA, SM3withSM2
}
