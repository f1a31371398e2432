/*
 * Stand-in for the PKCS#10 CertificationRequest of the maker's crypto library (msspjce), which cannot
 * be had. Only what the SDK calls: built from the request info, the signature algorithm and the
 * signature, and its DER encoding. Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.asn1.pkcs;

import cn.org.bjca.mssp.msspjce.asn1.DERBitString;
import cn.org.bjca.mssp.msspjce.asn1.x509.AlgorithmIdentifier;

import org.bouncycastle.asn1.ASN1Encoding;

import java.io.IOException;

public class CertificationRequest {

    private final org.bouncycastle.asn1.pkcs.CertificationRequest request;

    public CertificationRequest(CertificationRequestInfo requestInfo, AlgorithmIdentifier algorithm, DERBitString signature) {
        request = new org.bouncycastle.asn1.pkcs.CertificationRequest(requestInfo.toBC(), algorithm.toBC(), signature.toBC());
    }

    public byte[] getEncoded() throws IOException {
        return request.getEncoded(ASN1Encoding.DER);
    }
}
