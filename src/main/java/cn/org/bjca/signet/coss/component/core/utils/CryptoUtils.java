/*
 * Computes the client side of collaborative signatures and manages fully local offline keys.
 * buildSignature loads a user's stored certificate and random value and hashes the data unless it
 * is already a hash. It then decodes the client key share from KeyUtil and returns either SM2
 * "R;S;V" built from the server's sign parameters or a Base64 RSA partial signature.
 * createOfflineRequest and signOffline generate a key pair with a PKCS#10 request, keep the
 * private key encrypted under the PIN through CryptoUtil, and sign locally with it. The static
 * block registers the MSSP provider, which the lookups below name explicitly.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import cn.org.bjca.mssp.clientalg.util.ASymUtil;
import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.clientalg.util.SEMSM2Util;
import cn.org.bjca.mssp.msspjce.asn1.ASN1Sequence;
import cn.org.bjca.mssp.msspjce.asn1.DERBitString;
import cn.org.bjca.mssp.msspjce.asn1.oiw.OIWObjectIdentifiers;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequest;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequestInfo;
import cn.org.bjca.mssp.msspjce.asn1.x500.X500Name;
import cn.org.bjca.mssp.msspjce.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.mssp.msspjce.asn1.x509.SubjectPublicKeyInfo;
import cn.org.bjca.mssp.msspjce.asn1.x9.X9ObjectIdentifiers;
import cn.org.bjca.mssp.msspjce.jce.provider.MSSPProvider;
import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.exception.CossException;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.KeyGenerator;

/**
 * 协同签名的客户端部分。客户端密钥材料由申请证书时保存的随机数与PIN码而来（见 KeyUtil 与 CertGenTask），
 * PIN码由密码键盘、指纹或免密确认（_RANDOM_PIN）传入。SM2 按服务端签名参数计算 "R;S;V"
 * （与 CertGenTask 的 reqcert 一致）；RSA 以 genkey 时发给服务端的客户端公钥点为密钥材料计算
 * 客户端部分签名。服务端完成签名。离线证书的密钥在本地生成，私钥以PIN码加密保存，离线签名不经服务端。
 */
public class CryptoUtils {

    static {
        // The provider is looked up by name first, so one that is already installed is kept rather
        // than added again.
        if (Security.getProvider("MSSP") == null) {
            Security.addProvider(new MSSPProvider());
        }
    }

    /**
     * @param certKey   本地证书字段，如 _SM2_SIGN_CERT
     * @param randomKey 本地随机数字段，如 _SM2_SIGN_RANDOM
     * @param dataType  HASH_DATA 时 data 为摘要，否则为原文，均为 Base64
     * @return SM2 为 "R;S;V"，RSA 为 Base64 的客户端部分签名
     */
    public static String buildSignature(Context context, String certKey, String randomKey, String algoPolicy,
                                        String dataType, String data, String signParame, String msspId, String pin)
            throws CossException {
        String appId = SignetCossApiCore.getInstance().getAppId();
        UserInfoStore store = UserInfoStore.getInstance(context);
        String random = store.getUserInfo(msspId, appId, randomKey);
        String cert = store.getUserInfo(msspId, appId, certKey);
        // Both the random value and the certificate must exist for this user and app, otherwise
        // the call fails with 0x14300001.
        if (ByteEncoder.isEmpty(random) || ByteEncoder.isEmpty(cert)) {
            throw new CossException("0x14300001", "本地无证书");
        }
        // A null algoPolicy throws NullPointerException here, outside the try, so it is not
        // wrapped as CossException.
        String algo = algoPolicy.toUpperCase().trim();
        try {
            PublicKey publicKey = readCertificate(cert).getPublicKey();
            byte[] hash;
            // Any dataType containing HASH, in any case, means data is already the digest. A null
            // or any other dataType means raw content, which is hashed with the algorithm's
            // digest.
            if (dataType != null && dataType.toUpperCase().contains("HASH")) {
                hash = ByteEncoder.decode(data);
            } else {
                hash = digest(algo, publicKey, ByteEncoder.decode(data));
            }
            // The share is the Base64 text from KeyUtil.keyMaterial, built from the stored random
            // value and the PIN, decoded to bytes.
            byte[] share = ByteEncoder.decode(KeyUtil.keyMaterial(random, pin));
            // Any policy containing SM2 takes this branch, and every other policy falls through to
            // the RSA path.
            if (algo.contains("SM2")) {
                // SM2 needs the server's sign parameters. Without them the call fails with
                // 0x12100000 before any signing.
                if (ByteEncoder.isEmpty(signParame)) {
                    throw new CossException("0x12100000", "参数异常 :缺少签名参数");
                }
                byte[][] rsv = SEMSM2Util.semsign2(EncodeUtil.base64Decode(signParame), share, hash);
                // R, S and V are each Base64 encoded and joined in that order with ";".
                return EncodeUtil.base64Encode(rsv[0]) + ";" + EncodeUtil.base64Encode(rsv[1]) + ";"
                        + EncodeUtil.base64Encode(rsv[2]);
            }
            // The RSA key material is what genkey sent the server as the client secret (CertGenTask).
            String rsaAlgo = (algo.contains("SHA1") ? "sha1" : "sha256") + "withrsa";
            // A policy containing SHA1 selects sha1withrsa, and anything else selects
            // sha256withrsa, so "RSA" alone signs with SHA-256. The share's SM2 public point is
            // passed along with the certificate's encoded public key and the hash.
            return EncodeUtil.base64Encode(ASymUtil.semSign(rsaAlgo, SEMSM2Util.generateSM2PublicKeyPoint(share),
                    publicKey.getEncoded(), hash));
        } catch (CossException e) {
            // CossExceptions pass through unchanged so their error codes survive. Other exceptions
            // become a CossException that carries only the message.
            throw e;
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        }
    }

    /**
     * 签名算法对原文的摘要：SM2 为 SM3(Z || 原文)，RSA 为 SHA1 或 SHA256
     */
    private static byte[] digest(String algo, PublicKey publicKey, byte[] data) {
        // For example, "SM2" hashes with SM3 over Z and the data using the certificate key,
        // "RSA-SHA1" uses SHA1, and "RSA" or any other policy uses SHA256.
        if (algo.toUpperCase().contains("SM2")) {
            return SEMSM2Util.sm3ForSM2(publicKey, data);
        }
        return CipherUtil.hash(algo.toUpperCase().contains("SHA1") ? "SHA1" : "SHA256", data);
    }

    /**
     * 离线证书的密钥：本地生成 RSA 或 SM2 密钥对及其证书请求
     *
     * @param subject 如 "C=CN;CN=张三;UID=..."
     * @return [0] Base64 的 PKCS#10 请求，[1] 以PIN码加密的私钥
     */
    public static String[] createOfflineRequest(Context context, String algo, int keyLength, String subject, String pin)
            throws CossException {
        // Any algo containing RSA produces an RSA key with a SHA1withRSA request. Anything else
        // produces an SM2 key whose request is signed with SM2 and labelled sm2_with_SM3.
        boolean rsa = algo.toUpperCase().contains("RSA");
        try {
            KeyPairGenerator generator = rsa ? KeyPairGenerator.getInstance("RSA") : KeyPairGenerator.getInstance("SM2", "MSSP");
            // keyLength is passed through unchanged, so it must be a size the chosen generator
            // accepts.
            generator.initialize(keyLength);
            KeyPair pair = generator.genKeyPair();
            // The request info carries the subject, the public key as SubjectPublicKeyInfo and no
            // attributes. Its DER encoding is what gets signed.
            CertificationRequestInfo info = new CertificationRequestInfo(new X500Name(subject),
                    new SubjectPublicKeyInfo(ASN1Sequence.getInstance(pair.getPublic().getEncoded())), null);
            Signature signer = Signature.getInstance(rsa ? "SHA1withRSA" : "SM2", "MSSP");
            signer.initSign(pair.getPrivate());
            signer.update(info.getEncoded());
            CertificationRequest request = new CertificationRequest(info, new AlgorithmIdentifier(
                    rsa ? OIWObjectIdentifiers.sha1WithRSA : X9ObjectIdentifiers.sm2_with_SM3), new DERBitString(signer.sign()));
            // The PKCS#8 private key is Base64 encoded and then encrypted with the PIN, and only
            // that encrypted form is returned.
            return new String[]{ByteEncoder.encode(request.getEncoded()),
                    CryptoUtil.encrypt(context, pin, ByteEncoder.encode(pair.getPrivate().getEncoded()))};
        } catch (CossException e) {
            throw e;
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        }
    }

    /**
     * 离线签名：以PIN码解密本地离线私钥（randomKey 字段），按 algoPolicy 签署原文
     *
     * @return [0] Base64 的签名值，[1] 原文的 Base64 摘要（签名记录上传时用）
     */
    public static String[] signOffline(Context context, String msspId, String certKey, String randomKey, String algoPolicy,
                                       byte[] data, String pin) throws CossException {
        String appId = SignetCossApiCore.getInstance().getAppId();
        UserInfoStore store = UserInfoStore.getInstance(context);
        try {
            // The randomKey field holds the PIN-encrypted private key from createOfflineRequest. A
            // wrong PIN usually surfaces as a CossException from decryption or key parsing.
            byte[] key = ByteEncoder.decode(CryptoUtil.decrypt(context, pin, store.getUserInfo(msspId, appId, randomKey)));
            PrivateKey privateKey = KeyFactory.getInstance(algoPolicy.toUpperCase().contains("RSA") ? "RSA" : "SM2", "MSSP")
                    .generatePrivate(new PKCS8EncodedKeySpec(key));
            // algoPolicy is used verbatim as the MSSP signature algorithm name, so it must be a
            // name that provider accepts.
            Signature signer = Signature.getInstance(algoPolicy, "MSSP");
            signer.initSign(privateKey);
            signer.update(data);
            PublicKey publicKey = readCertificate(store.getUserInfo(msspId, appId, certKey)).getPublicKey();
            // The digest uses the certificate's public key, so for SM2 it includes the Z value, as
            // digest does for the online path.
            return new String[]{ByteEncoder.encode(signer.sign()), ByteEncoder.encode(digest(algoPolicy, publicKey, data))};
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        }
    }

    /**
     * 文档签署：用签名证书对 Base64 摘要计算客户端部分签名
     */
    public static byte[] signDocuHash(Context context, String algo, String hash, String pin, String msspId)
            throws CossException {
        boolean rsa = algo.toUpperCase().contains("RSA");
        // The certificate and random fields follow the algorithm. dataType is fixed to HASH_DATA,
        // so the given hash is signed without hashing it again.
        String signature = buildSignature(context, rsa ? "_RSA_SIGN_CERT" : "_SM2_SIGN_CERT",
                rsa ? "_RSA_SIGN_RANDOM" : "_SM2_SIGN_RANDOM", algo, "HASH_DATA", hash, null, msspId, pin);
        return ByteEncoder.decode(signature);
    }

    /**
     * 二维码中的签名任务ID为其 UTF-8 文本的 Base64；无法解码时返回 null
     */
    public static String parseSignJobId(String content) {
        try {
            // Invalid Base64 throws IllegalArgumentException, which is caught and turned into
            // null. Content that decodes to no text also gives null.
            String id = new String(ByteEncoder.decode(content), "UTF-8");
            return ByteEncoder.isEmpty(id) ? null : id;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 在 AndroidKeyStore 中生成指纹加密PIN码所用的 AES 密钥 "mytestkey"+id
     */
    public static void prepareFingerprintKey(Handler handler, String id) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded, with null parameters, before it can be
            // used.
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The key is AES-CBC with PKCS7 padding, usable for both encryption and decryption,
            // and using it does not require user authentication.
            keyGenerator.init(new KeyGenParameterSpec.Builder("mytestkey" + id,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(false)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            // Failures are reported to the handler rather than thrown, so the method returns
            // normally either way.
            CossUtils.showErrorAndNotify(new CossException(e.getMessage()), handler);
        }
    }

    private static X509Certificate readCertificate(String cert) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509", "MSSP");
        // The certificate string is Base64 of the encoded certificate and is parsed by the MSSP
        // provider.
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(ByteEncoder.decode(cert)));
    }
}
