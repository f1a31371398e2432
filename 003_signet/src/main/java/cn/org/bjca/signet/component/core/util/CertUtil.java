/*
 * Certificate and key helpers. The two CSR generators create an RSA or SM2 key pair and store its
 * PKCS#8 private key encrypted in CacheManager under the username and key algorithm. They then
 * return a Base64 PKCS#10 request signed with that key. signWithStoredKey reads the record back
 * with the same cert_sn, username and key algorithm, decrypts it and signs with the MSSP provider,
 * so a CSR must have been generated first. The other helpers split a certificate's subject into a
 * map, and build a DigestInfo or PKCS#1 type-1 block for raw signing.
 */
package cn.org.bjca.signet.component.core.util;

import android.content.Context;

import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.msspjce.asn1.ASN1Sequence;
import cn.org.bjca.mssp.msspjce.asn1.DERBitString;
import cn.org.bjca.mssp.msspjce.asn1.oiw.OIWObjectIdentifiers;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequest;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequestInfo;
import cn.org.bjca.mssp.msspjce.asn1.x500.X500Name;
import cn.org.bjca.mssp.msspjce.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.mssp.msspjce.asn1.x509.SubjectPublicKeyInfo;
import cn.org.bjca.mssp.msspjce.asn1.x9.X9ObjectIdentifiers;
import cn.org.bjca.signet.component.core.cache.CacheManager;
import cn.org.bjca.signet.component.core.exception.SignetException;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CertUtil {

    //解析证书Subject信息
    public static HashMap<String, String> parseSubjectDn(String cert_base64) {
        // Returned empty when the certificate cannot be parsed, so callers cannot tell a bad
        // certificate from an empty subject.
        HashMap<String, String> subject_map = new HashMap<String, String>();
        X509Certificate cert;
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(ValidationUtils.decodeBase64(cert_base64)));
        } catch (CertificateException e) {
            e.printStackTrace();
            return subject_map;
        }
        String subjectDN = cert.getSubjectDN().getName();
        // Splits on ',' and then on '='. For example "CN=Test, O=Org" gives {CN=Test, O=Org}. Keys
        // are trimmed but values are not. A part with no '=' maps to "", a repeated key keeps its
        // last value, and a value containing '=' keeps only its text up to that '='.
        String subjectStrs[] = subjectDN.split(",");
        for (int i = 0; i < subjectStrs.length; i++) {
            String subject_kv[] = subjectStrs[i].split("=");
            if (subject_kv.length == 1) {
                subject_map.put(subject_kv[0].trim(), "");
            } else {
                subject_map.put(subject_kv[0].trim(), subject_kv[1]);
            }
        }
        return subject_map;
    }

    //生成证书请求
    public static String generateRsaCsr(Context context, String subject_dn, int mod_len, String username, String key_algorithm, String cert_sn) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // mod_len is used as the RSA modulus size in bits.
        kpg.initialize(mod_len);
        KeyPair aKeyPair = kpg.genKeyPair();

        PublicKey aPubKey = aKeyPair.getPublic();
        PrivateKey aPriKey = aKeyPair.getPrivate();

        SubjectPublicKeyInfo aSubjectPublicKeyInfo = new SubjectPublicKeyInfo(
                (ASN1Sequence) ASN1Sequence.getInstance(aPubKey.getEncoded()));
        String b64_priv_key = ValidationUtils.encodeBase64(aPriKey.getEncoded());
        // The private key is saved before the request is built, so an exception later in the
        // method still leaves the new key stored.
        storeEncryptedKey(context, cert_sn, username, b64_priv_key, key_algorithm);


        //pkcs10
        X500Name aX500Name = new X500Name(subject_dn);
        // The request carries no attributes (null).
        CertificationRequestInfo aCertRequestInfo = new CertificationRequestInfo(aX500Name, aSubjectPublicKeyInfo, null);

        byte[] csr_info_der = aCertRequestInfo.getEncoded();

        Signature aSignature = Signature.getInstance("SHA1withRSA");
        aSignature.initSign(aPriKey);
        aSignature.update(csr_info_der);
        byte[] sig_result = aSignature.sign();
        AlgorithmIdentifier sha1withRsa = new AlgorithmIdentifier(OIWObjectIdentifiers.sha1WithRSA);
        CertificationRequest aCertRequest = new CertificationRequest(aCertRequestInfo, sha1withRsa, new DERBitString(sig_result));
        // Returns the DER-encoded request, which the caller submits in Base64.
        return ValidationUtils.encodeBase64(aCertRequest.getEncoded());

    }

    //生成证书请求
    public static String generateSm2Csr(Context context, String subject_dn, int mod_len, String username, String key_algorithm, String cert_sn) throws Exception {

        // Key generation goes through the MSSP provider, while the signature below uses the
        // default provider lookup for "SM2".
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("SM2", "MSSP");
        kpg.initialize(mod_len);
        KeyPair aKeyPair = kpg.genKeyPair();

        PublicKey aPubKey = aKeyPair.getPublic();
        PrivateKey aPriKey = aKeyPair.getPrivate();

        String b64_priv_key = ValidationUtils.encodeBase64(aPriKey.getEncoded());
        storeEncryptedKey(context, cert_sn, username, b64_priv_key, key_algorithm);

        SubjectPublicKeyInfo aSubjectPublicKeyInfo = new SubjectPublicKeyInfo(
                (ASN1Sequence) ASN1Sequence.getInstance(aPubKey.getEncoded()));

        X500Name aX500Name = new X500Name(subject_dn);
        //pkcs10
        CertificationRequestInfo aCertRequestInfo = new CertificationRequestInfo(aX500Name, aSubjectPublicKeyInfo, null);

        byte[] csr_info_der = aCertRequestInfo.getEncoded();

        Signature aSignature = Signature.getInstance("SM2");
        aSignature.initSign(aPriKey);
        aSignature.update(csr_info_der);
        byte[] sig_result = aSignature.sign();
        // The local holds the SM2-with-SM3 identifier, not an RSA one.
        AlgorithmIdentifier sha1withRsa = new AlgorithmIdentifier(X9ObjectIdentifiers.sm2_with_SM3);
        CertificationRequest aCertRequest = new CertificationRequest(aCertRequestInfo, sha1withRsa, new DERBitString(sig_result));
        return ValidationUtils.encodeBase64(aCertRequest.getEncoded());

    }

    /**
     * Wraps a bare hash in a DigestInfo by prepending a fixed prefix. A 20-byte SHA-1 hash gets a
     * 15-byte prefix and becomes 35 bytes. A 32-byte SHA-256 hash gets a 19-byte prefix and
     * becomes 51 bytes. Input already 35 or 51 bytes long is returned as the same array. Any other
     * length, or a name other than sha1 or sha256 (compared ignoring case), throws a
     * RuntimeException.
     */
    public static byte[] buildDigestInfo(String halg, byte[] hash) {
        byte digestInfo[];
        if (halg.equalsIgnoreCase("sha1")) { //hash算法是sha1
            if (hash.length == 20) { //hash是sha1的hash不包含digestinfo
                byte digest_info[] = EncodeUtil.bigInteger2ByteArray(new BigInteger("3021300906052b0e03021a05000414", 16));

                digestInfo = new byte[35];
                System.arraycopy(digest_info, 0, digestInfo, 0, 15);
                System.arraycopy(hash, 0, digestInfo, 15, 20);
                return digestInfo;
            } else if (hash.length == 35) {//hash是sha1的hash包含digestinfo
                return hash;
            } else {
                throw new RuntimeException("hash length error,length=" + hash.length);
            }
        } else if (halg.equalsIgnoreCase("sha256")) { //hash算法是sha256

            if (hash.length == 32) { //hash是sha256的hash不包含digestinfo
                byte digest_info[] = EncodeUtil.bigInteger2ByteArray(new BigInteger("3031300d060960864801650304020105000420", 16));

                digestInfo = new byte[51];
                System.arraycopy(digest_info, 0, digestInfo, 0, 19);
                System.arraycopy(hash, 0, digestInfo, 19, 32);
                return digestInfo;
            } else if (hash.length == 51) {//hash是sha256的hash包含digestinfo
                return hash;
            } else {
                throw new RuntimeException("hash length error,length=" + hash.length);
            }
        } else {
            throw new RuntimeException("hash alg not support");
        }
    }


    /**
     * Builds a PKCS#1 type-1 block one byte shorter than the modulus, without the leading zero
     * byte. Null or empty input returns null, and input not shorter than the block throws.
     */
    public static byte[] padPkcs1(byte to_be_signed[], int keySize) {
        if (to_be_signed == null || to_be_signed.length == 0) {
            return null;
        }
        int data_len = to_be_signed.length;
        // Block length is the key size in whole bytes minus one. For keySize 2048: 256 - 1 = 255.
        int padded_len = (keySize + 7) / 8 - 1;
        if (data_len >= padded_len) {
            throw new RuntimeException("input data to padding too long,keysize=" + padded_len + " , datalen=" + data_len);
        }
        byte[] paddedData = new byte[padded_len];
        paddedData[0] = 0x01;
        // With the 255-byte block and 35 bytes of data: byte 0 is 0x01, bytes 1 to 218 are 0xFF,
        // byte 219 is 0x00 and bytes 220 to 254 hold the data.
        for (int i = 1; i != paddedData.length - data_len - 1; i++) {
            paddedData[i] = (byte) 0xFF;
        }
        if (paddedData.length - data_len - 1 < paddedData.length) {
            paddedData[paddedData.length - data_len - 1] = 0x00;
        }
        System.arraycopy(to_be_signed, 0, paddedData, paddedData.length - data_len, data_len);
        return paddedData;
    }


    public static String signWithStoredKey(Context context, String data, String rawSignatureAlgorithm, String hashAlg, String cert_sn, String signer, String key_algorithm) throws Exception {
        // The key type is the text after "with". For example "SHA256withRSA" gives "RSA". A name
        // without "with" throws ArrayIndexOutOfBoundsException.
        KeyFactory keyFactory = KeyFactory.getInstance(rawSignatureAlgorithm.split("with")[1], "MSSP");
        // Argument order differs from storeEncryptedKey: the signer here plays the role of the
        // username used when the key was stored.
        String b64_priv_key = loadEncryptedKey(context, signer, key_algorithm, cert_sn);
        PrivateKey prikey = keyFactory.generatePrivate(
                new PKCS8EncodedKeySpec(ValidationUtils.decodeBase64(b64_priv_key))
        );

        Signature sig = Signature.getInstance(rawSignatureAlgorithm, "MSSP");
        sig.initSign(prikey);
        // Data is signed as its UTF-8 bytes.
        sig.update(data.getBytes("utf-8"));

        return ValidationUtils.encodeBase64(sig.sign());
    }


    private static void storeEncryptedKey(Context context, String cert_sn, String username, String b64_priv_key, String key_algorithm) throws SignetException {

        try {
            String algType = "SM4/CBC/PKCS5Padding";
            byte[] iv = {(byte) 0x0f, (byte) 0x0e, (byte) 0x0d, (byte) 0x0c,
                    (byte) 0x0b, (byte) 0x0a, (byte) 0x09, (byte) 0x08,
                    (byte) 0x07, (byte) 0x06, (byte) 0x05, (byte) 0x04,
                    (byte) 0x03, (byte) 0x02, (byte) 0x01, (byte) 0x00};

            // The SM4 key is the first 16 bytes of the SHA-256 of the decoded cert_sn (32 / 2).
            // The IV is fixed, so load can only decrypt with the same cert_sn.
            byte[] sha256 = CipherUtil.hash("SHA256", ValidationUtils.decodeBase64(cert_sn));
            byte[] sk = new byte[sha256.length / 2];
            System.arraycopy(sha256, 0, sk, 0, sk.length);

            Cipher cipher = Cipher.getInstance(algType, "MSSP");
            Key skeySpec = new SecretKeySpec(sk, algType);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

            byte[] results = cipher.doFinal(ValidationUtils.decodeBase64(b64_priv_key));
            // Saves the Base64 ciphertext under the username and key-algorithm pair that
            // loadEncryptedKey reads back.
            CacheManager.getInstance(context).saveValue(username, key_algorithm, ValidationUtils.encodeBase64(results));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including provider or encoding errors, is rethrown as a SignetException
            // carrying only the message.
            throw new SignetException(e.getMessage());
        }
    }


    private static String loadEncryptedKey(Context context, String username, String key_algorithm, String cert_sn) throws SignetException {
        try {
            String algType = "SM4/CBC/PKCS5Padding";
            byte[] iv = {(byte) 0x0f, (byte) 0x0e, (byte) 0x0d, (byte) 0x0c,
                    (byte) 0x0b, (byte) 0x0a, (byte) 0x09, (byte) 0x08,
                    (byte) 0x07, (byte) 0x06, (byte) 0x05, (byte) 0x04,
                    (byte) 0x03, (byte) 0x02, (byte) 0x01, (byte) 0x00};

            // Derives the key and IV exactly as storeEncryptedKey does; a different cert_sn yields
            // a wrong key and a decrypt failure.
            byte[] sha256 = CipherUtil.hash("SHA256", ValidationUtils.decodeBase64(cert_sn));
            byte[] sk = new byte[sha256.length / 2];
            System.arraycopy(sha256, 0, sk, 0, sk.length);
            // If nothing is stored under this pair, the decode or decrypt below fails and surfaces
            // as a SignetException.
            String b64_en_priv_key = CacheManager.getInstance(context).getValue(username, key_algorithm);
            Cipher cipher = Cipher.getInstance(algType, "MSSP");
            Key skeySpec = new SecretKeySpec(sk, algType);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            byte[] results = cipher.doFinal(
                    ValidationUtils.decodeBase64(b64_en_priv_key));
            // Returns the decrypted PKCS#8 bytes in Base64, the same form they had before being
            // stored.
            return ValidationUtils.encodeBase64(results);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SignetException(e.getMessage());
        }
    }
}
