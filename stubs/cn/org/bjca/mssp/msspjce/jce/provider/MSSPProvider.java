/*
 * Stand-in for the JCE provider of the maker's crypto library (msspjce), which cannot be had.
 * A Provider named "MSSP" offering what the SDK asks of it, each handed on to BouncyCastle:
 * CertificateFactory X.509 (also "X509"), Cipher SM4 (e.g. "SM4/CBC/PKCS5Padding"), KeyPairGenerator,
 * KeyFactory and Signature for SM2 (curve sm2p256v1; Signature "SM2" = SM3withSM2, default user id),
 * KeyFactory and Signature for RSA (SHA1withRSA, SHA256withRSA).
 */
package cn.org.bjca.mssp.msspjce.jce.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;

public class MSSPProvider extends Provider {

    private static final String BC = "org.bouncycastle.jcajce.provider.";

    public MSSPProvider() {
        super("MSSP", "1.0", "MSSP provider (stand-in over BouncyCastle)");
        put("CertificateFactory.X.509", BC + "asymmetric.x509.CertificateFactory");
        put("Alg.Alias.CertificateFactory.X509", "X.509");
        put("Cipher.SM4", BC + "symmetric.SM4$ECB");
        put("KeyPairGenerator.SM2", SM2KeyPairGenerator.class.getName());
        put("KeyFactory.SM2", BC + "asymmetric.ec.KeyFactorySpi$EC");
        put("KeyFactory.RSA", BC + "asymmetric.rsa.KeyFactorySpi");
        put("Signature.SM3withSM2", BC + "asymmetric.ec.GMSignatureSpi$sm3WithSM2");
        put("Alg.Alias.Signature.SM2", "SM3withSM2");
        put("Signature.SHA1withRSA", BC + "asymmetric.rsa.DigestSignatureSpi$SHA1");
        put("Signature.SHA256withRSA", BC + "asymmetric.rsa.DigestSignatureSpi$SHA256");
    }

    /** SM2 key pairs: any key size asks for the one SM2 curve. */
    public static final class SM2KeyPairGenerator extends KeyPairGeneratorSpi {

        private final KeyPairGenerator ec = new org.bouncycastle.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi.EC();
        private boolean ready;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            try {
                initialize(new ECGenParameterSpec("sm2p256v1"), random);
            } catch (InvalidAlgorithmParameterException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            ec.initialize(params, random == null ? new SecureRandom() : random);
            ready = true;
        }

        @Override
        public KeyPair generateKeyPair() {
            if (!ready) {
                initialize(256, null);
            }
            return ec.generateKeyPair();
        }
    }
}
