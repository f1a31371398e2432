/*
 * Stand-in for the X9 object identifiers of the maker's crypto library (msspjce), which cannot be had.
 * Only the identifier the SDK uses: SM2 signature with SM3 (GM/T 0006, 1.2.156.10197.1.501).
 */
package cn.org.bjca.mssp.msspjce.asn1.x9;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;

public interface X9ObjectIdentifiers {

    ASN1ObjectIdentifier sm2_with_SM3 = GMObjectIdentifiers.sm2sign_with_sm3;
}
