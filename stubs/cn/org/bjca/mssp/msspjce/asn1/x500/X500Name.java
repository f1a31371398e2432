/*
 * Stand-in for the X.500 name of the maker's crypto library (msspjce), which cannot be had.
 * Only what the SDK calls: a name from its string form ("CN=...,O=...", or with ';' between the
 * parts as RFC 1779 allows: "C=CN;CN=...;UID=..."). Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.asn1.x500;

import org.bouncycastle.asn1.x500.style.X500NameTokenizer;

public class X500Name {

    private final org.bouncycastle.asn1.x500.X500Name name;

    public X500Name(String dirName) {
        StringBuilder rdns = new StringBuilder();
        for (X500NameTokenizer t = new X500NameTokenizer(dirName, ';'); t.hasMoreTokens(); ) {
            rdns.append(rdns.length() == 0 ? "" : ",").append(t.nextToken());
        }
        name = new org.bouncycastle.asn1.x500.X500Name(rdns.toString());
    }

    /** The BouncyCastle name, for the other stand-in classes. */
    public org.bouncycastle.asn1.x500.X500Name toBC() {
        return name;
    }
}
