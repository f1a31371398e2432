/*
 * Stand-in for the SM2 helper of the maker's crypto library (clientalg), which cannot be had.
 * Only what the SDK calls: the client half of the two-party SM2 signature, SM2 digests and checks,
 * and the PKCS#10 packing. Built on BouncyCastle.
 *
 * Keys: the client's key material X gives c = X mod n (generateSM2PublicKeyPoint(X) = c*G is what
 * the server gets); the server picks t and makes d = c*t - 1, so that (1+d)^-1 = c^-1 * t^-1 and
 * s = (1+d)^-1 (k + r) - r splits between D1 = c^-1 (client) and D2 = t^-1 (server).
 * - The server finishes (semsign2): the server sent Q2 = k2*G; the client picks k1, k3,
 *   R = k1*Q2 + k3*G, r = e + x(R), and returns {r, D1*k1, D1*(k3 + r)}; the server makes
 *   s = D2*(k2*a + b) - r.
 * - The client finishes (clientSemSign): the client sent Q1 = calckG(k1) before; the server picked
 *   k2, k3, R = k2*Q1 + k3*G, r = e + x(R), s2 = D2*k2, s3 = D2*(r + k3) and answered
 *   "Q1;r;s2||s3" (Base64 parts); the client makes s = D1*(k1*s2 + s3) - r.
 * The k of each point calckG made is remembered (a few, by point) so that clientSemSign finds the k1
 * of the point the server answers with.
 */
package cn.org.bjca.mssp.clientalg.util;

import cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util.SM2Util;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class SEMSM2Util {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final BigInteger N = SM2.getN();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, BigInteger> PENDING_K = new LinkedHashMap<String, BigInteger>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, BigInteger> eldest) {
            return size() > 32;
        }
    };

    /** c*G (65 bytes, 04||x||y) for c = secret mod n. */
    public static byte[] generateSM2PublicKeyPoint(byte[] secret) {
        return SM2.getG().multiply(scalar(secret)).normalize().getEncoded(false);
    }

    /** k*G (65 bytes) for the random k; k is remembered for clientSemSign. */
    public static byte[] calckG(byte[] random) {
        BigInteger k = scalar(random);
        byte[] point = SM2.getG().multiply(k).normalize().getEncoded(false);
        synchronized (PENDING_K) {
            PENDING_K.put(Hex.toHexString(point), k);
        }
        return point;
    }

    /** e = SM3(Z || data) for the public key, default user id. */
    public static byte[] sm3ForSM2(PublicKey publicKey, byte[] data) {
        return SM2Util.SM3ForSignature(data, getPoint(publicKey));
    }

    /** The public key's point, 04||x||y. */
    public static byte[] getPoint(PublicKey publicKey) {
        return SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()).getPublicKeyData().getBytes();
    }

    /** Checks a DER SM2 signature over the digest e = SM3(Z || M). */
    public static boolean verify(PublicKey publicKey, byte[] signature, byte[] e) {
        try {
            ASN1Sequence seq = ASN1Sequence.getInstance(signature);
            BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
            BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
            if (r.signum() <= 0 || r.compareTo(N) >= 0 || s.signum() <= 0 || s.compareTo(N) >= 0) {
                return false;
            }
            BigInteger t = r.add(s).mod(N);
            if (t.signum() == 0) {
                return false;
            }
            ECPoint p = SM2.getCurve().decodePoint(getPoint(publicKey));
            ECPoint x = ECAlgorithms.sumOfTwoMultiplies(SM2.getG(), s, p, t).normalize();
            return new BigInteger(1, e).add(x.getAffineXCoord().toBigInteger()).mod(N).equals(r);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * The client's part when the server finishes.
     *
     * @param serverPoint the item's signParame: Q2 = k2*G
     * @param secret the client's key material X
     * @param e the digest SM3(Z || M)
     * @return {r, D1*k1, D1*(k3 + r)}, 32 bytes each
     */
    public static byte[][] semsign2(byte[] serverPoint, byte[] secret, byte[] e) {
        BigInteger d1 = scalar(secret).modInverse(N);
        ECPoint q2 = SM2.getCurve().decodePoint(serverPoint);
        BigInteger h = new BigInteger(1, e);
        while (true) {
            BigInteger k1 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RANDOM);
            BigInteger k3 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RANDOM);
            ECPoint r1 = ECAlgorithms.sumOfTwoMultiplies(q2, k1, SM2.getG(), k3).normalize();
            BigInteger r = h.add(r1.getAffineXCoord().toBigInteger()).mod(N);
            if (r.signum() != 0) {
                return new byte[][]{fixed(r), fixed(d1.multiply(k1).mod(N)), fixed(d1.multiply(k3.add(r)).mod(N))};
            }
        }
    }

    /**
     * The finished signature (DER) when the client finishes. Callers hand the server's three parts
     * either as the bytes of their Base64 text (certificate requests: then a4 = the key material X and
     * k1 is the k calckG remembered for the point Q1) or decoded (legacy signing: then a4 = k1 and
     * a5 = X).
     */
    public static byte[] clientSemSign(byte[] q1, byte[] r, byte[] s2s3, byte[] a4, byte[] a5) {
        boolean text = !(q1.length == 65 && q1[0] == 4);
        byte[] point = text ? Base64.decode(q1) : q1;
        BigInteger rv = new BigInteger(1, text ? Base64.decode(r) : r);
        byte[] s = text ? Base64.decode(s2s3) : s2s3;
        BigInteger k1;
        byte[] secret;
        if (text) {
            secret = a4;
            synchronized (PENDING_K) {
                k1 = PENDING_K.remove(Hex.toHexString(point));
            }
            if (k1 == null) {
                throw new IllegalStateException("no random for the point in the server's answer");
            }
        } else {
            secret = a5;
            k1 = scalar(a4);
        }
        BigInteger s2 = new BigInteger(1, Arrays.copyOfRange(s, 0, 32));
        BigInteger s3 = new BigInteger(1, Arrays.copyOfRange(s, 32, 64));
        BigInteger sv = scalar(secret).modInverse(N).multiply(k1.multiply(s2).add(s3)).subtract(rv).mod(N);
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(rv));
            v.add(new ASN1Integer(sv));
            return new DERSequence(v).getEncoded(ASN1Encoding.DER);
        } catch (java.io.IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A PKCS#10 request (DER) from the DER CertificationRequestInfo and its DER SM3withSM2 signature. */
    public static byte[] packCertReq(byte[] certReqInfo, byte[] signature) throws Exception {
        return new CertificationRequest(CertificationRequestInfo.getInstance(certReqInfo),
                new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3),
                new DERBitString(signature)).getEncoded(ASN1Encoding.DER);
    }

    private static BigInteger scalar(byte[] b) {
        BigInteger v = new BigInteger(1, b).mod(N);
        if (v.signum() == 0) {
            throw new IllegalArgumentException("zero scalar");
        }
        return v;
    }

    private static byte[] fixed(BigInteger v) {
        return BigIntegers.asUnsignedByteArray(32, v);
    }
}
