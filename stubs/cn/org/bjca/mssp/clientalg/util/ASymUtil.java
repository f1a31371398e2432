/*
 * Stand-in for the asymmetric helper of the maker's crypto library (clientalg), which cannot be had.
 * Only what the SDK calls: the client half of the two-party RSA signature and the PKCS#10 packing.
 * The private exponent is split d = d1 + d2 (mod lambda(n)); d1 is derived from the client's key
 * material and the modulus, d2 stays with the server (the server stand-in's CoSigner derives d1 the same
 * way once, at key generation). Each half is EM^share mod n over the PKCS#1 v1.5 encoded digest; the
 * product of the halves is the RSA signature. Built on BouncyCastle.
 */
package cn.org.bjca.mssp.clientalg.util;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;

public class ASymUtil {

    /**
     * The client's partial signature.
     *
     * @param algorithm "sha1withrsa" or "sha256withrsa" (any case, either order)
     * @param keyMaterial the client's key material
     * @param publicKey the user's RSA key, DER SubjectPublicKeyInfo
     * @param hash the bare digest (or its DigestInfo)
     */
    public static byte[] semSign(String algorithm, byte[] keyMaterial, byte[] publicKey, byte[] hash) throws Exception {
        RSAPublicKey key = RSAPublicKey.getInstance(SubjectPublicKeyInfo.getInstance(publicKey).parsePublicKey());
        BigInteger n = key.getModulus();
        BigInteger em = new BigInteger(1, encode(algorithm, hash, n));
        return BigIntegers.asUnsignedByteArray((n.bitLength() + 7) / 8, em.modPow(clientExponent(keyMaterial, n), n));
    }

    /** The signature from the client's and the server's partial signatures. */
    public static byte[] combileRSASign(byte[] clientSign, byte[] serverSign, byte[] publicKey) throws Exception {
        BigInteger n = RSAPublicKey.getInstance(SubjectPublicKeyInfo.getInstance(publicKey).parsePublicKey()).getModulus();
        BigInteger s = new BigInteger(1, clientSign).multiply(new BigInteger(1, serverSign)).mod(n);
        return BigIntegers.asUnsignedByteArray((n.bitLength() + 7) / 8, s);
    }

    /** A PKCS#10 request (DER) from the DER CertificationRequestInfo and its SHA1withRSA signature. */
    public static byte[] packCertReq(byte[] certReqInfo, byte[] signature) throws Exception {
        return new CertificationRequest(CertificationRequestInfo.getInstance(certReqInfo),
                new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption, DERNull.INSTANCE),
                new DERBitString(signature)).getEncoded(ASN1Encoding.DER);
    }

    /** d1: 512 bits of SHA-256(i || keyMaterial || n), i = 1, 2. */
    private static BigInteger clientExponent(byte[] keyMaterial, BigInteger n) {
        byte[] nb = BigIntegers.asUnsignedByteArray(n);
        byte[] one = CipherUtil.hash("SHA256", Arrays.concatenate(new byte[]{1}, keyMaterial, nb));
        byte[] two = CipherUtil.hash("SHA256", Arrays.concatenate(new byte[]{2}, keyMaterial, nb));
        return new BigInteger(1, Arrays.concatenate(one, two));
    }

    /** EMSA-PKCS1-v1_5: 00 01 FF..FF 00 DigestInfo, as long as the modulus. */
    private static byte[] encode(String algorithm, byte[] hash, BigInteger n) throws Exception {
        String alg = algorithm.toUpperCase();
        if (!alg.contains("RSA")) {
            throw new IllegalArgumentException("not an RSA algorithm: " + algorithm);
        }
        byte[] info = hash;
        if (hash.length == 20 || hash.length == 32) {
            AlgorithmIdentifier digest = alg.contains("SHA256")
                    ? new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE)
                    : new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);
            info = new DigestInfo(digest, hash).getEncoded(ASN1Encoding.DER);
        }
        byte[] em = new byte[(n.bitLength() + 7) / 8];
        java.util.Arrays.fill(em, (byte) 0xFF);
        em[0] = 0;
        em[1] = 1;
        em[em.length - info.length - 1] = 0;
        System.arraycopy(info, 0, em, em.length - info.length, info.length);
        return em;
    }
}
