/*
 * Part of the signing server stand-in: the server's halves of the two-party ("co-signing") RSA and
 * SM2 keys and signatures whose client halves are in the crypto library stand-in
 * (cn.org.bjca.mssp.clientalg.util.ASymUtil / SEMSM2Util / SymKeyUtil). Pure functions: the
 * server's key half and the per-item nonce are handed back as opaque strings for the server to keep.
 *
 * Keys. RSA: the server makes the key pair; the private exponent is split d = d1 + d2 (mod lambda(n)),
 * d1 derived from the client secret h (sent encrypted under the OTP at activation), d2 kept here.
 * SM2: the client holds c (from its secret X, public point c*G sent encrypted under the OTP), the server
 * picks t; the key is d = c*t - 1, so (1+d)^-1 = c^-1 * t^-1; the server keeps t^-1.
 * Signing. RSA: each side raises the PKCS#1 v1.5 encoded digest to its share, the product is the
 * signature. SM2 with the server finishing (m2/signinit -> m2/signdatafinish): the server sends
 * k2*G, the client returns r and two blinded values, the server completes s. SM2 with the client
 * finishing (the certificate request at activation, legacy m/signdata): the client sent k1*G, the
 * server answers "Q1;r;s2||s3" (Base64 parts) and the client completes s.
 */
package standin.server;

import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util.SM2Util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public final class CoSigner {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final BigInteger N = SM2.getN();
    private static final SecureRandom RANDOM = new SecureRandom();

    private CoSigner() {
    }

    /** What m2/useractive keeps and answers for one COORDINATION policy. */
    public static final class Activation {
        /** The server's key half: opaque, keep it per user and policy (ServerState.User.keyHalves). */
        public final String keyHalf;
        /**
         * The JSON text to put as userActiveResult[policyId]: RSA {rsaTBSCertReq, rsaServerSign,
         * rsaSignAlg, rsaPubKey}, SM2 {sm2TBSCertReq, sm2ServerPubKey, sm2ServerSign}.
         */
        public final String reply;

        Activation(String keyHalf, String reply) {
            this.keyHalf = keyHalf;
            this.reply = reply;
        }
    }

    /**
     * m2/useractive, once per COORDINATION policy in the request's certParams.
     *
     * @param algoPolicy the policy's algoPolicy, "RSA" or "SM2"
     * @param certParamBase64 certParams[policyId]: Base64 of the JSON CertParamRsa {encPin} or
     *        CertParamSm2 {sm2Parame, sm2PubKey}
     * @param otp the user's one-time code (what the user typed as otp; the client encrypts with it)
     * @param subjectDn the subject of the certificate request, e.g. "CN=name,O=org,C=CN"
     * @throws IllegalArgumentException when the parameters cannot be read (e.g. a wrong OTP)
     */
    public static Activation activate(String algoPolicy, String certParamBase64, String otp, String subjectDn) {
        JsonObject param;
        try {
            param = JsonParser.parseString(new String(Base64.decode(certParamBase64), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("certParams unreadable", e);
        }
        boolean rsa = "RSA".equalsIgnoreCase(algoPolicy);
        String keyHalf = newKey(algoPolicy, decryptOtp(otp, str(param, rsa ? "encPin" : "sm2PubKey")));
        byte[] spki = Base64.decode(publicKey(keyHalf));
        byte[] tbs = requestInfo(subjectDn, keyHalf);
        JsonObject reply = new JsonObject();
        if (rsa) {
            reply.addProperty("rsaTBSCertReq", Base64.toBase64String(tbs));
            reply.addProperty("rsaServerSign", serverPartial(keyHalf, "SHA1withRSA", Base64.toBase64String(CipherUtil.hash("SHA1", tbs)), null));
            reply.addProperty("rsaSignAlg", "SHA1withRSA");
            reply.addProperty("rsaPubKey", Base64.toBase64String(spki));
        } else {
            reply.addProperty("sm2TBSCertReq", Base64.toBase64String(tbs));
            reply.addProperty("sm2ServerPubKey", Base64.toBase64String(spki));
            reply.addProperty("sm2ServerSign", serverPartial(keyHalf, "SM3withSM2",
                    Base64.toBase64String(SM2Util.SM3ForSignature(tbs, point(keyHalf))), str(param, "sm2Parame")));
        }
        return new Activation(keyHalf, reply.toString());
    }

    /**
     * A new two-party key, the server keeping its half.
     *
     * @param algoPolicy "RSA" or "SM2"
     * @param clientPart RSA: the client's key material h (d1 is derived from it); SM2: the client's point c*G
     * @return the server's key half: opaque, keep it per user and policy (ServerState.User.keyHalves)
     * @throws IllegalArgumentException for another algorithm or an unreadable point
     */
    public static String newKey(String algoPolicy, byte[] clientPart) {
        if ("RSA".equalsIgnoreCase(algoPolicy)) {
            RSAKeyPairGenerator gen = new RSAKeyPairGenerator();
            gen.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, 2048, 100));
            AsymmetricCipherKeyPair kp = gen.generateKeyPair();
            RSAPrivateCrtKeyParameters priv = (RSAPrivateCrtKeyParameters) kp.getPrivate();
            BigInteger n = priv.getModulus();
            BigInteger p1 = priv.getP().subtract(BigInteger.ONE);
            BigInteger q1 = priv.getQ().subtract(BigInteger.ONE);
            BigInteger lambda = p1.divide(p1.gcd(q1)).multiply(q1);
            BigInteger d2 = priv.getExponent().subtract(clientExponent(clientPart, n)).mod(lambda);
            byte[] spki = encoded(new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                    encoded(new RSAPublicKey(n, priv.getPublicExponent()))));
            return "RSA;" + Base64.toBase64String(spki) + ";" + d2.toString(16);
        }
        if (!"SM2".equalsIgnoreCase(algoPolicy)) {
            throw new IllegalArgumentException("unknown algoPolicy " + algoPolicy);
        }
        ECPoint clientPoint = SM2.getCurve().decodePoint(clientPart);
        BigInteger t;
        ECPoint p;
        do {
            t = randomScalar();
            p = clientPoint.multiply(t).subtract(SM2.getG()).normalize();
        } while (p.isInfinity());
        byte[] spki = encoded(new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
                GMObjectIdentifiers.sm2p256v1), p.getEncoded(false)));
        return "SM2;" + Base64.toBase64String(spki) + ";" + t.modInverse(N).toString(16);
    }

    /** The DER CertificationRequestInfo (what a PKCS#10 request signs) for the subject and the key half's public key. */
    public static byte[] requestInfo(String subjectDn, String keyHalf) {
        return encoded(new CertificationRequestInfo(new X500Name(subjectDn),
                SubjectPublicKeyInfo.getInstance(Base64.decode(publicKey(keyHalf))), new DERSet()));
    }

    /** An SM2 key half's public point, 04||x||y. */
    public static byte[] point(String keyHalf) {
        return spki(keyHalf.split(";")).getPublicKeyData().getBytes();
    }

    /** The user's public key (Base64 X.509 SubjectPublicKeyInfo) of a key half: m2/reqcert checks the request's key against it. */
    public static String publicKey(String keyHalf) {
        return keyHalf.split(";")[1];
    }

    /**
     * m2/signinit and m2/addsigndatajob, once per data item of an SM2 key (RSA items need none).
     *
     * @return {signParame (send in the item), serverPart (keep with the item for the finish)}
     */
    public static String[] prepareSm2(String keyHalf) {
        BigInteger k2 = randomScalar();
        return new String[]{Base64.toBase64String(SM2.getG().multiply(k2).normalize().getEncoded(false)), k2.toString(16)};
    }

    /**
     * m2/signdatafinish (once per item) and m2/signdocufinish: the server finishes the signature the
     * client began (CertUtil.batchSign / CertUtil.semSign).
     *
     * @param algoPolicy the job's algorithm, e.g. "SHA1withRSA", "SHA256withRSA", "SM3withSM2"
     *        (either order of the two names, any case)
     * @param dataType the job's dataType: "CLEAR_DATA" = data is the Base64 original; anything else =
     *        data is the Base64 digest (RSA: the bare hash or its DigestInfo; SM2: e = SM3(Z||M))
     * @param serverPart what prepareSm2 returned for this item (null for RSA)
     * @param clientSignature the item's signature from the client (RSA: Base64 partial; SM2:
     *        "r;a;b", Base64 parts). For m2/signdocufinish pass Base64 of signData, dataType "HASH",
     *        data = the hash signdocuinit gave.
     * @return the finished signature, Base64 (RSA: PKCS#1 v1.5; SM2: DER SEQUENCE{r,s}), or null when it
     *         does not verify against the key
     */
    public static String finishSign(String keyHalf, String algoPolicy, String dataType, String data,
                                    String serverPart, String clientSignature) {
        try {
            String[] half = keyHalf.split(";");
            byte[] digest = digest(half, algoPolicy, dataType, data);
            String signature;
            if (half[0].equals("RSA")) {
                BigInteger n = modulus(half);
                BigInteger s = new BigInteger(1, Base64.decode(clientSignature))
                        .multiply(new BigInteger(1, encode(algoPolicy, digest, n)).modPow(new BigInteger(half[2], 16), n)).mod(n);
                signature = Base64.toBase64String(BigIntegers.asUnsignedByteArray((n.bitLength() + 7) / 8, s));
            } else {
                String[] parts = clientSignature.split(";");
                BigInteger r = new BigInteger(1, Base64.decode(parts[0]));
                BigInteger a = new BigInteger(1, Base64.decode(parts[1]));
                BigInteger b = new BigInteger(1, Base64.decode(parts[2]));
                BigInteger s = new BigInteger(half[2], 16).multiply(new BigInteger(serverPart, 16).multiply(a).add(b)).subtract(r).mod(N);
                signature = Base64.toBase64String(der(r, s));
            }
            return check(half, algoPolicy, digest, Base64.decode(signature)) ? signature : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The server's part when the client finishes (the certificate request at activation, legacy m/signdata).
     *
     * @param hashBase64 the request's hashData (RSA: digest; SM2: e)
     * @param signParame the request's signParame (SM2: Base64 of the client's k1*G; RSA: ignored)
     * @return RSA: Base64 partial signature; SM2: "Q1;r;s2s3" (Base64 parts)
     */
    public static String serverPartial(String keyHalf, String algoPolicy, String hashBase64, String signParame) {
        String[] half = keyHalf.split(";");
        byte[] hash = Base64.decode(hashBase64);
        if (half[0].equals("RSA")) {
            BigInteger n = modulus(half);
            BigInteger s = new BigInteger(1, encode(algoPolicy, hash, n)).modPow(new BigInteger(half[2], 16), n);
            return Base64.toBase64String(BigIntegers.asUnsignedByteArray((n.bitLength() + 7) / 8, s));
        }
        BigInteger d2 = new BigInteger(half[2], 16);
        ECPoint q1 = SM2.getCurve().decodePoint(Base64.decode(signParame));
        BigInteger e = new BigInteger(1, hash);
        while (true) {
            BigInteger k2 = randomScalar();
            BigInteger k3 = randomScalar();
            ECPoint point = ECAlgorithms.sumOfTwoMultiplies(q1, k2, SM2.getG(), k3).normalize();
            BigInteger r = e.add(point.getAffineXCoord().toBigInteger()).mod(N);
            if (r.signum() != 0) {
                byte[] s2s3 = Arrays.concatenate(fixed(d2.multiply(k2).mod(N)), fixed(d2.multiply(r.add(k3)).mod(N)));
                return Base64.toBase64String(q1.getEncoded(false)) + ";" + Base64.toBase64String(fixed(r)) + ";"
                        + Base64.toBase64String(s2s3);
            }
        }
    }

    /**
     * The whole signature by both halves of an RSA key, where the server also holds the client's key
     * material h (the coss certificate request: h is the point the client sent with /mobile/v1/genkey).
     *
     * @param hash the bare digest (or its DigestInfo)
     */
    public static byte[] rsaSign(String keyHalf, byte[] h, String algoPolicy, byte[] hash) {
        String[] half = keyHalf.split(";");
        BigInteger n = modulus(half);
        BigInteger d = clientExponent(h, n).add(new BigInteger(half[2], 16));
        return BigIntegers.asUnsignedByteArray((n.bitLength() + 7) / 8, new BigInteger(1, encode(algoPolicy, hash, n)).modPow(d, n));
    }

    /** Legacy m/signdatafinish, m/signdocufinish: whether a finished signature (Base64, as finishSign returns) verifies. */
    public static boolean verify(String keyHalf, String algoPolicy, String dataType, String data, String signature) {
        try {
            String[] half = keyHalf.split(";");
            return check(half, algoPolicy, digest(half, algoPolicy, dataType, data), Base64.decode(signature));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Reverses SymKeyUtil.encryptByOTP: SM4/CBC/PKCS7 under SM3(otp)[0..16], IV first. */
    private static byte[] decryptOtp(String otp, String cipherBase64) {
        try {
            byte[] c = Base64.decode(cipherBase64);
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()));
            cipher.init(false, new ParametersWithIV(new KeyParameter(CipherUtil.hash("SM3", otp.getBytes()), 0, 16),
                    Arrays.copyOfRange(c, 0, 16)));
            byte[] out = new byte[cipher.getOutputSize(c.length - 16)];
            int len = cipher.processBytes(c, 16, c.length - 16, out, 0);
            len += cipher.doFinal(out, len);
            return Arrays.copyOf(out, len);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt the key part (wrong otp?)", e);
        }
    }

    /** The digest the client signed: of the original for CLEAR_DATA, else the given digest. */
    private static byte[] digest(String[] half, String algoPolicy, String dataType, String data) {
        byte[] bytes = Base64.decode(data);
        String alg = algoPolicy.toUpperCase();
        if (half[0].equals("SM2")) {
            if ("CLEAR_DATA".equalsIgnoreCase(dataType)) {
                return SM2Util.SM3ForSignature(bytes, SubjectPublicKeyInfo.getInstance(Base64.decode(half[1])).getPublicKeyData().getBytes());
            }
            return bytes;
        }
        int len = alg.contains("SHA256") ? 32 : 20;
        if ("CLEAR_DATA".equalsIgnoreCase(dataType)) {
            return CipherUtil.hash(len == 32 ? "SHA256" : "SHA1", bytes);
        }
        return Arrays.copyOfRange(bytes, bytes.length - len, bytes.length);
    }

    private static boolean check(String[] half, String algoPolicy, byte[] digest, byte[] signature) {
        if (half[0].equals("RSA")) {
            BigInteger n = modulus(half);
            BigInteger e = RSAPublicKey.getInstance(spki(half).getPublicKeyData().getBytes()).getPublicExponent();
            return new BigInteger(1, signature).modPow(e, n).equals(new BigInteger(1, encode(algoPolicy, digest, n)));
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(signature);
        BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
        BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
        BigInteger t = r.add(s).mod(N);
        if (s.signum() == 0 || t.signum() == 0) {
            return false;
        }
        ECPoint p = SM2.getCurve().decodePoint(spki(half).getPublicKeyData().getBytes());
        ECPoint x = ECAlgorithms.sumOfTwoMultiplies(SM2.getG(), s, p, t).normalize();
        return new BigInteger(1, digest).add(x.getAffineXCoord().toBigInteger()).mod(N).equals(r);
    }

    /** d1 as the client derives it (ASymUtil): 512 bits of SHA-256(i || h || n), i = 1, 2. */
    private static BigInteger clientExponent(byte[] h, BigInteger n) {
        byte[] nb = BigIntegers.asUnsignedByteArray(n);
        return new BigInteger(1, Arrays.concatenate(CipherUtil.hash("SHA256", Arrays.concatenate(new byte[]{1}, h, nb)),
                CipherUtil.hash("SHA256", Arrays.concatenate(new byte[]{2}, h, nb))));
    }

    /** EMSA-PKCS1-v1_5 of a bare digest (or a DigestInfo), as long as the modulus. */
    private static byte[] encode(String algoPolicy, byte[] hash, BigInteger n) {
        byte[] info = hash;
        if (hash.length == 20 || hash.length == 32) {
            info = encoded(new DigestInfo(algoPolicy.toUpperCase().contains("SHA256")
                    ? new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE)
                    : new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE), hash));
        }
        byte[] em = new byte[(n.bitLength() + 7) / 8];
        java.util.Arrays.fill(em, (byte) 0xFF);
        em[0] = 0;
        em[1] = 1;
        em[em.length - info.length - 1] = 0;
        System.arraycopy(info, 0, em, em.length - info.length, info.length);
        return em;
    }

    private static SubjectPublicKeyInfo spki(String[] half) {
        return SubjectPublicKeyInfo.getInstance(Base64.decode(half[1]));
    }

    private static BigInteger modulus(String[] half) {
        try {
            return RSAPublicKey.getInstance(spki(half).parsePublicKey()).getModulus();
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static BigInteger randomScalar() {
        return BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RANDOM);
    }

    private static byte[] fixed(BigInteger v) {
        return BigIntegers.asUnsignedByteArray(32, v);
    }

    private static byte[] der(BigInteger r, BigInteger s) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(r));
        v.add(new ASN1Integer(s));
        return encoded(new DERSequence(v));
    }

    private static byte[] encoded(org.bouncycastle.asn1.ASN1Object o) {
        try {
            return o.getEncoded(ASN1Encoding.DER);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String name) {
        if (!o.has(name) || o.get(name).isJsonNull()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return o.get(name).getAsString();
    }
}
