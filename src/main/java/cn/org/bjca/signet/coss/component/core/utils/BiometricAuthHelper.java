/*
 * Runs a fingerprint check that either unlocks a value saved for a user or clears it, choosing by
 * the request code held in ResultStore.resultMap under "REQ_CODE". Both methods load an
 * AES/CBC/PKCS7 key, named from uniqueID, out of the Android key store. Scene 1032 erases the
 * stored "_FINGER_IV" and "_FINGER_ENC_RESULT" entries; any other scene puts the cipher in decrypt
 * mode with the stored IV and decrypts the stored result only after a finger is accepted.
 * authenticateWithBiometricPrompt uses the system prompt on Android 9 and later, and
 * authenticateWithFingerprint drives FingerprintManager behind a custom FingerprintDialog.
 * Outcomes reach the caller only as handler messages (2022 after clearing, 2119 with the
 * plaintext, 2115 from the system prompt's cancel or error) or through
 * CossUtils.showErrorAndNotify, and missing enrollment or lockout switches to the keyboard popup.
 */
package cn.org.bjca.signet.coss.component.core.utils;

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

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.keyboard.KeyboardSettings;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.view.FingerprintDialog;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class BiometricAuthHelper {

    /**
     * Shared by both methods and created only when null, so each later call reuses the same signal
     * until something sets this public field back to null; cancelling it stops the pending
     * authentication.
     */
    public static CancellationSignal cancellationSignal = null;

    /**
     * 使用 BiometricPrompt（Android 9.0+）进行指纹/生物识别验证
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void authenticateWithBiometricPrompt(final Context context, final Handler handler, String uniqueID) {
        // 创建 BiometricPrompt 对话框
        BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(context)
                .setTitle("验证指纹")
                .setDescription("使用指纹来验证身份")
                .setNegativeButton("取消", context.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The prompt's cancel button reports 2115 with no payload, the same code
                        // used for prompt errors other than lockout.
                        CossUtils.sendMessage(2115, null, handler);
                    }
                })
                .build();

        // 初始化取消信号（如果还没初始化）
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }

        // 获取调用场景
        int scene = Integer.parseInt(String.valueOf(ResultStore.resultMap.get("REQ_CODE")));

        // The scene parse just above runs before this try, so a missing or non-numeric "REQ_CODE"
        // throws NumberFormatException to the caller instead of reaching showErrorAndNotify.
        try {
            // 获取密钥并初始化密码器
            String keyName = "mytestkey" + uniqueID;
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore must be loaded before entries can be read; it takes no stream or
            // password.
            keyStore.load(null);
            // The key is looked up by the alias built above, with no password; an absent alias
            // yields null.
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            // Decryption with CBC needs the IV that was saved when the stored result was
            // encrypted, which is why the IV is read back from the user store below.
            final Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // 根据场景初始化密码器
            if (scene == 1032) {
                // 加密模式
                cipher.init(Cipher.ENCRYPT_MODE, key);
                // No prompt is shown in this scene. 2022 is sent only when clearing succeeds.
                try {
                    // Both stored entries are overwritten with empty strings for this user and app
                    // id before 2022 is sent.
                    UserInfoStore.getInstance(context).setUserInfo(uniqueID, SignetCossApiCore.getInstance().getAppId(), "_FINGER_IV", "");
                    UserInfoStore.getInstance(context).setUserInfo(uniqueID, SignetCossApiCore.getInstance().getAppId(), "_FINGER_ENC_RESULT", "");
                    CossUtils.sendMessage(2022, null, handler);
                } catch (CossException e) {
                    CossUtils.showErrorAndNotify(e, handler);
                }
            } else {
                // 解密模式
                String encodedIv = UserInfoStore.getInstance(context).getUserInfo(uniqueID, SignetCossApiCore.getInstance().getAppId(), "_FINGER_IV");
                // The IV is kept as encoded text and decoded by ByteEncoder; AES/CBC rejects an IV
                // that is not one 16-byte block, and that failure lands in the outer catch.
                byte[] iv = ByteEncoder.decode(encodedIv);
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

                // 创建加密对象
                BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(cipher);

                // 未录入指纹时转入备用验证方式
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                // A null FingerprintManager skips this check and goes straight to the prompt; only
                // a present manager that reports no enrolled fingers diverts to the keyboard
                // popup, and then the prompt is never shown.
                if (fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()) {
                    // The reset button shows only when the "KEYBOARD_RESET_SHOW" preference equals
                    // KEYBOARD_RESET_SHOW_ON, ignoring case.
                    boolean showResetButton = PrefUtils.getString(context, "KEYBOARD_RESET_SHOW").
                            equalsIgnoreCase(KeyboardSettings.KEYBOARD_RESET_SHOW_ON);
                    PopupHelper.showKeyboardPopup(context, showResetButton, handler);
                } else {
                    // 使用 BiometricPrompt 进行认证
                    biometricPrompt.authenticate(cryptoObject, cancellationSignal, context.getMainExecutor(),
                        new BiometricPrompt.AuthenticationCallback() {
                            // Callbacks run on the main executor passed to authenticate, so the
                            // toast and popup calls below happen on the UI thread.
                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                // 7：尝试次数过多，已被锁定
                                if (errorCode == 7) {
                                    // Lockout falls back to the same keyboard popup used when no
                                    // finger is enrolled; every other error code reports 2115.
                                    boolean showResetButton = PrefUtils.getString(context, "KEYBOARD_RESET_SHOW").
                                            equalsIgnoreCase(KeyboardSettings.KEYBOARD_RESET_SHOW_ON);
                                    PopupHelper.showKeyboardPopup(context, showResetButton, handler);
                                } else {
                                    CossUtils.sendMessage(2115, null, handler);
                                }
                            }

                            @Override
                            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                                // The cipher captured here is the one handed to the prompt, so
                                // doFinal runs only after success; a failure to read or decrypt
                                // "_FINGER_ENC_RESULT" is reported and returns before 2119 is
                                // sent.
                                byte[] plainResult = null;
                                try {
                                    String encData = UserInfoStore.getInstance(context).
                                            getUserInfo(uniqueID, SignetCossApiCore.getInstance().getAppId(), "_FINGER_ENC_RESULT");
                                    plainResult = cipher.doFinal(ByteEncoder.decode(encData));
                                } catch (Exception e) {
                                    CossUtils.showErrorAndNotify(new CossException(e.getMessage()), handler);
                                    return;
                                }
                                // The decrypted bytes become a String in the platform default
                                // charset and are sent as the 2119 payload.
                                CossUtils.sendMessage(2119, new String(plainResult), handler);
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                // 认证失败，继续等待
                            }
                        });
                }
            }
        } catch (Exception e) {
            // Failures from the key store, cipher setup, IV decoding and store reads made before
            // authentication all end here, wrapped as a CossException carrying the original
            // message.
            CossUtils.showErrorAndNotify(new CossException(e.getMessage()), handler);
        }
    }

    /**
     * 使用 FingerprintManager 进行指纹验证，并显示自定义指纹对话框
     */
    @SuppressLint("NewApi")
    public static void authenticateWithFingerprint(final Context context, final Handler handler, String uniqueID) {
        // Unlike the prompt path, this manager is used without a null check; a missing service
        // throws inside the try below and is reported by its catch.
        final FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

        // 初始化取消信号（如果还没初始化）
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }

        // 获取调用场景
        int scene = Integer.parseInt(String.valueOf(ResultStore.resultMap.get("REQ_CODE")));

        // As in the prompt method, a bad "REQ_CODE" throws before this try.
        try {
            // 获取密钥并初始化密码器
            String keyName = "mytestkey" + uniqueID;
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            final Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // 根据场景初始化密码器
            if (scene == 1032) {
                // 加密模式
                cipher.init(Cipher.ENCRYPT_MODE, key);
                // Scene 1032 clears both stored entries and sends 2022 as the prompt method does,
                // then returns before any decryption setup.
                try {
                    UserInfoStore.getInstance(context).setUserInfo(uniqueID, SignetCossApiCore.getInstance().getAppId(), "_FINGER_IV", "");
                    UserInfoStore.getInstance(context).setUserInfo(uniqueID, SignetCossApiCore.getInstance().getAppId(), "_FINGER_ENC_RESULT", "");
                    CossUtils.sendMessage(2022, null, handler);
                } catch (CossException e) {
                    CossUtils.showErrorAndNotify(e, handler);
                }
                return;
            }

            // 解密模式
            String encodedIv = UserInfoStore.getInstance(context).getUserInfo(uniqueID, SignetCossApiCore.getInstance().getAppId(), "_FINGER_IV");
            // Decrypt mode needs the saved IV; a missing or wrong-length IV throws here and is
            // reported by the outer catch.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ByteEncoder.decode(encodedIv)));
            // The CryptoObject ties the cipher to this authentication; doFinal is called only in
            // the success callback.
            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
            if (scene == 1032) {
                try {
                    UserInfoStore.getInstance(context).setUserInfo(uniqueID, SignetCossApiCore.getInstance().getAppId(), "_FINGER_IV", "");
                    UserInfoStore.getInstance(context).setUserInfo(uniqueID, SignetCossApiCore.getInstance().getAppId(), "_FINGER_ENC_RESULT", "");
                } catch (CossException e) {
                    CossUtils.showErrorAndNotify(e, handler);
                }
                CossUtils.sendMessage(2022, null, handler);
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                // 未录入指纹时转入备用验证方式
                boolean showResetButton = PrefUtils.getString(context, "KEYBOARD_RESET_SHOW").
                        equalsIgnoreCase(KeyboardSettings.KEYBOARD_RESET_SHOW_ON);
                // With no enrolled fingerprints the dialog is never created and the keyboard popup
                // takes over, with the reset button set by the preference.
                PopupHelper.showKeyboardPopup(context, showResetButton, handler);
            } else {
                // 创建指纹对话框并显示
                final FingerprintDialog.Builder builder = new FingerprintDialog.Builder(context, handler);
                final FingerprintDialog dialog = builder.create();
                PopupHelper.fillFingerCheckInfo(context, builder);

                // The no-argument Handler binds to the calling thread's Looper, so this method
                // must run on a thread that has one; it is also passed to authenticate, so
                // callbacks and these messages run on that thread in order.
                final Handler fingerprintHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // -1 means lockout: the dialog closes with cancelOnDismiss false and
                            // the keyboard popup replaces it.
                            case -1:
                                dialog.cancelOnDismiss = false;
                                dialog.dismiss();
                                boolean showResetButton = PrefUtils.getString(context, "KEYBOARD_RESET_SHOW").
                                        equalsIgnoreCase(KeyboardSettings.KEYBOARD_RESET_SHOW_ON);
                                PopupHelper.showKeyboardPopup(context, showResetButton, handler);
                                break;
                            // 0 means a rejected finger: the dialog stays open with failure text
                            // while the sensor keeps listening.
                            case 0:
                                PopupHelper.fillFingerFailInfo(context, builder);
                                break;
                            // 1 means success: the dialog closes with cancelOnDismiss false, and
                            // the plaintext is sent separately by the callback.
                            case 1:
                                dialog.cancelOnDismiss = false;
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                };

                // 开始指纹认证
                fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0,
                        new FingerprintManager.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                // 7：尝试次数过多，已被锁定
                                if (errorCode == 7) {
                                    Message message = new Message();
                                    message.what = -1;
                                    fingerprintHandler.sendMessage(message);
                                } else {
                                    // Any other error dismisses the dialog directly with
                                    // cancelOnDismiss set to true, unlike the other dismiss paths,
                                    // which set it false; nothing is sent on the caller's handler
                                    // here.
                                    dialog.cancelOnDismiss = true;
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                // Message 1 is queued on fingerprintHandler, whose thread is
                                // running this callback, so the dialog closes only after this
                                // method returns, that is, after the decryption and the 2119 or
                                // error report below.
                                Message message = new Message();
                                message.what = 1;
                                fingerprintHandler.sendMessage(message);

                                byte[] plainResult = null;
                                try {
                                    String encData = UserInfoStore.getInstance(context).
                                            getUserInfo(uniqueID, SignetCossApiCore.getInstance().getAppId(), "_FINGER_ENC_RESULT");
                                    plainResult = cipher.doFinal(ByteEncoder.decode(encData));
                                } catch (Exception e) {
                                    CossUtils.showErrorAndNotify(new CossException(e.getMessage()), handler);
                                    return;
                                }
                                CossUtils.sendMessage(2119, new String(plainResult), handler);
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                // A rejected finger only updates the dialog text; authentication
                                // is not stopped.
                                Message message = new Message();
                                message.what = 0;
                                fingerprintHandler.sendMessage(message);
                            }
                        }, fingerprintHandler);
            }
        } catch (Exception e) {
            // Only setup failures are caught here; exceptions thrown later inside the callbacks
            // are outside this try.
            CossUtils.showErrorAndNotify(new CossException(e.getMessage()), handler);
        }
    }

}
