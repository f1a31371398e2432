/*
 * Stand-in for the PKCS#10 CertificationRequestInfo of the maker's crypto library (msspjce), which
 * cannot be had. Only what the SDK calls: built from subject, key and attributes, and its DER encoding.
 * Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.asn1.pkcs;

import cn.org.bjca.mssp.msspjce.asn1.x500.X500Name;
import cn.org.bjca.mssp.msspjce.asn1.x509.SubjectPublicKeyInfo;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Set;

import java.io.IOException;

public class CertificationRequestInfo {

    private final org.bouncycastle.asn1.pkcs.CertificationRequestInfo info;

    public CertificationRequestInfo(X500Name subject, SubjectPublicKeyInfo pkInfo, ASN1Set attributes) {
        info = new org.bouncycastle.asn1.pkcs.CertificationRequestInfo(subject.toBC(), pkInfo.toBC(), attributes);
    }

    public byte[] getEncoded() throws IOException {
        return info.getEncoded(ASN1Encoding.DER);
    }

    /** The BouncyCastle request info, for the other stand-in classes. */
    public org.bouncycastle.asn1.pkcs.CertificationRequestInfo toBC() {
        return info;
    }
}
