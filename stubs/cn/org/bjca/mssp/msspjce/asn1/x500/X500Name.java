/*
 * Stand-in for the X.500 name of the maker's crypto library (msspjce), which cannot be had.
 * Only what the SDK calls: a name from its string form ("CN=...,O=..."). Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.asn1.x500;

public class X500Name {

    private final org.bouncycastle.asn1.x500.X500Name name;

    public X500Name(String dirName) {
        name = new org.bouncycastle.asn1.x500.X500Name(dirName);
    }

    /** The BouncyCastle name, for the other stand-in classes. */
    public org.bouncycastle.asn1.x500.X500Name toBC() {
        return name;
    }
}
