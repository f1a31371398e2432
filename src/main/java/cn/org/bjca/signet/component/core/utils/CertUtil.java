/*
 * Client-side helpers for a signing scheme in which the device holds only derived key material.
 * Key material is rebuilt from the device ID, a per-user random kept in UserInfoDao under an "aux"
 * field name, and a PIN or stored random PIN; it is then SHA1-hashed, or turned into an SM2 point
 * for non-RSA fields. fillP10Response calls computePinCipher, which writes a fresh random under
 * aux. The signing paths (semSign, batchSign, fillPinParams) later read that random through
 * deriveKeyMaterial, so enrollment has to run first and rerunning it changes the key material.
 * Separately, sm4Encrypt and sm4Decrypt share a static SM4 key built lazily from device and config
 * data, and createAndroidKey creates an AES key in AndroidKeyStore.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import cn.org.bjca.mssp.clientalg.util.ASymUtil;
import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.clientalg.util.SEMSM2Util;
import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.mssp.msspjce.jce.provider.MSSPProvider;
import cn.org.bjca.signet.component.core.bean.params.CertParamRsa;
import cn.org.bjca.signet.component.core.bean.params.CertParamSm2;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.RsaP10ParamBean;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.params.Sm2P10ParamBean;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * All members are static; the only mutable shared state is sm4Key, which the two SM4 methods
 * share.
 */
public final class CertUtil implements CoreConstants {

    /**
     * Joins the device ID and the seed in initSm4Key, e.g. "dev" + "#" + "seed".
     */
    private static String SEPARATOR = "#";
    /**
     * Length passed to GenRandomKey for per-user randoms, SM2 randoms and per-item randoms in
     * batchSign.
     */
    private static int DEFAULT_KEY_SIZE = 32;
    /**
     * First 16 bytes of the 20-byte SHA1 digest become the SM4 key; the same length is used for a
     * newly generated _RANDOM_PIN.
     */
    private static final int SM4_KEY_LENGTH = 16;
    /**
     * Null until initSm4Key runs. Two threads may both build it, and each gets the same bytes
     * while the device ID and stored seed stay unchanged.
     */
    private static volatile byte[] sm4Key = null;
    private static final String SM4_CIPHER_TRANSFORMATION = "SM4/CBC/PKCS5Padding";
    private static final String SM4_ALGORITHM = "SM4";
    /**
     * One fixed IV is used for both encrypt and decrypt, so ciphertext from sm4Encrypt decrypts
     * with sm4Decrypt on the same device.
     */
    private static byte[] SM4_IV = {0x0f, 0x0e, 0x0d, 0x0c, 0x0b, 0x0a, 0x09, 0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01, 0x00};

    static{
        // Runs once on class load so that the "MSSP" provider name used by the CertificateFactory
        // and Cipher lookups below resolves.
        Security.addProvider(new MSSPProvider());
    }

    /*
     * 在AndroidKeyStore中生成AES密钥(CBC/PKCS7Padding),别名为"mytestkey"+alias
     */
    public static void createAndroidKey(Handler hander, String alias) {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator;
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The keystore must be loaded before use; loading with null is how AndroidKeyStore is
            // initialised.
            ks.load(null);

            // The entry alias is "mytestkey" followed by the caller's alias, and the key may only
            // encrypt and decrypt.
            KeyGenParameterSpec.Builder aes = new KeyGenParameterSpec.Builder("mytestkey" + alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            // The key is usable without the user unlocking or authenticating.
            aes.setUserAuthenticationRequired(false);
            aes.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            aes.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            keyGenerator.init(aes.build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            // Failures are reported through the Handler and not thrown, so the caller gets no
            // exception and cannot tell from the return whether a key exists.
            SignetCoreUtils.reportErrorAndSend(new SignetException(e.getMessage()), hander);
        }

    }

    public static byte[] semSign(Context applicationContext, String algorithm, String data, String pin, String userId) throws SignetException {
        // The name is matched case-insensitively and must contain RSA or SM2, one of SHA1, SHA256
        // or SM3, and WITH; any other name throws.
        if (!algorithm.toUpperCase().trim().contains("RSA") && !algorithm.toUpperCase().trim().contains("SM2")) {
            throw new SignetException("参数异常 :" + algorithm);
        }
        if (!algorithm.toUpperCase().trim().contains("SHA1") && !algorithm.toUpperCase().trim().contains("SHA256")&& !algorithm.toUpperCase().trim().contains("SM3")) {
            throw new SignetException("参数异常 :" + algorithm);
        }
        if (!algorithm.toUpperCase().trim().contains("WITH")) {
            throw new SignetException("参数异常 :" + algorithm);
        }
        // Puts the digest first, so "RSAwithSHA256" becomes "SHA256WITHRSA" and "sm2withsm3"
        // becomes "SM3WITHSM2". Names already starting with the digest keep their original case
        // until the lowercasing at the semSign call.
        if (algorithm.toUpperCase().trim().startsWith("RSA") || algorithm.toUpperCase().trim().startsWith("SM2")) {
            String tempStr = algorithm.toUpperCase().trim().split("WITH")[1] + "WITH" + algorithm.toUpperCase().trim().split("WITH")[0];
            algorithm = tempStr;
        }
        // Only the SIGN certificate and random are used here; batchSign is the path that can pick
        // AUTH.
        final String foo = algorithm.toUpperCase().trim().contains("RSA") ? "_RSA_SIGN_CERT" : "_SM2_SIGN_CERT";
        String signCert = UserInfoDao.getInstance(applicationContext).getField(userId, foo);
        // Names the UserInfoDao field holding the per-user random that computePinCipher stored at
        // enrollment.
        String aux = algorithm.toUpperCase().trim().contains("RSA") ? "_RSA_SIGN_RANDOM" : "_SM2_SIGN_RANDOM";
        byte[] signBefore = StringUtils.decodeBase64(data);
        try {
            byte[] cBuffer = EncodeUtil.base64Decode(signCert);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cBuffer));
            PublicKey pk = cert.getPublicKey();
            // Rebuilds the same key material computePinCipher hashed at enrollment, so a wrong PIN
            // gives different bytes and not an immediate error.
            byte[] pin02 = deriveKeyMaterial(applicationContext, userId, pin, aux);

            byte[] signBefore2 = null;
            if (algorithm.toUpperCase().trim().contains("SHA1")) {
                signBefore2 = new byte[20];
                System.arraycopy(signBefore, signBefore.length - 20, signBefore2, 0, 20);
            } else if (algorithm.toUpperCase().trim().contains("SHA256") || algorithm.toUpperCase().trim().contains("SM3")) {
                signBefore2 = new byte[32];
                System.arraycopy(signBefore, signBefore.length - 32, signBefore2, 0, 32);
            }
            byte[] sign = ASymUtil.semSign(algorithm.toLowerCase().trim(), pin02, pk.getEncoded(), signBefore2);
            return sign;
        } catch (Exception e) {
            // Certificate parsing, copy and signing failures all surface as SignetException
            // carrying only the message.
            throw new SignetException(e.getMessage());
        }
    }


    public static List<SignDataInfos> batchSign(Context applicationContext, List<SignDataInfos> data, String algorithm,String SignTyp,String shaFlag, String userId, String pin) throws SignetException {
        if (!algorithm.toUpperCase().trim().contains("RSA") && !algorithm.toUpperCase().trim().contains("SM2")) {
            throw new SignetException("参数异常 :" + algorithm);
        }
        if (!algorithm.toUpperCase().trim().contains("SHA1") && !algorithm.toUpperCase().trim().contains("SHA256")&& !algorithm.toUpperCase().trim().contains("SM3")) {
            throw new SignetException("参数异常 :" + algorithm);
        }
        if (!algorithm.toUpperCase().trim().contains("WITH")) {
            throw new SignetException("参数异常 :" + algorithm);
        }
        if (algorithm.toUpperCase().trim().startsWith("RSA") || algorithm.toUpperCase().trim().startsWith("SM2")) {
            String tempStr = algorithm.toUpperCase().trim().split("WITH")[1] + "WITH" + algorithm.toUpperCase().trim().split("WITH")[0];
            algorithm = tempStr;
        }
        String foo = "";
        String aux = "";
        try {
            if (algorithm.toUpperCase().trim().contains("RSA")) {
                // A SignTyp of "AUTH" in any case selects the auth certificate and random; every
                // other value selects the sign ones.
                foo = SignTyp.equalsIgnoreCase("AUTH")?"_RSA_AUTH_CERT":"_RSA_SIGN_CERT";
                aux = SignTyp.equalsIgnoreCase("AUTH")?"_RSA_AUTH_RANDOM":"_RSA_SIGN_RANDOM";
            } else if (algorithm.toUpperCase().trim().contains("SM2")) {
                foo = SignTyp.equalsIgnoreCase("AUTH")?"_SM2_AUTH_CERT":"_SM2_SIGN_CERT";
                aux = SignTyp.equalsIgnoreCase("AUTH")?"_SM2_AUTH_RANDOM":"_SM2_SIGN_RANDOM";
            }
            // The certificate is read once and reused for every item.
            String signCert = UserInfoDao.getInstance(applicationContext).getField(userId, foo);
            // Items are updated in place, and the list returned is the one passed in.
            for (int i = 0; i < data.size(); i++) {
                SignDataInfos mid = data.get(i);
                // A fresh random is drawn for each item; the SM2 branch passes it to calckG.
                byte[] randomByte = SymKeyUtil.GenRandomKey(DEFAULT_KEY_SIZE);
                byte[] srcs = null;
                // With "CLEAR_DATA" the item's data is raw and is hashed here; any other flag
                // treats the decoded data as an already computed digest.
                if(shaFlag.equalsIgnoreCase("CLEAR_DATA")) {
                    randomByte = SymKeyUtil.GenRandomKey(DEFAULT_KEY_SIZE);
                    if (algorithm.toUpperCase().trim().contains("RSA")) {
                        // Strips the key type to get the digest name, e.g. "SHA256WITHRSA" becomes
                        // "SHA256".
                        String h3 = algorithm.toUpperCase().trim().replace("WITH", "").replace("RSA", "").trim();
                        srcs = CipherUtil.hash(h3, StringUtils.decodeBase64(mid.getData()));
                    }else if (algorithm.toUpperCase().trim().contains("SM2")){
                        CertificateFactory cf = CertificateFactory.getInstance("X509", "MSSP");
                        Certificate cert = cf.generateCertificate(new ByteArrayInputStream(StringUtils.decodeBase64(signCert)));
                        // For SM2, the digest is computed by sm3ForSM2, which takes the
                        // certificate's public key along with the data.
                        srcs = SEMSM2Util.sm3ForSM2(cert.getPublicKey(), StringUtils.decodeBase64(mid.getData()));
                    }
                }else {
                    srcs = StringUtils.decodeBase64(mid.getData());
                }
                if(algorithm.toUpperCase().trim().contains("RSA")) {
                    byte[] cBuffer = EncodeUtil.base64Decode(signCert);
                    CertificateFactory cf = CertificateFactory.getInstance("X.509", "MSSP");
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cBuffer));
                    PublicKey pk = cert.getPublicKey();
                    byte[] pin02 = deriveKeyMaterial(applicationContext, userId, pin, aux);
                    byte[] srcs2 = null;
                    if (algorithm.toUpperCase().trim().contains("SHA1") ) {
                        srcs2 = new byte[20];
                        // A null digest from the hashing step is reported with the hash error
                        // code.
                        if(srcs == null){
                            throw new SignetException("0x12200000","hash calculate error");
                        }
                        System.arraycopy(srcs, srcs.length - 20, srcs2, 0, 20);
                    }else if (algorithm.toUpperCase().trim().contains("SHA256") ) {
                        srcs2 = new byte[32];
                        if(srcs == null){
                            throw new SignetException("0x12200000","hash calculate error");
                        }
                        System.arraycopy(srcs, srcs.length - 32, srcs2, 0, 32);
                    }
                    // Same key derivation and call shape as semSign, but the digest may come from
                    // local hashing.
                    byte[] sign = ASymUtil.semSign(algorithm.toLowerCase().trim(), pin02, pk.getEncoded(), srcs2);
                    mid.setSignature(EncodeUtil.base64Encode(sign));
                }else{
                    SEMSM2Util.calckG(randomByte);
                    byte[] pin02 = deriveKeyMaterial(applicationContext, userId, pin, aux);
                    // signParame holds Base64 data from the item, which is combined with the
                    // derived key and digest to give three outputs.
                    byte[][] out = SEMSM2Util.semsign2(EncodeUtil.base64Decode(mid.getSignParame()), pin02, srcs);
                    EncodeUtil.base64Encode(pin02);
                    String sigPart0 = EncodeUtil.base64Encode(out[0]);
                    String sigPart1 = EncodeUtil.base64Encode(out[1]);
                    String sigPart2 = EncodeUtil.base64Encode(out[2]);
                    // The three parts are Base64-encoded and joined with ';', the layout
                    // buildSignature later splits.
                    mid.setSignature(sigPart0 + ";" + sigPart1 + ";" + sigPart2);
                }
            }
            return data;
        } catch (Exception e) {
            // Items handled before a failure keep the signatures already set on them.
            throw new SignetException(e.getMessage());
        }
    }


    public static void fillP10Response(Context applicationContext, String policyId, String pinData, String userid, Map<String, String> mapPinCert, CertPolicy certPolicy) throws SignetException {
        // _RANDOM_PIN is created once per user and stored, so later calls, including
        // fillPinParams, reuse the same value.
        String randomPin = UserInfoDao.getInstance(applicationContext).getField(userid, "_RANDOM_PIN");
        if(StringUtils.isBlank(randomPin)){
            randomPin = StringUtils.encodeBase64(SymKeyUtil.GenRandomKey(SM4_KEY_LENGTH));
            UserInfoDao.getInstance(applicationContext).updateField(userid, "_RANDOM_PIN", randomPin);
        }
        // Under "USE_PIN" the user's PIN feeds key derivation; otherwise the stored random PIN
        // does, so no PIN is needed later.
        String usePin = certPolicy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")?pinData:randomPin;
        if(certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")){
            CertParamRsa certParamRsa = new CertParamRsa();
            String aux = certPolicy.getSignType().equalsIgnoreCase("AUTH")?"_RSA_AUTH_RANDOM":"_RSA_SIGN_RANDOM";
            // policyId is passed as computePinCipher's deviceId and used as the OTP key. This call
            // overwrites the stored random under aux.
            String encpin = computePinCipher(applicationContext,userid, aux, policyId,usePin);
            certParamRsa.setEncPin(encpin);
            // The output map goes from policy id to the Base64 of the parameter bean's JSON.
            // Policies with neither RSA nor SM2 add nothing.
            mapPinCert.put(certPolicy.getId(), StringUtils.encodeBase64(JsonUtils.toJson2(certParamRsa).getBytes()));
        }else if(certPolicy.getAlgoPolicy().equalsIgnoreCase("SM2")){
            CertParamSm2 certParamSm2 = new CertParamSm2();
            String aux = certPolicy.getSignType().equalsIgnoreCase("AUTH")?"_SM2_AUTH_RANDOM":"_SM2_SIGN_RANDOM";
            byte[] randomByte = SymKeyUtil.GenRandomKey(DEFAULT_KEY_SIZE);
            // The Base64 round trip gives back the same bytes.
            byte[] translateBeforeRandom = StringUtils.decodeBase64(StringUtils.encodeBase64(randomByte));
            byte[] o = SEMSM2Util.calckG(translateBeforeRandom);
            String ret1 = StringUtils.encodeBase64(o);
            certParamSm2.setSm2Parame(ret1);
            String encpin = computePinCipher(applicationContext,userid, aux, policyId,usePin);
            // For SM2 the PIN cipher travels in the sm2PubKey field, next to the calckG output in
            // sm2Parame.
            certParamSm2.setSm2PubKey(encpin);
            mapPinCert.put(certPolicy.getId(), StringUtils.encodeBase64(JsonUtils.toJson2(certParamSm2).getBytes()));
        }
    }

    public static void fillPinParams(Context applicationContext, String userid, String pinData, Map<String, String> mapPinCert, CertPolicy certPolicy, Map<String, String> responseCertDataMap) throws SignetException {
        String randomPin = UserInfoDao.getInstance(applicationContext).getField(userid, "_RANDOM_PIN");
        if(StringUtils.isBlank(randomPin)){
            randomPin = StringUtils.encodeBase64(SymKeyUtil.GenRandomKey(SM4_KEY_LENGTH));
            UserInfoDao.getInstance(applicationContext).updateField(userid, "_RANDOM_PIN", randomPin);
        }
        // Picks the PIN the same way as fillP10Response, so deriveKeyMaterial can reproduce the
        // enrollment input.
        String usePin = certPolicy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")?pinData:randomPin;
        if(certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")){
            // Here mapPinCert carries the JSON parameters for each policy id, read back by id.
            RsaP10ParamBean paramBean = JsonUtils.fromJson2(mapPinCert.get(certPolicy.getId()), RsaP10ParamBean.class);
            String aux = certPolicy.getSignType().equalsIgnoreCase("SIGN")?"_RSA_SIGN_RANDOM":"_RSA_AUTH_RANDOM";
            // "TEXT" makes buildSignature SHA1-hash the TBS request before signing.
            String signature = buildSignature(applicationContext, userid, aux, usePin, paramBean.getRsaSignAlg(), "TEXT", paramBean.getRsaTBSCertReq(), paramBean.getRsaServerSign(), paramBean.getRsaPubKey());
            // The TBS request and the combined signature are packed into the Base64 request stored
            // under the policy id.
            String certReq = packCertRequest(paramBean.getRsaSignAlg(), paramBean.getRsaTBSCertReq(), signature);
            responseCertDataMap.put(certPolicy.getId(), certReq);
        }else if(certPolicy.getAlgoPolicy().equalsIgnoreCase("SM2")){
            Sm2P10ParamBean paramBean = JsonUtils.fromJson2(mapPinCert.get(certPolicy.getId()), Sm2P10ParamBean.class);
            String aux = certPolicy.getSignType().equalsIgnoreCase("SIGN")?"_SM2_SIGN_RANDOM":"_SM2_AUTH_RANDOM";
            String signature = buildSignature(applicationContext, userid, aux, usePin, "SM2", "TEXT", paramBean.getSm2TBSCertReq(), paramBean.getSm2ServerSign(), paramBean.getSm2ServerPubKey());
            String certReq = packCertRequest("SM2", paramBean.getSm2TBSCertReq(), signature);
            responseCertDataMap.put(certPolicy.getId(), certReq);
        }
    }

    /**
     * deviceId here receives the value used as the OTP key, which fillP10Response supplies as
     * policyId; the actual device ID is read at the next line.
     */
    private static String computePinCipher(Context applicationContext, String userUid, String aux,String deviceId, String Pin) throws SignetException{
        String deviceIdString = DeviceInfo2.getDeviceId2(applicationContext);
        // The suffix is added only when KEY_SEED_RANDOM is non-blank. deriveKeyMaterial and
        // initSm4Key apply the same rule, and a mismatch would derive different keys.
        if (!StringUtils.isBlank(ConfigPrefs.readDefaultPreference(applicationContext, "KEY_SEED_RANDOM"))) {
            deviceIdString += "SIGNET_SDK2.1";
        }
         byte[] part01 = deviceIdString.getBytes();
        byte[] part02 = StringUtils.decodeBase64(StringUtils.encodeBase64(SymKeyUtil.GenRandomKey(DEFAULT_KEY_SIZE)));
        byte[] part03 = Pin.getBytes();
        // The random is stored before use so that deriveKeyMaterial can read it back under the
        // same aux.
        UserInfoDao.getInstance(applicationContext).updateField(userUid, aux, StringUtils.encodeBase64(part02));
        // For RSA fields this yields a 20-byte SHA1 digest; for others it yields an SM2 point
        // derived from that digest.
        byte[] part = hashConcat(aux,part01, part02, part03);
        byte[] cipher = null;
        if (aux.contains("RSA")) {
            cipher = encryptWithOtp(deviceId, part);
        }
        if (aux.contains("SM2")) {
            // For SM2 fields, hashConcat has already produced a point, and
            // generateSM2PublicKeyPoint is applied again to it before encryption.
            byte[] sm2Key = SEMSM2Util.generateSM2PublicKeyPoint(part);
            cipher = encryptWithOtp(deviceId, sm2Key);
        }
        return StringUtils.encodeBase64(cipher);
    }

    // 拼接三段数据后做SHA1摘要,非RSA时再转换为SM2公钥点
    private static byte[] hashConcat(String aux, byte[] part01, byte[] part02, byte[] part03) {

        // The order is device ID, stored random, then PIN. For example, 16 + 32 + 6 bytes give a
        // 54-byte buffer, and any reordering changes the digest.
        byte[] sm2K = new byte[part01.length + part02.length + part03.length];
        System.arraycopy(part01, 0, sm2K, 0, part01.length);
        System.arraycopy(part02, 0, sm2K, part01.length, part02.length);
        System.arraycopy(part03, 0, sm2K, part01.length + part02.length, part03.length);

        byte[] part = null;
        if (aux.contains("RSA")) {
            part = CipherUtil.hash("SHA1", sm2K);
        } else {
            byte[] tempHash = CipherUtil.hash("SHA1", sm2K);
            byte[] sm2Key = SEMSM2Util.generateSM2PublicKeyPoint(tempHash);
            part = sm2Key;
        }
        return part;
    }

    private static byte[] encryptWithOtp(String deviceId, byte[] part) throws SignetException{
        try {
            // The OTP key is the raw bytes of the deviceId string.
            byte[] pin = SymKeyUtil.encryptByOTP(deviceId.getBytes(), part);
            return pin;
        } catch (Exception e) {
        	throw new SignetException(e.getMessage());
        }
    }

    private static String buildSignature( Context applicationContext, String userid, String aux, String clientRandom, String algorithm, String shaFlag, String data, String clientSign, String certData) throws SignetException{
        byte[] part02 = null;
        // "HASH" means the data is already a digest; anything else, such as "TEXT", SHA1-hashes
        // the decoded data.
        if(shaFlag.equalsIgnoreCase("HASH")) {
            part02 = StringUtils.decodeBase64(data);
        }else{
            part02 = CipherUtil.hash("SHA1", StringUtils.decodeBase64(data));
        }
        byte[] signature = null;
        if (algorithm.contains("RSA")) {
            try {
                // certData is passed as the public key bytes. The client's signature part is then
                // merged with the other party's part by combileRSASign.
                byte[] rsaSign = ASymUtil.semSign(algorithm, deriveKeyMaterial(applicationContext, userid, clientRandom, aux), StringUtils.decodeBase64(certData), part02);
                signature = ASymUtil.combileRSASign(rsaSign, StringUtils.decodeBase64(clientSign), StringUtils.decodeBase64(certData));
            } catch (Exception e) {
                throw new SignetException(e.getMessage());
            }
        } else {
            String c = clientSign;
            // The other party's SM2 signature comes as three ';'-separated parts, which are passed
            // as the bytes of each text part without Base64 decoding. Fewer than three parts
            // throws an index exception that is not wrapped.
            String[] megs = c.split(";");

            signature = SEMSM2Util.clientSemSign(megs[0].getBytes(), megs[1].getBytes(), megs[2].getBytes(), deriveKeyMaterial(applicationContext, userid, clientRandom, aux), StringUtils.decodeBase64(certData));
        }
        return StringUtils.encodeBase64(signature);
    }

    private static byte[] deriveKeyMaterial(Context applicationContext, String userid, String clientRandom, String aux) throws SignetException{
        // Reads the random that computePinCipher stored under aux; if it has been regenerated
        // since, the derived key changes.
        String part02Base64 = UserInfoDao.getInstance(applicationContext).getField(userid, aux);
        String part01 = DeviceInfo2.getDeviceId2(applicationContext);
        if (!StringUtils.isBlank(ConfigPrefs.readDefaultPreference(applicationContext, "KEY_SEED_RANDOM"))) {
            part01 += "SIGNET_SDK2.1";
        }
        byte[] part02 = part01.getBytes();
        byte[] part03 = StringUtils.decodeBase64(part02Base64);
        byte[] part04 = clientRandom.getBytes();
        // The result equals the value computePinCipher passed to OTP encryption: a SHA1 digest for
        // RSA fields, an SM2 point otherwise.
        byte[] derivedKey = hashConcat(aux, part02, part03, part04);
        return derivedKey;
    }

    private static String packCertRequest(String algorithm, String data, String certData) throws SignetException{
        byte[] destData = null;
        try {
            if (algorithm.contains("RSA")) {
                destData = ASymUtil.packCertReq(StringUtils.decodeBase64(data), StringUtils.decodeBase64(certData));
            } else {
                destData = SEMSM2Util.packCertReq(StringUtils.decodeBase64(data), StringUtils.decodeBase64(certData));
            }
            return StringUtils.encodeBase64(destData);
        } catch (Exception e) {
        	// Every packing failure becomes the same fixed message, and the original cause is
        	// dropped.
        	throw new SignetException("Client Cipher Error");
        }

    }


    public static String sm4Encrypt(Context applicationContext, String message) throws SignetException {
        // The key is built before the blank check, so even an empty message triggers
        // initialisation.
        if (sm4Key == null) {
            initSm4Key(applicationContext);
        }
        // Blank input returns "" without encrypting, and sm4Decrypt maps blank input to "" in the
        // same way.
        if (StringUtils.isBlank(message)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(SM4_CIPHER_TRANSFORMATION, "MSSP");
            Key key = new SecretKeySpec(sm4Key, SM4_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(SM4_IV));
            // Uses the platform default charset, matching the new String in sm4Decrypt.
            byte[] encryptData = cipher.doFinal(message.getBytes());

            return StringUtils.encodeBase64(encryptData);
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }
    }

    public static String sm4Decrypt(Context applicationContext, String message) throws SignetException {
        if (sm4Key == null) {
            initSm4Key(applicationContext);
        }
        if (StringUtils.isBlank(message)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(SM4_CIPHER_TRANSFORMATION, "MSSP");
            Key key = new SecretKeySpec(sm4Key, SM4_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(SM4_IV));
            byte[] decryptData = cipher.doFinal(StringUtils.decodeBase64(message));

            // A wrong key or corrupted input makes doFinal throw, usually on padding, which is
            // rewrapped as SignetException.
            return new String(decryptData);
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }
    }

    private static void initSm4Key(Context applicationContext) {
        // Both SEED_RANDOM and the device ID affect the key, so changing either makes earlier
        // ciphertext undecryptable.
        String seedRandom = ConfigPrefs.readConfig(applicationContext, "SEED_RANDOM");
        String deviceIdString = DeviceInfo2.getDeviceId2(applicationContext);
        if (!StringUtils.isBlank(ConfigPrefs.readDefaultPreference(applicationContext, "KEY_SEED_RANDOM"))) {
            deviceIdString += "SIGNET_SDK2.1";
        }
        byte[] sourceBytes = (deviceIdString + SEPARATOR + seedRandom).getBytes();
        // SHA1 gives 20 bytes; the first 16 become the key.
        byte[] sourceHash = CipherUtil.hash("SHA1", sourceBytes);

        byte[] keyBytes = new byte[SM4_KEY_LENGTH];
        System.arraycopy(sourceHash, 0, keyBytes, 0, SM4_KEY_LENGTH);
        sm4Key = keyBytes;
    }

    public static String randomHex(int length) {
        // Returns the Base64 text of the random value GenRandomKey produces for this length.
        return StringUtils.encodeBase64(SymKeyUtil.GenRandomKey(length));
    }
}
