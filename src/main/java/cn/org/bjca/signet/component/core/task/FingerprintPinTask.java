/*
 * Binds a PIN to fingerprint unlocking for one user alias and confirms the PIN with the server.
 * run() makes a transport-encrypted copy of the PIN for the server and creates a keystore AES key
 * for the alias. It encrypts the raw PIN with that key, stores the IV and ciphertext as base64 in
 * the alias's user record, then calls the PIN check. Success sends message 2022, a rejected PIN
 * clears the stored ciphertext, and failures are reported through the Handler.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.component.core.bean.protocols.PinVerifyRequest;
import cn.org.bjca.signet.component.core.bean.protocols.PinVerifyResponse;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.CertUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Binds fingerprint authentication data to the current PIN in the local database.
 * Encrypts the PIN with an AES key from the Android Keystore, stores the IV and the
 * encrypted result locally and verifies the PIN with the server.
 */
public final class FingerprintPinTask implements ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    private String pin;
    private String alias;

    private FingerprintPinTask() {
    }

    public FingerprintPinTask(Context context, Handler handler, String alias, String pin) {
        this.context = context;
        this.handler = handler;
        this.alias = alias;
        this.pin = pin;

        AuthDialogs.showProgress(context);
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Override
    public final void run() {
        try {

            /* 加密PIN码(密钥保护) */
            String result = SymKeyUtil.encPin(this.pin);

            // The key has to exist before it is looked up below, where it is fetched under the
            // name "mytestkey" followed by the alias.
            CertUtil.createAndroidKey(handler, alias);

            /* 用指纹密钥加密PIN */
            KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            mKeyStore.load(null);
            SecretKey secretKey = (SecretKey) mKeyStore.getKey("mytestkey" + alias, null);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Initialising for encryption without an IV lets the cipher choose a fresh one, which
            // is read back on the next line. CBC decryption needs this same IV, so it is saved
            // next to the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] iv = cipher.getIV();
            //把IV对应的byte[]经过base64转换成对应的string
            UserInfoDao.getInstance(context).updateField(alias, "_FINGER_IV", StringUtils.encodeBase64(iv));
            // The fingerprint key protects the raw PIN bytes, in the platform default charset, not
            // the transport-encrypted form that is sent to the server.
            byte[] encResult = cipher.doFinal(this.pin.getBytes());
            String encRes = StringUtils.encodeBase64(encResult);
            UserInfoDao.getInstance(context).updateField(alias, "_FINGER_ENC_RESULT", encRes);

            PinVerifyRequest pinVerifyRequest = new PinVerifyRequest();
            pinVerifyRequest.setPin(result);
            pinVerifyRequest.setAccessToken(UserInfoDao.getInstance(context).getField(alias, "_TOKEN"));
            pinVerifyRequest.setVersion("1.0");
            PinVerifyResponse pinVerifyResponse = HttpUtils.requestObject(context, "m2/checkpin", JsonUtils.toJson2(pinVerifyRequest), PinVerifyResponse.class);
            if (pinVerifyResponse.getErrCode().equalsIgnoreCase("0")) {
                SignetCoreUtils.sendMessage(2022, null, this.handler);
            } else {
                // Clearing the ciphertext on rejection keeps a wrong PIN from staying bound to the
                // fingerprint; the IV field is left as written.
                UserInfoDao.getInstance(context).updateField(alias, "_FINGER_ENC_RESULT", "");
                throw new SignetException(pinVerifyResponse.getErrMsg());
            }
        } catch (Exception e) {
            // Every exception, including the server rejection thrown above, reaches the Handler as
            // a new SignetException built from its message alone.
            SignetException exception = new SignetException(e.getMessage());
            SignetCoreUtils.reportErrorAndSend(exception, this.handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
    }
}
