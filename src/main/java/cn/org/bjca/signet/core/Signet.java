/*
 * Implements the client half of a split-key signing scheme. It derives a per-key secret from the
 * device identifier, a stored random value and a PIN, masks that secret with an OTP to produce a
 * client key factor, and later rebuilds it to join a server partial signature into a full RSA or
 * SM2 signature. It also wraps a server signature into a certificate request. State lives in
 * DeviceStore: a plain seed value, plus encrypted per-key values read and written through
 * getProperty and setProperty. Only the Context constructor sets context and initialises the
 * shared SignetEncode key, so it must run before any store access.
 */
package cn.org.bjca.signet.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import cn.org.bjca.mssp.clientalg.util.ASymUtil;
import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.SEMSM2Util;
import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.SignetException;
import cn.org.bjca.signet.helper.bean.DeviceInfo;
import cn.org.bjca.signet.helper.utils.DeviceInfoUtils;
import cn.org.bjca.signet.helper.utils.FormatCheckUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Locale;

@SuppressLint("TrulyRandom")
public class Signet implements ISignet {

    /**
     * Used by every DeviceStore and DeviceInfoUtils call. It stays null when the no-argument
     * constructor is used.
     */
    private Context context = null;

    /**
     * Static and shared by all instances: the first Context constructor creates it and later
     * instances reuse it.
     */
    private static SignetEncode encode = null;

    public Signet(){
    }

    /**
     * Logs para under the tag "sign", then returns both strings joined with no separator, e.g. "a"
     * and "b" give "ab".
     */
    @Override
    public String sign(String methodName, String para) {
        Log.d("sign", para);
        return methodName+para;
    }

    public Signet(Context context) {
        this.context = context;
        if(encode == null){
            encode = new SignetEncode(context);
        }
        // The seed is created once and then reused. Because it persists, the SignetEncode key
        // derived below stays the same across launches as long as the device identifier does not
        // change.
        String random = DeviceStore.getPlainInfo(context, "KEY_SEED_RANDOM");
        if(StringUtils.isEmpty(random)){
            random = SignetEncode.genRandom();
            DeviceStore.setPlainInfo(context, "KEY_SEED_RANDOM", random);
        }
        // Must come before any getProperty or setProperty call, since the encrypted store depends
        // on this key.
        SignetEncode.init(getDeviceInfo().getImei(),random);
    }


    @Override
    public String calcHash(String dataType, byte[] base64Data, String algo)
            throws SignetException {
        byte[] hash = null;
        Certificate cert = null;
        String strCert = null;
        // 根据签名类型选择登录证书或签名证书
        if (algo.toLowerCase(Locale.getDefault()).contains("auth")) {
            strCert = getProperty("SM2_LOGIN_CERT");
        } else {
            strCert = getProperty("SM2_SIGN_CERT");
        }

        // dataType is matched by substring, in the order sha1, sha256, sm3. If none matches, hash
        // stays null. Only the sm3 branch uses the certificate chosen above.
        if (dataType.toLowerCase(Locale.getDefault()).contains("sha1")) {
            hash = CipherUtil.hash("sha1", base64Data);
        } else if (dataType.toLowerCase(Locale.getDefault()).contains("sha256")) {
            hash = CipherUtil.hash("sha256", base64Data);
        } else if (dataType.toLowerCase(Locale.getDefault()).contains("sm3")) {
            try {
                CertificateFactory cf = CertificateFactory
                        .getInstance("X509");
                cert = cf.generateCertificate(new ByteArrayInputStream(
                        StringUtils.base64Decode(strCert)));
                // SM3 for SM2 mixes the certificate's public key into the digest, so the
                // certificate must be stored as base64 DER. Any parse or hash failure becomes
                // error 2002.
                hash = SEMSM2Util.sm3ForSM2(cert.getPublicKey(), base64Data);
            } catch (Exception e) {
                throw new SignetException(2002, "Cipher Error");
            }
        }

        return StringUtils.base64Encode(hash);
    }

    @Override
    public String generateClientKey(String skey, String otp, String param1,
                                    String param2) throws SignetException {

        if (!FormatCheckUtils.otpIsValid(otp)) {
            throw new SignetException(2003, "generateClientKey Parame Error");
        }

        //获取本地设备信息
        DeviceInfo devInfo = getDeviceInfo();
        byte[] indentify = devInfo.getImei().getBytes();//设备唯一标识

        // Fresh 32-byte r, stored under skey so regainClientSecret can rebuild the same secret
        // later. Calling again for the same skey replaces r, and secrets built from the old r can
        // no longer be rebuilt.
        byte[] r = StringUtils.base64Decode(generateRandom(32));
        // param1 plays the role of the PIN that must later be passed to regainClientSecret.
        byte[] pass = param1.getBytes();

        setProperty(skey, StringUtils.base64Encode(r));

        //本地私密=indentify+r+pass
        byte[] secret = calcSecret(skey, indentify, r, pass);


        byte[] ckey = null;
        // RSA key names mask the SHA-1 secret directly. SM2 names pass the secret through
        // generateSM2PublicKeyPoint once more before masking. If skey matches neither, ckey stays
        // null.
        if (skey.contains("TEMP_KEY_LOGIN_RSA") || skey.contains("TEMP_KEY_SIGN_RSA")) {
            ckey = calcSecretFactor(otp, secret);
        }

        if (skey.contains("TEMP_KEY_LOGIN_SM2") || skey.contains("TEMP_KEY_SIGN_SM2")) {
            byte[] temp1 = SEMSM2Util.generateSM2PublicKeyPoint(secret);
            ckey = calcSecretFactor(otp, temp1);
        }

        return StringUtils.base64Encode(ckey);
    }


    /**
     * Runs the same steps as generateClientKey and writes the same stored r under skey.
     */
    public String generateClientKey2(String skey, String otp, String param1,
                                     String param2) throws SignetException {

        if (!FormatCheckUtils.otpIsValid(otp)) {
            throw new SignetException(2003, "generateClientKey Parame Error");
        }

        //获取本地设备信息
        DeviceInfo devInfo = getDeviceInfo();
        byte[] indentify = devInfo.getImei().getBytes();//设备唯一标识

        byte[] r = StringUtils.base64Decode(generateRandom(32));
        byte[] pass = param1.getBytes();

        setProperty(skey, StringUtils.base64Encode(r));

        //本地私密=indentify+r+pass
        byte[] secret = calcSecret(skey, indentify, r, pass);


        byte[] ckey = null;
        if (skey.contains("TEMP_KEY_LOGIN_RSA") || skey.contains("TEMP_KEY_SIGN_RSA")) {
            ckey = calcSecretFactor(otp, secret);
        }

        if (skey.contains("TEMP_KEY_LOGIN_SM2") || skey.contains("TEMP_KEY_SIGN_SM2")) {
            byte[] temp1 = SEMSM2Util.generateSM2PublicKeyPoint(secret);
            ckey = calcSecretFactor(otp, temp1);
        }

        return StringUtils.base64Encode(ckey);
    }

    /**
     * Method:  返回sha1 hash后的密钥，非RSA时再转换为SM2公钥点
     */
    private byte[] calcSecret(String skey, byte[] indentify, byte[] r,
                              byte[] pass) {
        // The byte order identity, then r, then pass must match between generation and
        // regainClientSecret. For example, lengths 30, 32 and 6 give a 68-byte buffer.
        byte[] secret = new byte[indentify.length
                + r.length + pass.length];
        System.arraycopy(indentify, 0, secret, 0, indentify.length);
        System.arraycopy(r, 0, secret, indentify.length, r.length);
        System.arraycopy(pass, 0, secret, indentify.length + r.length,
                pass.length);

        byte[] keyTmp;
        // Matches "rsa" ignoring case. RSA keys get the 20-byte SHA-1 digest; all other keys get
        // that digest turned into an SM2 public point.
        if (skey.toLowerCase(Locale.getDefault()).contains("rsa")) {
            keyTmp = CipherUtil.hash("sha1", secret);
        } else {
            keyTmp = SEMSM2Util.generateSM2PublicKeyPoint(CipherUtil
                    .hash("sha1", secret));
        }
        return keyTmp;
    }

    /**
     * Method:  返回用OTP加密后的密钥分量
     *
     * @throws SignetException
     */
    private byte[] calcSecretFactor(String otp, byte[] secret)
            throws SignetException {
        byte[] secretfactor;
        try {
            // The OTP bytes act as the key. Any failure is mapped to error 2002 carrying the
            // underlying message.
            secretfactor = SymKeyUtil.encryptByOTP(otp.getBytes(), secret);
        } catch (Exception e) {
            throw new SignetException(2002, e.getMessage());
        }
        return secretfactor;
    }


    @Override
    public String[] enumerationKeyId() {
        return null;
    }

    @Override
    public void removeKey(String skeyId) {
        // Overwrites the stored r with an empty string instead of deleting it, so the original
        // secret can no longer be rebuilt.
        setProperty(skeyId, "");
    }

    @Override
    public String generateRandom(int lenth) {
        // lenth is a byte count. For example, 32 bytes encode to a 44-character base64 string.
        byte[] random = SymKeyUtil.GenRandomKey(lenth);
        return StringUtils.base64Encode(random);
    }

    @Override
    public String calculateG(String r) {
        // 对新生成的随机数k计算kG，参数r未使用
        byte[] rd = StringUtils.base64Decode( generateRandom(32));
        // The random scalar is discarded after this call, so the caller receives only the point.
        byte[] rdG = SEMSM2Util.calckG(rd);

        return StringUtils.base64Encode(rdG);
    }

    /**
     * 恢复Secret
     */
    public byte[] regainClientSecret(String pin, String keyId)
            throws SignetException {
        DeviceInfo devInfo = getDeviceInfo();
        String indentify = devInfo.getImei();
        // The same identifier and PIN as at generation must be supplied. A mismatch silently
        // yields a different secret, with no error raised here.
        String r = getProperty(keyId);
        byte[] devInfoBytes = indentify.getBytes();
        byte[] rBytes = StringUtils.base64Decode(r);
        byte[] pinBytes = pin.getBytes();
        byte[] clientSecret = calcSecret(keyId, devInfoBytes, rBytes,
                pinBytes);

        return clientSecret;
    }

    @Override
    public String clientSign(String skeyId, String pin, String algo,
                             String dataType, String data, String msspSign, String tbs)
            throws SignetException {

        if (!FormatCheckUtils.dataTypeIsValid(dataType)) {
            throw new SignetException(2003, "Parame Error");
        }

        byte[] hash = null;
        // "HASH" means data is already a base64 digest. Otherwise data is decoded and hashed with
        // SHA-1 here.
        if (dataType.equalsIgnoreCase("HASH")) {
            hash = StringUtils.base64Decode( data);
        } else {
            hash = CipherUtil.hash("sha1", StringUtils.base64Decode(data));
        }

        byte[] fullsign = null;
        // The RSA path signs with the rebuilt secret, then combines the result with the decoded
        // server signature over tbs. Any failure becomes error 2002.
        if (algo.toLowerCase(Locale.getDefault()).contains("rsa")) {

            try {
                byte[] clientSign = ASymUtil.semSign(algo, regainClientSecret(pin, skeyId),
                        StringUtils.base64Decode(tbs), hash);
                fullsign = ASymUtil.combileRSASign(clientSign,
                        StringUtils.base64Decode(msspSign), StringUtils.base64Decode(tbs));
            } catch (Exception e) {
                throw new SignetException(2002, "Client Cipher Error");
            }
        } else {
            // msspSign must hold exactly three ';'-separated fields, e.g. "a;b;c"; any other count
            // gives error 2003. The fields are passed as raw string bytes, unlike tbs, which is
            // base64-decoded.
            String[] parts = msspSign.split(";");
            if (parts.length != 3) {
                throw new SignetException(2003, "Param Error");
            }

            byte[] GmsspBytes = parts[0].getBytes();
            byte[] rNGmsspBytes = parts[1].getBytes();
            byte[] s2msspBytes = parts[2].getBytes();

            byte[] clientSecret = regainClientSecret(pin, skeyId);


            byte[] clientSign = SEMSM2Util.clientSemSign(GmsspBytes,
                    rNGmsspBytes, s2msspBytes, clientSecret,
                    StringUtils.base64Decode(tbs));

            fullsign = clientSign;
        }

        return StringUtils.base64Encode(fullsign);
    }

    @Override
    public String GenerateP10(String keyType, String tbs, String msspSign)
            throws SignetException {
        if (!FormatCheckUtils.keyTypeIsValid(keyType)) {
            throw new SignetException(2003, "Parame Error");
        }
        byte[] p10 = null;
        // Keys containing "rsa" are packed by ASymUtil. Every other key type that passes the check
        // is packed as SM2. Both paths map failures to error 2002.
        if (keyType.toLowerCase(Locale.getDefault()).contains("rsa")) {
            try {
                p10 = ASymUtil.packCertReq(StringUtils.base64Decode(tbs),
                        StringUtils.base64Decode(msspSign));
            } catch (Exception e) {
                throw new SignetException(2002, "Client Cipher Error");
            }
        } else {
            try {
                p10 = SEMSM2Util.packCertReq(StringUtils.base64Decode(tbs),
                        StringUtils.base64Decode(msspSign));
            } catch (Exception e) {
                throw new SignetException(2002, "Client Cipher Error");
            }
        }

        return StringUtils.base64Encode(p10);
    }

    @Override
    public String scanQRCode(String msg) {
        return null;
    }

    @Override
    public void updataIcon(String msg) {

    }


    @Override
    public String getProperty(String key) {
        // All per-key values, including stored r values and certificates, go through DeviceStore's
        // encrypted store.
        return DeviceStore.getCipherInfo(context, key);
    }

    @Override
    public void setProperty(String key, String value) {
        DeviceStore.setCipherInfo(context, key, value);
    }


    @Override
    public void setOnServerPush(String msg) {

    }



    @Override
    public void setOnSMSMsg(String msg) {

    }

    @Override
    public void setOnPause(String msg) {

    }
    @Override
    public void setOnResume(String msg) {

    }
    @Override
    public void jobFinish(String jobID, String msg) {
    }



    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo devInfo = new DeviceInfo();
        // The identifier is the device id with "SIGNET_SDK2.0" appended. It feeds both the
        // SignetEncode key and every client secret, so changing it changes every derived key.
        devInfo.setImei(DeviceInfoUtils.getDeviceId(context) + "SIGNET_SDK2.0");
        devInfo.setImsi(DeviceInfoUtils.getMobile(context));
        devInfo.setOsVersion(DeviceInfoUtils.getOSVersion());
        devInfo.setDeviceName(DeviceInfoUtils.getName());
        devInfo.setWifiSSID(DeviceInfoUtils.getWifiSSID(context));
        devInfo.setWifiSSID("");
        devInfo.setAppVersion("SIGNET_SDK2.0");
        return devInfo;
    }

}
