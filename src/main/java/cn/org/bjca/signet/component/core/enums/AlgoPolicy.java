/*
 * Lists three signing algorithm choices, each pairing a digest with an RSA or SM2 key.
 */
package cn.org.bjca.signet.component.core.enums;

public enum AlgoPolicy {
    SHA1withRSA,
    SHA256withRSA,
    SM3withSM2
}
