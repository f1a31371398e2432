/*
 * Stand-in for the X.509 SubjectPublicKeyInfo of the maker's crypto library (msspjce), which cannot be
 * had. Only what the SDK calls: built from the DER sequence of a public key. Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.asn1.x509;

import cn.org.bjca.mssp.msspjce.asn1.ASN1Sequence;

public class SubjectPublicKeyInfo {

    private final org.bouncycastle.asn1.x509.SubjectPublicKeyInfo info;

    public SubjectPublicKeyInfo(ASN1Sequence seq) {
        info = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(seq.toBC());
    }

    /** The BouncyCastle key info, for the other stand-in classes. */
    public org.bouncycastle.asn1.x509.SubjectPublicKeyInfo toBC() {
        return info;
    }
}
