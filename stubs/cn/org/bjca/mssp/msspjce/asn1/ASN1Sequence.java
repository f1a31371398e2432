/*
 * Stand-in for the ASN.1 sequence class of the maker's crypto library (msspjce), which cannot be had.
 * Only what the SDK calls: reading a DER sequence (a public key's encoding). Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.asn1;

public class ASN1Sequence {

    final org.bouncycastle.asn1.ASN1Sequence sequence;

    private ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence sequence) {
        this.sequence = sequence;
    }

    public static ASN1Sequence getInstance(Object obj) {
        return new ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence.getInstance(obj));
    }

    /** The BouncyCastle sequence, for the other stand-in classes. */
    public org.bouncycastle.asn1.ASN1Sequence toBC() {
        return sequence;
    }
}
