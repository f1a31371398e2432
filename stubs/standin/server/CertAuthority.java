/*
 * Part of the signing server stand-in: the certificate authority. It makes an RSA and an SM2 CA key
 * pair when built and issues real X.509 certificates (BouncyCastle) from PKCS#10 requests.
 */
package standin.server;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

public final class CertAuthority {

    private static final Provider BC = new BouncyCastleProvider();
    private static final long DAY = 24L * 3600 * 1000;

    /** How far the CA's clock is ahead of this machine's, in millis: time passing for the certificates. */
    public long clockAhead;

    private final SecureRandom random = new SecureRandom();
    private final KeyPair rsaCa;
    private final KeyPair sm2Ca;
    private final X500Name rsaName = new X500Name("CN=Signet Stand-in RSA CA,O=Stand-in,C=CN");
    private final X500Name sm2Name = new X500Name("CN=Signet Stand-in SM2 CA,O=Stand-in,C=CN");

    /** Makes the RSA and SM2 CA key pairs. */
    public CertAuthority() {
        try {
            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", BC);
            rsa.initialize(2048, random);
            rsaCa = rsa.generateKeyPair();
            KeyPairGenerator ec = KeyPairGenerator.getInstance("EC", BC);
            ec.initialize(new ECGenParameterSpec("sm2p256v1"), random);
            sm2Ca = ec.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * m2/reqcert (p10Map[policyId]) and m2/reqlocalcert: a certificate for the request's subject and key,
     * signed by the RSA CA for an RSA key and by the SM2 CA for an SM2 key, valid one year.
     *
     * @param p10Base64 Base64 of the DER PKCS#10 request
     * @return Base64 of the DER certificate
     * @throws IllegalArgumentException when the request cannot be read or its signature does not verify
     */
    public String issue(String p10Base64) {
        PKCS10CertificationRequest req;
        try {
            req = new PKCS10CertificationRequest(Base64.decode(p10Base64));
            if (!req.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(req.getSubjectPublicKeyInfo()))) {
                throw new IllegalArgumentException("the request's signature does not verify");
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable request: " + e.getMessage(), e);
        }
        boolean sm2 = X9ObjectIdentifiers.id_ecPublicKey.equals(req.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm());
        long now = now();
        try {
            X509v3CertificateBuilder b = new X509v3CertificateBuilder(sm2 ? sm2Name : rsaName, new BigInteger(63, random).add(BigInteger.ONE),
                    new Date(now - DAY), new Date(now + 365 * DAY), req.getSubject(), req.getSubjectPublicKeyInfo());
            b.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
            b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
            JcaContentSignerBuilder signer = new JcaContentSignerBuilder(sm2 ? "SM3withSM2" : "SHA256withRSA").setProvider(BC);
            return Base64.toBase64String(b.build(signer.build(sm2 ? sm2Ca.getPrivate() : rsaCa.getPrivate())).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The time by the CA's clock, in millis. */
    public long now() {
        return System.currentTimeMillis() + clockAhead;
    }

    /** When a certificate (Base64 DER) stops being valid, in millis. */
    public static long notAfter(String certBase64) {
        try {
            return new X509CertificateHolder(Base64.decode(certBase64)).getNotAfter().getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable certificate: " + e.getMessage(), e);
        }
    }

    /** The key a certificate of this CA verifies with: the SM2 CA's for "SM2", else the RSA CA's. */
    public PublicKey publicKey(String algo) {
        return "SM2".equalsIgnoreCase(algo) ? sm2Ca.getPublic() : rsaCa.getPublic();
    }

    /** The Base64 X.509 SubjectPublicKeyInfo of a request's key (to compare with CoSigner.publicKey). */
    public static String requestKey(String p10Base64) {
        try {
            SubjectPublicKeyInfo spki = new PKCS10CertificationRequest(Base64.decode(p10Base64)).getSubjectPublicKeyInfo();
            return Base64.toBase64String(spki.getEncoded());
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable request: " + e.getMessage(), e);
        }
    }
}
