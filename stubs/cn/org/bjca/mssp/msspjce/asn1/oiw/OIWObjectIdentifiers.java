/*
 * Stand-in for the OIW object identifiers of the maker's crypto library (msspjce), which cannot be had.
 * Only the identifier the SDK uses. Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.asn1.oiw;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OIWObjectIdentifiers {

    /** 1.3.14.3.2.29 */
    ASN1ObjectIdentifier sha1WithRSA = org.bouncycastle.asn1.oiw.OIWObjectIdentifiers.sha1WithRSA;
}
