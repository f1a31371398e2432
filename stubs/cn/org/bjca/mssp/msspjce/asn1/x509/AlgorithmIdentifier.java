/*
 * Stand-in for the X.509 AlgorithmIdentifier of the maker's crypto library (msspjce), which cannot be
 * had. Only what the SDK calls: an identifier from an algorithm OID. Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.asn1.x509;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class AlgorithmIdentifier {

    private final org.bouncycastle.asn1.x509.AlgorithmIdentifier id;

    public AlgorithmIdentifier(ASN1ObjectIdentifier algorithm) {
        id = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(algorithm);
    }

    /** The BouncyCastle identifier, for the other stand-in classes. */
    public org.bouncycastle.asn1.x509.AlgorithmIdentifier toBC() {
        return id;
    }
}
