/*
 * Stand-in for the DER bit string of the maker's crypto library (msspjce), which cannot be had.
 * Only what the SDK calls: a bit string holding a signature. Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.asn1;

public class DERBitString {

    private final org.bouncycastle.asn1.DERBitString bits;

    public DERBitString(byte[] data) {
        bits = new org.bouncycastle.asn1.DERBitString(data);
    }

    /** The BouncyCastle bit string, for the other stand-in classes. */
    public org.bouncycastle.asn1.DERBitString toBC() {
        return bits;
    }
}
