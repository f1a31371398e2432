/*
 * Handles client-side key derivation, signing, certificate-request building and local SM4
 * encryption for a user whose signing key is shared with a server. fillCertParam, through
 * encryptPinWithCert, creates a random seed for each key name, caches it in CacheManager under the
 * userId, and sends a PIN-derived value encrypted with the caller's credential. Later,
 * buildP10Request, signData and signDataList rebuild the same seed with deriveSeedKey from device
 * info, that cached random and a PIN. They therefore depend on the same device info, flag
 * preference and PIN as enrollment. The SM4 key is a shared static derived lazily on first use.
 */
package cn.org.bjca.signet.component.core.util;

import android.content.Context;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import cn.org.bjca.mssp.clientalg.util.ASymUtil;
import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.clientalg.util.SEMSM2Util;
import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.component.core.bean.params.CertParamRsa;
import cn.org.bjca.signet.component.core.bean.params.CertParamSm2;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.RsaP10ParamBean;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.params.Sm2P10ParamBean;
import cn.org.bjca.signet.component.core.cache.CacheManager;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.exception.SignetException;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every member is static; the only mutable state is the lazily derived SM4 key shared across all
 * callers.
 */
public class SignetCrypto implements CoreConstants.CertParam {

    /**
     * Joins device info and the configured seed in initSm4Key; changing it changes the derived SM4
     * key, and data encrypted before could no longer be decrypted.
     */
    public static final String SEPARATOR = "#";

    /**
     * Count of random bytes made in encryptPinWithCert; randomString returns them Base64-encoded
     * and the caller decodes them back to 32 raw bytes.
     */
    public static final int RANDOM_LENGTH=32;

    /**
     * initSm4Key keeps only the first 16 bytes of the 20-byte SHA-1 digest it computes.
     */
    private static final int KEY_SIZE = 16; // SM4密钥大小（128位）
    //SM4 key
    private static volatile byte[] sm4Key = null;
    /**
     * Looked up from the provider named "MSSP"; CBC with PKCS5 padding makes every ciphertext a
     * multiple of 16 bytes.
     */
    private static final String SM4_TRANSFORMATION = "SM4/CBC/PKCS5Padding";
    private static final String SM4_ALGORITHM = "SM4";

    /**
     * Fixed 16-byte IV used by both sm4Encrypt and sm4Decrypt; the two must use the same value or
     * decryption fails or yields wrong text.
     */
    private static byte[] SM4_IV=new byte[] { 0x0F, 0x0E, 0x0D, 0x0C, 0x0B, 0x0A, 0x09, 0x08,
            0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01, 0x00 };

    static {
        // Registers the provider when the class loads, because the SM4 cipher and the certificate
        // parsing below ask for "MSSP" by name and would throw NoSuchProviderException otherwise.
        java.security.Security.addProvider(new cn.org.bjca.mssp.msspjce.jce.provider.MSSPProvider());
    }


    /**
     * Creates an AES key in Android KeyStore whose alias is "mytestkey" plus random, usable for
     * CBC encryption and decryption with PKCS7 padding and no user authentication; the key is not
     * returned, only reachable later by that alias.
     */
    public static void generateKeystoreKey(Handler handler,String random){
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // The AndroidKeyStore instance must be loaded with a null parameter before it can be
            // used.
            keyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("mytestkey"+random,
                    KeyProperties.PURPOSE_ENCRYPT |
                    KeyProperties.PURPOSE_DECRYPT);
            builder.setUserAuthenticationRequired(false);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();

        }catch (Exception e){
            // Failures are not rethrown; the caller learns of them only through the message sent
            // to handler.
            ErrorHandler.handleErrorAndNotify(new SignetException(e.getMessage()),handler);
        }
    }

    //数字签名
    public static byte[] signData(Context context,String algoType,String info, String random, String userID) throws SignetException {
        // The three checks are case-insensitive substring tests: algoType must name RSA or SM2,
        // one of SHA1, SHA256 or SM3, and contain WITH, so both "sha256WithRSA" and
        // "RSAwithSHA256" pass.
        if(!algoType.toUpperCase().trim().contains("RSA") && !algoType.toUpperCase().trim().contains("SM2")){
            throw new SignetException("参数异常 :  :" + algoType);
        }
        if(!algoType.toUpperCase().trim().contains("SHA1") && !algoType.toUpperCase().trim().contains("SHA256") && !algoType.toUpperCase().trim().contains("SM3")){
            throw new SignetException("参数异常 :  :" + algoType);
        }
        if(!algoType.toUpperCase().trim().contains("WITH")){
            throw new SignetException("参数异常 :  :" + algoType);
        }
        String signData = "";
        // Reorders key-first names into digest-first form, e.g. "rsawithsha1" becomes
        // "SHA1WITHRSA"; names that already start with the digest keep their original case until
        // lowercased for semSign.
        if (algoType.toUpperCase().trim().startsWith("RSA") || algoType.toUpperCase().trim().startsWith("SM2")) {
            String[] tempArr = algoType.toUpperCase().trim().split("WITH");
            algoType = tempArr[1] + "WITH" + tempArr[0];
        }

        // Only the sign certificate and sign seed are used here; the auth pair is chosen only in
        // signDataList.
        String certKeyName = algoType.toUpperCase().trim().contains("RSA") ? "_RSA_SIGN_CERT"
                : "_SM2_SIGN_CERT";
        String randomKeyName = algoType.toUpperCase().trim().contains("RSA") ? "_RSA_SIGN_RANDOM"
                : "_SM2_SIGN_RANDOM";

        // The certificate is cached Base64 under userID and is parsed below only to get the public
        // key handed to semSign.
        String certData = CacheManager.getInstance(context).get(userID, certKeyName);


        byte[] mfactor = null;
        // Only the trailing digest bytes of info are used: the last 20 for SHA1, the last 32 for
        // SHA256 or SM3. Longer input is accepted; shorter input makes arraycopy throw, which
        // surfaces as a SignetException.
        byte[] hashData = ValidationUtils.decodeBase64(info);
        try {
            byte[] certBytes = EncodeUtil.base64Decode(certData);
            X509Certificate cert = null;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) factory
                    .generateCertificate(new ByteArrayInputStream(certBytes));
            PublicKey pk = cert.getPublicKey();

           // Here the random argument plays the PIN role in deriveSeedKey, so it must equal the
           // PIN used when the seed random was cached.
           byte[] ramdomData = deriveSeedKey(context,userID, random,randomKeyName);

            byte[] hashByteMsg= null;

            if (algoType.toUpperCase().trim().contains("SHA1")){
                hashByteMsg = new byte[20];
                System.arraycopy(hashData, hashData.length - 20, hashByteMsg, 0, 20);
            }else if (algoType.toUpperCase().trim().contains("SHA256") || algoType.toUpperCase().trim().contains("SM3")){
                hashByteMsg = new byte[32];
                System.arraycopy(hashData, hashData.length - 32, hashByteMsg, 0, 32);
            }
            // The algorithm name reaches semSign lowercased, e.g. "sha256withrsa".
            return ASymUtil.semSign(algoType.toLowerCase().trim(),
                ramdomData,
                pk.getEncoded(), hashByteMsg);
        } catch (Exception e) {
            // Every failure, including certificate parsing and array-index errors, is rewrapped
            // carrying only the original message.
            throw new SignetException(e.getMessage());
        }
    }

    //批量签名
    public static List<SignDataInfos> signDataList(Context context,
                                                   List<SignDataInfos> list,
                                                   String algoType,
                                                   String signType,
                                                   String inType,
                                                   String userID,
                                                   String random) throws SignetException
    {
        // Same validation and key-first to digest-first reordering as signData.
        if(!algoType.toUpperCase().trim().contains("RSA") && !algoType.toUpperCase().trim().contains("SM2")){
            throw new SignetException("参数异常 :  :" + algoType);
        }
        if(!algoType.toUpperCase().trim().contains("SHA1") && !algoType.toUpperCase().trim().contains("SHA256") && !algoType.toUpperCase().trim().contains("SM3")){
            throw new SignetException("参数异常 :  :" + algoType);
        }
        if(!algoType.toUpperCase().trim().contains("WITH")){
            throw new SignetException("参数异常 :  :" + algoType);
        }
        String signData = "";
        if (algoType.toUpperCase().trim().startsWith("RSA") || algoType.toUpperCase().trim().startsWith("SM2")) {
            String[] tempArr = algoType.toUpperCase().trim().split("WITH");
            algoType = tempArr[1] + "WITH" + tempArr[0];
        }

        String certKeyName="";
        String randomKeyName="";
        try {
            // signType "AUTH" in any case selects the auth certificate and seed; every other value
            // selects the sign pair.
            if(algoType.toUpperCase().trim().contains("RSA")){
                certKeyName=signType.equalsIgnoreCase("AUTH")?"_RSA_AUTH_CERT":"_RSA_SIGN_CERT";
                randomKeyName=signType.equalsIgnoreCase("AUTH")?"_RSA_AUTH_RANDOM":"_RSA_SIGN_RANDOM";
            }else if(algoType.toUpperCase().trim().contains("SM2")){
                certKeyName=signType.equalsIgnoreCase("AUTH")?"_SM2_AUTH_CERT":"_SM2_SIGN_CERT";
                randomKeyName=signType.equalsIgnoreCase("AUTH")?"_SM2_AUTH_RANDOM":"_SM2_SIGN_RANDOM";
            }
            String certData = CacheManager.getInstance(context).get(userID, certKeyName);

            byte[] mFactor =null;

            for (int index = 0; index < list.size(); index++) {
                SignDataInfos input = list.get(index);
                byte[] hashMsg = null;
                //计算原文HASH
                byte[] cmacKeyData=SymKeyUtil.GenRandomKey(32);
                // inType "CLEAR_DATA" means each item's data is raw content hashed here; any other
                // value means the data is already a digest.
                if(inType.equalsIgnoreCase("CLEAR_DATA")){
                    byte[] hash=null;
                    cmacKeyData=SymKeyUtil.GenRandomKey(32);
                    if(algoType.toUpperCase().trim().contains("RSA")){
                        // The digest name comes from stripping WITH and RSA, e.g. "SHA256WITHRSA"
                        // gives "SHA256".
                        hash= CipherUtil.hash(algoType.toUpperCase().trim().replace("WITH","").replace("RSA","").trim(), ValidationUtils.decodeBase64(input.getData()));
                    }else if(algoType.toUpperCase().trim().contains("SM2")){
                        X509Certificate cert = null;
                        byte[] certBytes = ValidationUtils.decodeBase64(certData);
                        CertificateFactory factory = CertificateFactory.getInstance("X509", "MSSP");
                        cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certBytes));
                        PublicKey pubKey = cert.getPublicKey();
                        // For SM2 the certificate's public key is passed to sm3ForSM2 together
                        // with the data, so the digest depends on the key as well as the content.
                        hash=SEMSM2Util.sm3ForSM2(pubKey, ValidationUtils.decodeBase64(input.getData()));
                    }
                    hashMsg=hash;
                }else {
                    hashMsg= ValidationUtils.decodeBase64(input.getData());
                }
                // The RSA path stores one Base64 signature per item; the SM2 path stores a
                // three-part signature.
                if (algoType.toUpperCase().trim().contains("RSA")) {
                    byte[] certBytes = EncodeUtil.base64Decode(certData);
                    X509Certificate cert = null;
                    CertificateFactory factory = CertificateFactory.getInstance("X.509", "MSSP");
                    cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certBytes));
                    PublicKey pk = cert.getPublicKey();

                    // The seed depends only on the cached random, device info and random, so it is
                    // the same on every iteration.
                    byte[] ramdomData = deriveSeedKey(context,userID, random,randomKeyName);

                    byte[] seed = null;
                    byte[] hashByteMsg = null;

                    if (algoType.toUpperCase().trim().contains("SHA1")) {
                        hashByteMsg = new byte[20];
                        if (hashMsg == null) {
                            throw new SignetException("0x12200000","hash calculate error");
                        }
                        // As in signData, only the trailing 20 or 32 bytes of the digest are
                        // signed.
                        System.arraycopy(hashMsg, hashMsg.length - 20, hashByteMsg,
                                0, 20);
                    } else if (algoType.toUpperCase().trim().contains("SHA256")) {
                        hashByteMsg = new byte[32];
                        if (hashMsg == null) {
                            throw new SignetException("0x12200000","hash calculate error");
                        }
                        System.arraycopy(hashMsg, hashMsg.length - 32, hashByteMsg,
                                0, 32);
                    }

                    byte[] result = ASymUtil.semSign(algoType.toLowerCase()
                                    .trim(), ramdomData, pk.getEncoded(),
                            hashByteMsg);
                    input.setSignature(EncodeUtil.base64Encode(result));
                } else {
                    byte[] gakz;

                    gakz = SEMSM2Util.calckG(cmacKeyData);

                    byte[] ramdomData = deriveSeedKey(context,userID, random,randomKeyName);

                    // semsign2 takes the item's Base64-decoded signParame, the seed and the
                    // digest, and returns three byte arrays.
                    byte[][] roz = SEMSM2Util.semsign2(
                            EncodeUtil.base64Decode(input.getSignParame()), ramdomData, hashMsg);

                    byte[] eId = ramdomData;

                    String eids = EncodeUtil.base64Encode(eId);
                    String R = EncodeUtil.base64Encode(roz[0]);
                    String O = EncodeUtil.base64Encode(roz[1]);
                    String Z = EncodeUtil.base64Encode(roz[2]);
                    // Parts are Base64 strings joined by ";" in R;O;Z order, the same separator
                    // combineSignature splits server data on.
                    input.setSignature(R + ";" + O + ";" + Z);
                }
            }
            // Items are filled in place and the same list is returned; an exception stops the
            // loop, leaving earlier items already signed.
            return list;
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }
    }

    /**
     * Adds one Base64 JSON entry to paramList under the policy id, carrying the encrypted
     * PIN-derived value, plus an SM2 parameter for SM2 policies.
     */
    public static void fillCertParam(Context context,String algBase64,String signPin,String userId, Map<String, String> paramList,CertPolicy certPolicy) throws SignetException {
        CacheManager cacheManager = CacheManager.getInstance(context);
        // A random 16-byte PIN is made once per user and cached, so this method and
        // buildP10Request derive from the same value.
        String pin = cacheManager.get(userId, "_RANDOM_PIN");
        if(ValidationUtils.isNullOrEmpty(pin)){
            pin=randomString(16);
            cacheManager.put(userId, "_RANDOM_PIN", pin);
        }
        //优先使用策略多使用pin
        String signPinData = certPolicy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")?signPin:pin;
        // Policies whose algorithm is neither RSA nor SM2 (case-insensitive) leave paramList
        // unchanged.
        if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
            CertParamRsa certParamRsa = new CertParamRsa();
            // encryptPinWithCert caches a fresh seed random under the chosen name, replacing any
            // earlier one, so seeds built from the old random can no longer be rebuilt.
            certParamRsa.setEncPin(encryptPinWithCert(context,userId,certPolicy.getSignType().equalsIgnoreCase("AUTH")?"_RSA_AUTH_RANDOM":"_RSA_SIGN_RANDOM",algBase64,signPinData));
            paramList.put(certPolicy.getId(), ValidationUtils.encodeBase64(JsonUtils.toJson2(certParamRsa).getBytes()));
        }else if(certPolicy.getAlgoPolicy().equalsIgnoreCase("SM2")){
            CertParamSm2 certParamSm2 = new CertParamSm2();
            String randomString = certPolicy.getSignType().equalsIgnoreCase("AUTH")?"_SM2_AUTH_RANDOM":"_SM2_SIGN_RANDOM";
            // sm2Parame comes from calckG over a fresh 32-byte random that is not stored.
            certParamSm2.setSm2Parame(ValidationUtils.encodeBase64(SEMSM2Util.calckG(ValidationUtils.decodeBase64(randomString(32)))));
            certParamSm2.setSm2PubKey(encryptPinWithCert(context,userId,randomString,algBase64,signPinData));
            paramList.put(certPolicy.getId(), ValidationUtils.encodeBase64(JsonUtils.toJson2(certParamSm2).getBytes()));
        }
    }

    /**
     * Needs fillCertParam to have run first for the same user and policy, since it reads the
     * cached PIN and seed random; respPayload maps each policy id to the server's JSON reply.
     */
    public static void buildP10Request(Context context, String userID, String signPin, Map<String, String> respPayload, CertPolicy certPolicy, Map<String,String> resultMap) throws SignetException {
        CacheManager cacheManager = CacheManager.getInstance(context);
        String pin = cacheManager.get(userID, "_RANDOM_PIN");
        if(ValidationUtils.isNullOrEmpty(pin)){
            pin=randomString(16);
            cacheManager.put(userID, "_RANDOM_PIN", pin);
        }
        //优先使用策略多使用pin
        String signPinData = certPolicy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")?signPin:pin;
        //组装p10请求
        if (certPolicy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
            RsaP10ParamBean p10ParamBean = JsonUtils.fromJson2(respPayload.get(certPolicy.getId()), RsaP10ParamBean.class);
            // Here "SIGN" selects the sign seed and any other value the auth seed, while
            // fillCertParam tests for "AUTH"; signType values other than SIGN and AUTH therefore
            // map differently in the two methods.
            String combinedSignatureRSA = combineSignature(context,userID,
                    certPolicy.getSignType().equalsIgnoreCase("SIGN")?"_RSA_SIGN_RANDOM":"_RSA_AUTH_RANDOM",
                    signPinData, p10ParamBean.getRsaSignAlg(),
                    "TEXT",
                    p10ParamBean.getRsaTBSCertReq(), p10ParamBean.getRsaServerSign(), p10ParamBean.getRsaPubKey());
            // The request is built from the server's to-be-signed data and the combined signature,
            // then stored Base64 under the policy id.
            String p10Rsa = packCertRequest(p10ParamBean.getRsaSignAlg(), p10ParamBean.getRsaTBSCertReq(), combinedSignatureRSA);
            resultMap.put(certPolicy.getId(), p10Rsa);
        }else if(certPolicy.getAlgoPolicy().equalsIgnoreCase("SM2")){
            Sm2P10ParamBean sm2P10ParamBean = JsonUtils.fromJson2(respPayload.get(certPolicy.getId()), Sm2P10ParamBean.class);
            String combinedSignatureSM2 = combineSignature(context,userID,
                    certPolicy.getSignType().equalsIgnoreCase("SIGN")?"_SM2_SIGN_RANDOM":"_SM2_AUTH_RANDOM",
                    signPinData, "SM2",
                    "TEXT",
                    sm2P10ParamBean.getSm2TBSCertReq(), sm2P10ParamBean.getSm2ServerSign(), sm2P10ParamBean.getSm2ServerPubKey());
            String p10Sm2 = packCertRequest("SM2", sm2P10ParamBean.getSm2TBSCertReq(), combinedSignatureSM2);
            resultMap.put(certPolicy.getId(), p10Sm2);
        }
    }


    /**
     * Generates and caches the seed random for keyName, derives a hash from device info, that
     * random and the PIN, and OTP-encrypts it with CredD.
     */
    private static String encryptPinWithCert(Context context,String userId,String keyName,String CredD,String pin) throws SignetException {
        String deviceInfo = SignetHelper.buildDeviceInfo(context);
        // A non-empty KEY_SEED_RANDOM preference appends a fixed suffix to device info;
        // deriveSeedKey and initSm4Key repeat this rule and must stay in step with it.
        String flag = SignetConfig.getPreference(context, "KEY_SEED_RANDOM");
        if(!ValidationUtils.isNullOrEmpty(flag)){
            deviceInfo=deviceInfo+"SIGNET_SDK2.1";
        }
        //生产各种随机数以及必要的数据
        byte[] hardWareBuf = deviceInfo.getBytes();
        byte[] randomBuf = ValidationUtils.decodeBase64(randomString(RANDOM_LENGTH));//取RANDOM_LENGTH长度的随机数(32)
        byte[] pinBuf = pin.getBytes();
        // 要把生产的随机数存起来
        CacheManager.getInstance(context).put(userId, keyName, ValidationUtils.encodeBase64(randomBuf));
        // 然后计算 SHA-1 摘要
        byte[] hashMsg = deriveKeyHash(keyName,hardWareBuf, randomBuf, pinBuf);
        byte[] pinEnc = null;
        // Key names are matched by substring; for SM2 names generateSM2PublicKeyPoint is applied
        // here to a value it already produced inside deriveKeyHash.
        if(keyName.contains("RSA")){
            pinEnc = otpEncrypt(CredD,hashMsg);
        }
        if(keyName.contains("SM2")){
            byte[] pointBuf = SEMSM2Util.generateSM2PublicKeyPoint(hashMsg);
            pinEnc = otpEncrypt(CredD,pointBuf);
        }
        return ValidationUtils.encodeBase64(pinEnc);
    }

    /**
     * Hashes deviceInfo, randomPart and secretPart concatenated in that order. For example, 40
     * bytes of device info, 32 random bytes and a 16-byte PIN give 88 bytes, whose SHA-1 is 20
     * bytes. RSA names return that digest; other names map it through generateSM2PublicKeyPoint.
     */
    private static byte[] deriveKeyHash(String keyName,byte[] deviceInfo,byte[] randomPart,byte[] secretPart){
        byte[] combined=new byte[deviceInfo.length+randomPart.length+secretPart.length];
        System.arraycopy(deviceInfo,0,combined,0,deviceInfo.length);
        System.arraycopy(randomPart,0,combined,deviceInfo.length, randomPart.length);
        System.arraycopy(secretPart,0,combined,deviceInfo.length+randomPart.length, secretPart.length);
        byte[] hashMsg;
        if (keyName.contains("RSA")) {
            hashMsg = CipherUtil.hash("SHA1", combined);
        } else {
            hashMsg = SEMSM2Util.generateSM2PublicKeyPoint(CipherUtil.hash("SHA1", combined));
        }
        return hashMsg;
    }


    private static byte[] otpEncrypt(String CredD,byte[] secret) throws SignetException {
        try {
            // CredD is turned into bytes with the platform default charset before being used as
            // the OTP key material.
            return SymKeyUtil.encryptByOTP(CredD.getBytes(), secret);
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }
    }

    @SuppressWarnings("WeakerAccess")
    private static String combineSignature(Context context,
                                     String userId,String randomKeyName,
                                     String pin,String algo,
                                     String inputType,
                                     String data,
                                     String signedInfo,
                                     String serverPublicKey) throws SignetException {
        byte[] eSign = null;
        byte[] ePin = null;

        // inputType "HASH" uses the decoded data as the digest; any other value hashes it with
        // SHA-1. buildP10Request always passes "TEXT".
        if(inputType.equalsIgnoreCase("HASH")){
            ePin = ValidationUtils.decodeBase64(data);
        }else {
            ePin = CipherUtil.hash("SHA1", ValidationUtils.decodeBase64(data));
        }
        if(algo.contains("RSA")) {
            try {
                // The client's part is signed with the rebuilt seed, then combileRSASign merges it
                // with the server's signature using the server public key.
                eSign = ASymUtil.semSign(algo, deriveSeedKey(context,userId,pin,randomKeyName), ValidationUtils.decodeBase64(serverPublicKey), ePin);
                eSign = ASymUtil.combileRSASign(eSign, ValidationUtils.decodeBase64(signedInfo), ValidationUtils.decodeBase64(serverPublicKey));
            } catch (Exception e) {
                throw new SignetException(e.getMessage());
            }
        }else{
            // signedInfo must hold three ";"-separated parts, whose string bytes go to
            // clientSemSign without Base64 decoding; fewer parts throw an index error that is not
            // wrapped.
            String[] roz = signedInfo.split(";");
            eSign = SEMSM2Util.clientSemSign(roz[0].getBytes(),roz[1].getBytes(),roz[2].getBytes(),deriveSeedKey(context,userId,pin,randomKeyName),ValidationUtils.decodeBase64(serverPublicKey));
        }
        return ValidationUtils.encodeBase64(eSign);
    }

    /**
     * Rebuilds the hash that encryptPinWithCert derived at enrollment, using the random cached
     * under randomKeyName; any change in device info, flag or PIN gives a different seed.
     */
    private static byte[] deriveSeedKey(Context context,String userId,String pin,String randomKeyName) throws SignetException {
        CacheManager cacheManager = CacheManager.getInstance(context);
        String secretRandom = cacheManager.get(userId,randomKeyName);
        String deviceInfo = SignetHelper.buildDeviceInfo(context);
        String flag = SignetConfig.getPreference(context, "KEY_SEED_RANDOM");
        if(!ValidationUtils.isNullOrEmpty(flag)){
            deviceInfo=deviceInfo+"SIGNET_SDK2.1";
        }
        return deriveKeyHash(randomKeyName,deviceInfo.getBytes(),ValidationUtils.decodeBase64(secretRandom),pin.getBytes());
    }

    /**
     * Any library failure here becomes the generic message "Client Cipher Error", and the original
     * cause is dropped.
     */
    private static String packCertRequest(String algo, String tbsCertReq, String signedInfo) throws SignetException {
            try {
                byte[] p10 = null;
                if(algo.contains("RSA")) {
                    p10 = ASymUtil.packCertReq(ValidationUtils.decodeBase64(tbsCertReq), ValidationUtils.decodeBase64(signedInfo));
                }else{
                    p10 = SEMSM2Util.packCertReq(ValidationUtils.decodeBase64(tbsCertReq), ValidationUtils.decodeBase64(signedInfo));
                }
                return ValidationUtils.encodeBase64(p10);
            }catch (Exception e){
                throw new SignetException("Client Cipher Error");
            }

    }

    /**
     * The key is derived on first use; because the null check is not synchronized, concurrent
     * first calls may each derive it, and they produce the same bytes from the same inputs.
     */
    public static String sm4Encrypt(Context context, String plainData) throws SignetException {
        if(sm4Key == null){
            initSm4Key(context);
        }

        // Null or empty input returns "" without encryption, and sm4Decrypt mirrors this, so ""
        // round-trips.
        if(ValidationUtils.isNullOrEmpty(plainData)){
            return "";
        }
        try {
            Cipher cipher = null;

            cipher = Cipher.getInstance(SM4_TRANSFORMATION,"MSSP");
            SecretKeySpec key = new SecretKeySpec(sm4Key, SM4_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key,new IvParameterSpec(SM4_IV));
            // Text is encoded with the default charset, matching the new String in sm4Decrypt.
            return ValidationUtils.encodeBase64(cipher.doFinal(plainData.getBytes()));
        }catch (Exception e){
            throw new SignetException(e.getMessage());
        }
    }

    /**
     * Decryption works only with the same device info, SEED_RANDOM config and flag as at
     * encryption time; otherwise the key differs and doFinal throws, rethrown as SignetException.
     */
    public static String sm4Decrypt(Context context, String encryptData) throws SignetException {
        if(sm4Key == null){
            initSm4Key(context);
        }

        if(ValidationUtils.isNullOrEmpty(encryptData)){
            return "";
        }
        try {
            Cipher cipher = null;

            cipher = Cipher.getInstance(SM4_TRANSFORMATION,"MSSP");
            SecretKeySpec key = new SecretKeySpec(sm4Key, SM4_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key,new IvParameterSpec(SM4_IV));
            byte[] plainText = cipher.doFinal(ValidationUtils.decodeBase64(encryptData));
            return new String(plainText);
        }catch (Exception e){
            throw new SignetException(e.getMessage());
        }
    }

    /**
     * The key is the first 16 bytes of SHA-1 over deviceInfo, "#" and the SEED_RANDOM config
     * value.
     */
    private static void initSm4Key(Context context) {
        String random = SignetConfig.getConfig(context, "SEED_RANDOM");
        String deviceInfo = SignetHelper.buildDeviceInfo(context);
        String flag = SignetConfig.getPreference(context, "KEY_SEED_RANDOM");
        if(!ValidationUtils.isNullOrEmpty(flag)){
            deviceInfo=deviceInfo+"SIGNET_SDK2.1";
        }
        String w = deviceInfo+ SEPARATOR+random  ;

        byte[] hashMsg = CipherUtil.hash("SHA1", w.getBytes());
        byte[] keyBytes = new byte[KEY_SIZE];
        System.arraycopy(hashMsg, 0, keyBytes, 0, KEY_SIZE);
        sm4Key = keyBytes;
    }

    /**
     * Returns length random bytes Base64-encoded, e.g. 32 bytes give 44 characters and 16 give 24;
     * callers that need raw bytes decode the result.
     */
    public static  String randomString(int length){
        return ValidationUtils.encodeBase64(SymKeyUtil.GenRandomKey(length));
    }

}
