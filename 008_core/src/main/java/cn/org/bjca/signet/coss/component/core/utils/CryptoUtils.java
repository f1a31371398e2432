package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import cn.org.bjca.mssp.clientalg.util.ASymUtil;
import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.clientalg.util.SEMSM2Util;
import cn.org.bjca.mssp.msspjce.jce.provider.MSSPProvider;
import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.exception.CossException;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.KeyGenerator;

/**
 * 协同签名的客户端部分。客户端密钥材料由申请证书时保存的随机数与PIN码而来（见 KeyUtil 与 CertGenTask），
 * PIN码由密码键盘、指纹或免密确认（_RANDOM_PIN）传入。SM2 按服务端签名参数计算 "R;S;V"
 * （与 CertGenTask 的 reqcert 一致）；RSA 以 genkey 时发给服务端的客户端公钥点为密钥材料计算
 * 客户端部分签名。服务端完成签名。
 */
public class CryptoUtils {

    static {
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
        if (ByteEncoder.isEmpty(random) || ByteEncoder.isEmpty(cert)) {
            throw new CossException("0x14300001", "本地无证书");
        }
        String algo = algoPolicy.toUpperCase().trim();
        try {
            PublicKey publicKey = readCertificate(cert).getPublicKey();
            byte[] hash;
            if (dataType != null && dataType.toUpperCase().contains("HASH")) {
                hash = ByteEncoder.decode(data);
            } else if (algo.contains("SM2")) {
                hash = SEMSM2Util.sm3ForSM2(publicKey, ByteEncoder.decode(data));
            } else {
                hash = CipherUtil.hash(algo.contains("SHA1") ? "SHA1" : "SHA256", ByteEncoder.decode(data));
            }
            byte[] share = ByteEncoder.decode(KeyUtil.keyMaterial(random, pin));
            if (algo.contains("SM2")) {
                if (ByteEncoder.isEmpty(signParame)) {
                    throw new CossException("0x12100000", "参数异常 :缺少签名参数");
                }
                byte[][] rsv = SEMSM2Util.semsign2(EncodeUtil.base64Decode(signParame), share, hash);
                return EncodeUtil.base64Encode(rsv[0]) + ";" + EncodeUtil.base64Encode(rsv[1]) + ";"
                        + EncodeUtil.base64Encode(rsv[2]);
            }
            // The RSA key material is what genkey sent the server as the client secret (CertGenTask).
            String rsaAlgo = (algo.contains("SHA1") ? "sha1" : "sha256") + "withrsa";
            return EncodeUtil.base64Encode(ASymUtil.semSign(rsaAlgo, SEMSM2Util.generateSM2PublicKeyPoint(share),
                    publicKey.getEncoded(), hash));
        } catch (CossException e) {
            throw e;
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
        String signature = buildSignature(context, rsa ? "_RSA_SIGN_CERT" : "_SM2_SIGN_CERT",
                rsa ? "_RSA_SIGN_RANDOM" : "_SM2_SIGN_RANDOM", algo, "HASH_DATA", hash, null, msspId, pin);
        return ByteEncoder.decode(signature);
    }

    /**
     * 二维码中的签名任务ID为其 UTF-8 文本的 Base64；无法解码时返回 null
     */
    public static String parseSignJobId(String content) {
        try {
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
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder("mytestkey" + id,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(false)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            CossUtils.showErrorAndNotify(new CossException(e.getMessage()), handler);
        }
    }

    private static X509Certificate readCertificate(String cert) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509", "MSSP");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(ByteEncoder.decode(cert)));
    }
}
