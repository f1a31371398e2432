/*
 * Signs data offline with a locally cached certificate and key, checks the signature against the
 * certificate, and writes a record of it to external storage. run() reads the algorithm, data
 * type, data and sign type from the Bundle and picks the cached certificate for the current MSSP
 * user. It then computes or accepts the digest, signs through CertRequestSigner, and verifies the
 * result with the certificate's public key before saving. On success the certificate and signature
 * go into ResultSession.dataMap and message 2110 is sent; a SignetException at any step is
 * reported through the Handler instead.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import cn.org.bjca.mssp.clientalg.util.ByteArrayUtil;
import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.clientalg.util.SEMSM2Util;
import cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util.SM2Util;
import cn.org.bjca.mssp.msspjce.jce.provider.MSSPProvider;
import cn.org.bjca.signet.component.core.bean.params.OfflineSignStoreBean;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.CertRequestSigner;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;

/**
 * Performs offline electronic signature operations.
 *
 * <p>This task handles offline digital signing using stored certificates
 * and cached offline keys. Supports both RSA and SM2 signature algorithms.</p>
 *
 */
public final class OfflineSignTask implements BundleKeys, Runnable {

    private Context context;
    private Handler handler;
    private String signerId;
    private Bundle params;

    static {
        // Registering the MSSP provider once, when the class loads, is what lets the "X509"/"MSSP"
        // certificate factory below be found.
        Security.addProvider(new MSSPProvider());
    }

    @SuppressWarnings("unused")
    private OfflineSignTask() {
    }

    public OfflineSignTask(Context context, Handler handler, Bundle bundle, String signerId) {
        this.context = context;
        this.handler = handler;
        this.params = bundle;
        this.signerId = signerId;

        AuthDialogs.showProgress(context);
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    public final void run() {

        try {
            String signatureAlgo = params.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
            String hashAlgo = "";
            String hashType = params.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE");
            String signData = params.getString("BUNDLE_KEY_OFFLINE_SIGN_TEXT");
            String signType = params.getString("BUNDLE_KEY_ADD_SIGN_TYPE");
            String signCert = "";

            String userId = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");

            String offlineType = "";
            // The user field is chosen from the algorithm family and the sign type. For example,
            // "SHA256withRSA" with type "AUTH" gives _RSA_OFFLINE_AUTH_CERT, and any type other
            // than AUTH selects the SIGN certificate. An algorithm that names neither RSA nor SM2
            // leaves the field name empty.
            if (signatureAlgo.contains("RSA")) {
                if (signType.equalsIgnoreCase("AUTH")) {
                    offlineType = "_RSA_OFFLINE_AUTH_CERT";
                } else {
                    offlineType = "_RSA_OFFLINE_SIGN_CERT";
                }
            } else if (signatureAlgo.contains("SM2")) {
                if (signType.equalsIgnoreCase("AUTH")) {
                    offlineType = "_SM2_OFFLINE_AUTH_CERT";
                } else {
                    offlineType = "_SM2_OFFLINE_SIGN_CERT";
                }
            }

            signCert = UserInfoDao.getInstance(context).getField(userId, offlineType);

            // A blank cached certificate stops the task with code 0x14300001 before any signing.
            if (StringUtils.isBlank(signCert)) {
                throw new SignetException("0x14300001", "本地无证书");
            }

            Certificate cert = null;
            try {
                CertificateFactory sf = CertificateFactory.getInstance("X509", "MSSP");
                cert = sf.generateCertificate(new ByteArrayInputStream(StringUtils.decodeBase64(signCert)));
            } catch (Exception e) {
                throw new SignetException(e.getMessage());
            }
            String hash = "";
            // With data type "HASH" the caller's text is already taken as the base64 digest;
            // otherwise the digest is computed here from the UTF-8 bytes of the text.
            if (hashType.equalsIgnoreCase("HASH")) {
                hash = signData;
            } else {
                try {
                    if (signatureAlgo.contains("SM3")) {
                        // For SM3 algorithms the digest mixes in the certificate's public key
                        // point rather than hashing the text alone.
                        hash = StringUtils.encodeBase64(SM2Util.SM3ForSignature(signData.getBytes("utf-8"), SEMSM2Util.getPoint(cert.getPublicKey())));
                    } else {
                        // The hash name is the part before "with", so "SHA256withRSA" gives
                        // "SHA256"; the split is case-sensitive.
                        hashAlgo = signatureAlgo.split("with")[0];
                        hash = StringUtils.encodeBase64(CipherUtil.hash(hashAlgo, signData.getBytes("utf-8")));
                    }
                } catch (Exception e) {
                    throw new SignetException(e.getMessage());
                }
            }

            String signature = "";

            try {

                // The stored key field mirrors the certificate field, so _SM2_OFFLINE_SIGN_CERT
                // becomes _SM2_OFFLINE_SIGN_RANDOM.
                String addSignType = offlineType.replace("_CERT", "_RANDOM");
                // The signer receives the original text, not the digest; the digest computed above
                // is used only to verify the returned signature.
                signature = CertRequestSigner.signWithStoredKey(context, signData, signatureAlgo, signerId, userId, addSignType);
                if (addSignType.contains("SM2")) {
                    boolean verify = SEMSM2Util.verify(cert.getPublicKey(),
                            StringUtils.decodeBase64(signature),
                            StringUtils.decodeBase64(hash));
                    if (!verify) {
                        throw new SignetException("offlineSign SM2 verify signature error");
                    }
                } else if (addSignType.contains("RSA")) {
                    /* 用公钥还原签名中的填充数据，与本地填充后的摘要比对 */
                    RSAPublicKey rsaPublicKey = (RSAPublicKey) cert.getPublicKey();
                    BigInteger n = rsaPublicKey.getModulus();
                    BigInteger signatureValue = EncodeUtil.byteArray2BigInteger(StringUtils.decodeBase64(signature));
                    // Raising the signature to 65537 modulo n recovers the padded block the signer
                    // produced. It is written out below at the modulus byte length, for example
                    // 256 bytes for a 2048-bit key.
                    BigInteger paddedSign = signatureValue.modPow(BigInteger.valueOf(65537), n);
                    String hashAl = signatureAlgo.split("with")[0];
                    byte[] psc = EncodeUtil.bigInteger2ByteArray(paddedSign, (n.bitLength() + 7) / 8);
                    byte[] hashTemp = StringUtils.decodeBase64(hash);
                    if (hashAl.equalsIgnoreCase("sha1")) {
                        byte[] asnTemp;
                        // A bare 20-byte SHA-1 digest gets the fixed 15-byte header from asn1 in
                        // front of it, giving 35 bytes. Input that is already 35 bytes is used as
                        // is, and any other length is rejected.
                        if (hashTemp.length == 20) {
                            String asn1 = "3021300906052b0e03021a05000414";
                            asnTemp = EncodeUtil.bigInteger2ByteArray(new BigInteger(asn1, 16));
                            byte[] digestInfo = new byte[35];
                            System.arraycopy(asnTemp, 0, digestInfo, 0, 15);
                            System.arraycopy(hashTemp, 0, digestInfo, 15, 20);
                            hashTemp = digestInfo;
                        } else if (hashTemp.length != 35) {
                            throw new RuntimeException("hash length error,length=" + hashTemp.length);
                        }
                    } else if (hashAl.equalsIgnoreCase("sha256")) {
                        byte[] asnTemp;
                        // The same rule holds for SHA-256: 32 bytes gain the 19-byte header to
                        // make 51, 51 bytes pass unchanged, and other lengths are rejected.
                        if (hashTemp.length == 32) {
                            String asn1 = "3031300d060960864801650304020105000420";
                            asnTemp = EncodeUtil.bigInteger2ByteArray(new BigInteger(asn1, 16));
                            byte[] digestInfo = new byte[51];
                            System.arraycopy(asnTemp, 0, digestInfo, 0, 19);
                            System.arraycopy(hashTemp, 0, digestInfo, 19, 32);
                            hashTemp = digestInfo;
                        } else if (hashTemp.length != 51) {
                            throw new RuntimeException("hash length error,length=" + hashTemp.length);
                        }
                    } else {
                        throw new RuntimeException("hash alg not support");
                    }
                    // Verification pads the encoded digest to the key size and compares it byte
                    // for byte with the recovered block; a mismatch fails the task.
                    byte[] padHash = CertRequestSigner.padForKeySize(hashTemp, n.bitLength());
                    if (!ByteArrayUtil.equalValue(psc, padHash)) {
                        throw new SignetException("offlineSign RSA verify signature error");
                    }

                }
            } catch (Exception e) {
                // Any failure in signing or verification, including the runtime errors above, is
                // rewrapped as a SignetException carrying only its message, so the outer catch
                // reports it.
                throw new SignetException(e.getMessage());
            }

            /* save to local */
            OfflineSignStoreBean offlineSignStoreBean = new OfflineSignStoreBean();
            offlineSignStoreBean.setAlgoPolicy(signatureAlgo);
            offlineSignStoreBean.setHash(hash);
            offlineSignStoreBean.setSignatrue(signature);
            offlineSignStoreBean.setSignCert(signCert);
            offlineSignStoreBean.setSignDate(new Date().getTime());

            String appId = ConfigPrefs.readConfig(context, "APP_ID");
            String offlineData = JsonUtils.toJson2(offlineSignStoreBean);
            // Records are grouped by app id and by the first nine characters of the user id, with
            // one file per signature named after its millisecond timestamp.
            String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + ApiPaths.offlineCachePath
                    + "/" + appId + "/" + userId.substring(0, 9)
                    + "/" + offlineSignStoreBean.getSignDate() + ".txt";
            File sign = new File(cachePath);
            FileOutputStream fos = null;
            try {
                // FileOutputStream creates or truncates the file itself, so the code does not
                // depend on the result of createNewFile.
                sign.createNewFile();
                fos = new FileOutputStream(sign);
                fos.write(offlineData.getBytes("utf-8"));
            } catch (Exception e) {
                throw new SignetException(e.getMessage());
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    throw new SignetException(e.getMessage());
                }
            }

            // The receiver of message 2110 reads these four entries back as the offline result.
            ResultSession.dataMap.put("ERR_CODE", "0x00000000");
            ResultSession.dataMap.put("ERR_MSG", "成功");
            ResultSession.dataMap.put("OFFLINE_CERT", signCert);
            ResultSession.dataMap.put("OFFLINE_SIGNATURE", signature);

            SignetCoreUtils.sendMessage(2110, null, this.handler);
        } catch (SignetException e) {
            SignetCoreUtils.reportErrorAndSend(e, this.handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
    }
}
