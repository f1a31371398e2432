/*
 * Runs a fingerprint check against an AES key kept in the Android Keystore. One method uses
 * BiometricPrompt (API 28 and up) and the other uses FingerprintManager with a custom PopupDialog.
 * Both read the request code from CoreState.resultCache. For 1032 they start an encrypting cipher,
 * blank the user's cached IV and ciphertext, and send message 2022. Otherwise they start a
 * decrypting cipher with the cached IV, run the fingerprint check with that cipher, and on success
 * decrypt the cached ciphertext and send the text as message 2119. Both methods share the static
 * cancelSignal.
 */
package cn.org.bjca.signet.component.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.cache.CacheManager;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.state.CoreState;
import cn.org.bjca.signet.component.core.ui.PopupDialog;
import cn.org.bjca.signet.component.core.ui.PopupDialog.PopupBuilder;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FingerprintAuth {

    /**
     * Shared by both methods: it is created on first use when null and then passed to every
     * authenticate call, so one cancel() ends whichever prompt is running.
     */
    public static CancellationSignal cancelSignal = null;

    /**
     * BiometricPrompt path. Results reach the caller only as messages on the handler passed in, or
     * through SignetHelper.handleErrorAndNotify.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void authenticateWithBiometricPrompt(final Context context,
                                                       final Handler handler,
                                                       final String userSN) {

        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(context);
        builder.setTitle("验证指纹").
                setDescription("使用指纹来验证身份").
                setNegativeButton("取消", context.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button sends the same 2115 message as non-lockout errors, so
                        // the caller's handler cannot tell a user cancel from a failed prompt.
                        SignetHelper.blindSendMessage(2115, null, handler);
                    }
                });

        final BiometricPrompt biometricPrompt = builder.build();
        if(cancelSignal == null){
            cancelSignal = new CancellationSignal();
        }

        // This parse sits outside the try. A missing or non-numeric REQ_CODE ("null" when absent)
        // throws NumberFormatException to the caller instead of going to handleErrorAndNotify.
        int bizSubType = Integer.parseInt(String.valueOf(CoreState.resultCache.get("REQ_CODE")));

        try {

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android Keystore takes no stream or password, so it is loaded with null.
            keyStore.load(null);
            // The per-user alias "mytestkey" plus userSN is tried first, then the bare
            // "mytestkey". If neither exists, key stays null and cipher.init throws, which ends in
            // the outer catch.
            SecretKey key = (SecretKey) keyStore.getKey("mytestkey" + userSN, null);
            if (key == null)
                key = (SecretKey) keyStore.getKey("mytestkey", null);

            // CBC decryption needs the same IV that encryption produced, which is why the IV is
            // cached per user next to the ciphertext.
            final Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            //特征保存不需要认证解密
            if (bizSubType == 1032) {
                // No IV is passed in encrypt mode, so the provider picks one when the cipher is
                // initialised.
                cipher.init(Cipher.ENCRYPT_MODE, key);

                try {

                    CacheManager.getInstance(context).put(userSN, "_FINGER_IV", "");
                    CacheManager.getInstance(context).put(userSN, "_FINGER_ENC_RESULT", "");

                } catch (SignetException e){
                    // A failed put is reported and ends the method, so 2022 is not sent after an
                    // error.
                    SignetHelper.handleErrorAndNotify(e, handler);
                    return;
                }

                // Sent only when blanking the cache succeeded.
                SignetHelper.blindSendMessage(2022, null, handler);


            } else {
                //需要认证解密的类情况，进行指纹认证
                //获取iv，经base64解码
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ValidationUtils.decodeBase64(CacheManager.getInstance(context).get(userSN, "_FINGER_IV"))));

                // The success callback later calls doFinal on this same cipher instance, so the
                // cipher must stay in decrypt mode with the cached IV until then.
                final BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(cipher);

                //指纹认证
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                // A null manager skips this check and the prompt is still shown. With no enrolled
                // fingerprints, the password keyboard is opened instead and no prompt appears.
                if(fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()){
                    DialogUtils.showKeyboard(context, handler);
                    return;
                }

                // Callbacks run on the main executor, so the toast and DialogUtils calls below
                // happen on the UI thread.
                biometricPrompt.authenticate(cryptoObject, cancelSignal, context.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                    //认证成功的响应
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        byte[] resultBytes = null;
                        try {
                            // The stored ciphertext is Base64 text. It is decoded and decrypted in
                            // one step, and any padding or key failure is reported and stops
                            // before 2119 is sent.
                            resultBytes = cipher.doFinal(ValidationUtils.decodeBase64(CacheManager.getInstance(context).get(userSN, "_FINGER_ENC_RESULT")));
                        } catch (Exception e) {
                            SignetHelper.handleErrorAndNotify(new SignetException(e.getMessage()), handler);
                            return;
                        }
                        // The plaintext bytes become a String using the platform default charset.
                        SignetHelper.blindSendMessage(2119, new String(resultBytes), handler);
                    }

                    //认证过程出错的响应
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // On lockout the prompt has already closed, so the keyboard is opened at
                        // once as a fallback. Every other error code is handled as a cancel.
                        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT) {
                            //认证被锁定，此时dialog已经消失，可以直接弹出密码输入框
                            DialogUtils.showKeyboard(context, handler);
                        } else {
                            //其他错误按取消处理
                            SignetHelper.blindSendMessage(2115, null, handler);
                        }
                    }

                    // A rejected finger changes nothing here; only success and error callbacks end
                    // the flow.
                    @Override
                    public void onAuthenticationFailed() {
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        // Help text from the sensor, such as a hint to move the finger, is shown
                        // as a short toast.
                        Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
                    }
                });

            }

        } catch (Exception e) {
            // Keystore and cipher exceptions are wrapped with their message only, so the caller
            // gets a SignetException either way.
            SignetHelper.handleErrorAndNotify(new SignetException(e.getMessage()), handler);
        }

    }

    /**
     * FingerprintManager path for devices without BiometricPrompt. It draws its own dialog and
     * drives that dialog through tipHandler messages.
     */
    @SuppressLint("NewApi")
    public static void authenticateWithFingerprintManager(final Context context,
                                                          final Handler handler,
                                                          final String userSN){

        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

        if(cancelSignal == null){
            cancelSignal = new CancellationSignal();
        }

        // Same request-code rule as in the BiometricPrompt method: a missing or bad REQ_CODE
        // throws before the try.
        int bizSubType = Integer.parseInt(String.valueOf(CoreState.resultCache.get("REQ_CODE")));

        try {

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("mytestkey" + userSN, null);
            if (key == null)
                key = (SecretKey) keyStore.getKey("mytestkey", null);

            final Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            //特征保存不需要认证解密
            if (bizSubType == 1032) {
                cipher.init(Cipher.ENCRYPT_MODE, key);

                try {

                    CacheManager.getInstance(context).put(userSN, "_FINGER_IV", "");
                    CacheManager.getInstance(context).put(userSN, "_FINGER_ENC_RESULT", "");

                } catch (SignetException e){
                    SignetHelper.handleErrorAndNotify(e, handler);
                    return;
                }

                // Reached only if both cache writes above succeeded.
                SignetHelper.blindSendMessage(2022, null, handler);

            } else {
                //获取iv，base64解码
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ValidationUtils.decodeBase64(CacheManager.getInstance(context).get(userSN, "_FINGER_IV"))));

                final FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

                if (bizSubType == 1032) {
                    try {

                        CacheManager.getInstance(context).put(userSN, "_FINGER_IV", "");
                        CacheManager.getInstance(context).put(userSN, "_FINGER_ENC_RESULT", "");

                    } catch (SignetException e){
                        SignetHelper.handleErrorAndNotify(e, handler);
                    }

                    SignetHelper.blindSendMessage(2022, null, handler);

                } else {

                    // With no enrolled fingerprints, the keyboard is shown at once and no dialog
                    // is built.
                    if(!fingerprintManager.hasEnrolledFingerprints()){
                        DialogUtils.showKeyboard(context, handler);
                        return;
                    }

                    //正常流程
                    final Handler tipHandler;
                    final PopupBuilder builder = new PopupBuilder(context, handler);
                    final PopupDialog dialog = builder.build();
                    //显示错误文案
                    DialogUtils.applyFingerCheckPrompt(context, builder);

                    // tipHandler uses the creating thread's looper and is also passed to
                    // authenticate, so callbacks and dialog changes run on the same thread.
                    // Message codes: -1 is lockout (dismiss, then keyboard), 0 is a rejected
                    // finger (failure text, dialog stays open) and 1 is success (dismiss only).
                    tipHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case -1:
                                    // notifyOnDismiss is set to false before each dismiss in this
                                    // method.
                                    dialog.notifyOnDismiss = false;
                                    dialog.dismiss();
                                    DialogUtils.showKeyboard(context, handler);
                                    break;
                                case 0:     // fingerprint auth failure
                                    DialogUtils.applyFingerFailPrompt(context, builder);
                                    break;
                                case 1:     // success
                                    dialog.notifyOnDismiss = false;
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };


                    //指纹认证
                    fingerprintManager.authenticate(cryptoObject, cancelSignal, 0, new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            Message msg = new Message();
                            msg.what = 1;
                            // The dismiss is queued before decryption starts, so the dialog closes
                            // whether the decrypt below succeeds or fails.
                            tipHandler.sendMessage(msg);

                            byte[] resultBytes = null;
                            try {
                                resultBytes = cipher.doFinal(ValidationUtils.decodeBase64(CacheManager.getInstance(context).get(userSN, "_FINGER_ENC_RESULT")));
                            } catch (Exception e) {
                                SignetHelper.handleErrorAndNotify(new SignetException(e.getMessage()), handler);
                                return;
                            }
                            SignetHelper.blindSendMessage(2119, new String(resultBytes), handler);
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            Message msg = new Message();
                            msg.what = 0;
                            // A rejected finger only changes the prompt text; the system keeps
                            // listening until success or an error.
                            tipHandler.sendMessage(msg);
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            Message msg = new Message();
                            // Lockout goes through tipHandler so the dialog is dismissed before
                            // the keyboard opens.
                            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                                msg.what = -1;
                                tipHandler.sendMessage(msg);
                            } else {
                                // Other errors close the dialog here directly and report a cancel
                                // with 2115.
                                dialog.notifyOnDismiss = false;
                                dialog.dismiss();
                                SignetHelper.blindSendMessage(2115, null, handler);
                            }

                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode,
                                                         CharSequence helpString) {
                            Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
                        }
                    }, tipHandler);

                }

            }

        } catch (Exception e) {
            // Any keystore, cipher or cache failure in the setup above ends here, and the user
            // gets no dialog.
            SignetHelper.handleErrorAndNotify(new SignetException(e.getMessage()), handler);
        }

    }
}
