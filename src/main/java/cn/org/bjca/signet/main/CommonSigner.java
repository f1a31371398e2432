/*
 * Runs user signing for one msspID. Both sign entry points read a per-ID flag from DeviceStore.
 * When fingerprint signing is on, they build an AES/CBC decrypt cipher from an AndroidKeyStore key
 * and a stored IV, and authenticate a fingerprint with that cipher. On success they decrypt the
 * stored encrypted PIN and start SignDocuTask or SignDataTask; other paths fall back to
 * KeyBoardUtils' numeric PIN keyboard. A Handler carries each authentication outcome back to the
 * finger-check dialog, and the remaining methods put results into an Intent and finish the
 * MSSPMainActivity held as context.
 */
package cn.org.bjca.signet.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.helper.bean.UserGetSignDataResponse;
import cn.org.bjca.signet.helper.utils.DialogUtils;
import cn.org.bjca.signet.helper.utils.FormatCheckUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;
import cn.org.bjca.signet.keyboard.KeyBoardUtils;
import cn.org.bjca.signet.task.SignDataTask;
import cn.org.bjca.signet.task.SignDocuTask;
import cn.org.bjca.signet.view.FingerCheckDialog;

import java.security.KeyStore;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CommonSigner {
    /**
     * The context is cast to Activity and MSSPMainActivity for the keyboard and for result
     * handling, so those calls throw ClassCastException unless the caller passes that activity.
     */
    private Context context;

    public CommonSigner(Context context) {
        this.context = context;
    }

    @SuppressLint("NewApi")
    public void showSignDocuDialog(final String msspID, final String docuId, final WebView webView) {
        // FormatCheckUtils decides whether docuId is valid, and an invalid one is rejected before
        // any fingerprint or keyboard UI appears.
        if (!FormatCheckUtils.docuIdValid(docuId)) {
            Toast.makeText(context, "文档错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // Fingerprint signing is opt-in per msspID: only a stored value equal to "1", ignoring
        // case, enables it, and any other value takes the PIN keyboard branch at the end.
        String bCheckFinger = DeviceStore.getCipherInfo(context, "bcheck_finger" + msspID);
        if (bCheckFinger.equalsIgnoreCase("1")) {
            FingerprintManager fingerPrintmanager = (FingerprintManager) context.getSystemService("fingerprint");
            if (fingerPrintmanager.isHardwareDetected()) {
                KeyStore mKeyStore;
                SecretKey key;
                try {
                    // The keystore is loaded with no load parameter and the key is fetched by its
                    // fixed alias with no password; any exception ends the method with no UI.
                    mKeyStore = KeyStore.getInstance("AndroidKeyStore");
                    mKeyStore.load(null);
                    key = (SecretKey) mKeyStore.getKey("mytestkey", null);
                } catch (Exception e) {
                    return;
                }

                Cipher cipher = null;
                FingerprintManager.CryptoObject crypto;
                try {
                    // CBC decryption needs the IV that was used for encryption, so it is read
                    // base64-encoded from DeviceStore under KEY_FINGER_IV plus msspID; any failure
                    // here switches to PIN entry.
                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    IvParameterSpec iv = new IvParameterSpec(StringUtils.base64Decode(DeviceStore.getCipherInfo(context, "KEY_FINGER_IV" + msspID)));
                    cipher.init(Cipher.DECRYPT_MODE, key, iv);
                    // Wrapping the cipher in a CryptoObject binds it to this authentication, so if
                    // the key requires user authentication the cipher becomes usable only after a
                    // successful scan.
                    crypto = new FingerprintManager.CryptoObject(cipher);
                } catch (Exception e) {
                    KeyBoardUtils.showNumKeyBoard(null, msspID, webView, (Activity) context, null, docuId, 0, "userSignDocu");
                    return;
                }

                if (null == key) {
                    return;
                }

                // The handler reuses this builder to show the failure dialog.
                final cn.org.bjca.signet.view.FingerCheckDialog.Builder builder = new FingerCheckDialog.Builder(context);
                final FingerCheckDialog fingerDialog = builder.create();
                DialogUtils.showFingerCheckDlg(context, builder);
                // The no-argument Handler binds to the calling thread's Looper and is also passed
                // to authenticate, so the callbacks run there: code 1 dismisses the dialog, while
                // 0 and -1 show the failure dialog.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1:
                                fingerDialog.dismiss();
                                break;
                            case 0:
                            case -1:
                                DialogUtils.showFingerCheckFailDlg(context, builder);
                                break;
                        }
                        super.handleMessage(msg);
                    }
                };
                // The callback needs an effectively final copy, because cipher is reassigned after
                // its null initialisation.
                final Cipher finalCipher = cipher;
                // No CancellationSignal is passed, so this scan cannot be cancelled from here, and
                // the flags are 0 as the API requires.
                fingerPrintmanager.authenticate(crypto, null, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        try {
                            Message message = new Message();
                            // Code -1 marks an error that ends authentication.
                            message.what = -1;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        // Help text from the sensor is shown as a toast, and the dialog is left as
                        // it is.
                        Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // The dialog is dismissed first, and then the now-authorised cipher
                        // decrypts the stored PIN, which is read base64-encoded under
                        // KEY_FINGER_ENC_RESULT plus msspID.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        byte[] decrypted = null;
                        try {
                            decrypted = finalCipher.doFinal(StringUtils.base64Decode(DeviceStore.getCipherInfo(context, "KEY_FINGER_ENC_RESULT" + msspID)));
                        } catch (IllegalBlockSizeException | BadPaddingException e) {
                            e.printStackTrace();
                            KeyBoardUtils.showNumKeyBoard(null, msspID, webView, (Activity) context, null, docuId, 0, "userSignDocu");
                            return;
                        }
                        // The bytes are decoded with the platform default charset, and the PIN is
                        // passed to SignDocuTask, which is started with a single null Void
                        // argument.
                        String userPin = new String(decrypted);

                        SignDocuTask signDocuTask = new SignDocuTask(msspID, context, docuId, userPin, webView);
                        signDocuTask.execute((Void) null);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        try {
                            Message message = new Message();
                            // Code 0 marks one non-matching finger, after which the sensor keeps
                            // listening.
                            message.what = 0;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, handler);
            }
        } else {
            // On the document PIN path, docuId fills the token slot, the request code is 0, the
            // action is "userSignDocu", and no sign-data bean is passed.
            KeyBoardUtils.showNumKeyBoard(null, msspID, webView, (Activity) context, null, docuId, 0, "userSignDocu");
        }


    }

    /**
     * Uses the same fingerprint-or-PIN flow as showSignDocuDialog but for data signing, with no
     * document ID check; signDataBean, token and mIntentRequestCode go unchanged to SignDataTask
     * or to the "userSignData" keyboard.
     */
    @SuppressLint("NewApi")
    public void showSignDialog(final String msspID,final UserGetSignDataResponse signDataBean, String dlgTitle, final WebView contentWebView, final String token,
                               int mIntentRequestCode) {
        String bCheckFinger = DeviceStore.getCipherInfo(context, "bcheck_finger" + msspID);
        if (bCheckFinger.equalsIgnoreCase("1")) {
            FingerprintManager fingerPrintmanager = (FingerprintManager) context.getSystemService("fingerprint");
            if (fingerPrintmanager.isHardwareDetected()) {
                KeyStore mKeyStore;
                SecretKey key;
                try {
                    mKeyStore = KeyStore.getInstance("AndroidKeyStore");
                    mKeyStore.load(null);
                    key = (SecretKey) mKeyStore.getKey("mytestkey", null);
                } catch (Exception e) {
                    return;
                }

                Cipher cipher = null;
                FingerprintManager.CryptoObject crypto;
                try {
                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    IvParameterSpec iv = new IvParameterSpec(StringUtils.base64Decode(DeviceStore.getCipherInfo(context, "KEY_FINGER_IV" + msspID)));
                    cipher.init(Cipher.DECRYPT_MODE, key, iv);
                    crypto = new FingerprintManager.CryptoObject(cipher);
                } catch (Exception e) {
                    // Cipher setup failed, so the user enters the PIN by keyboard with the same
                    // bean, token and request code.
                    KeyBoardUtils.showNumKeyBoard(null, msspID, contentWebView, (Activity) context, signDataBean, token, mIntentRequestCode, "userSignData");
                    return;
                }

                if (null == key) {
                    return;
                }

                final cn.org.bjca.signet.view.FingerCheckDialog.Builder builder = new FingerCheckDialog.Builder(context);
                final FingerCheckDialog fingerDialog = builder.create();
                DialogUtils.showFingerCheckDlg(context, builder);
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1:
                                fingerDialog.dismiss();
                                break;
                            case 0:
                            case -1:
                                DialogUtils.showFingerCheckFailDlg(context, builder);
                                break;
                        }
                        super.handleMessage(msg);
                    }
                };
                final Cipher finalCipher = cipher;
                fingerPrintmanager.authenticate(crypto, null, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        try {
                            Message message = new Message();
                            message.what = -1;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        byte[] decrypted = null;
                        try {
                            decrypted = finalCipher.doFinal(StringUtils.base64Decode(DeviceStore.getCipherInfo(context, "KEY_FINGER_ENC_RESULT" + msspID)));
                        } catch (IllegalBlockSizeException | BadPaddingException e) {
                            e.printStackTrace();
                            // Decryption failed after a successful scan, so the flow falls back to
                            // the "userSignData" keyboard.
                            KeyBoardUtils.showNumKeyBoard(null, msspID, contentWebView, (Activity) context, signDataBean, token, mIntentRequestCode, "userSignData");
                            return;
                        }
                        String userPin = new String(decrypted);

                        // SignDataTask takes the PIN as its last argument, while SignDocuTask
                        // takes it before the WebView.
                        SignDataTask signDataTask = new SignDataTask(msspID,contentWebView, (Activity) context, signDataBean, token, mIntentRequestCode, userPin);
                        signDataTask.execute((Void) null);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        try {
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, handler);
            }
        } else {
            KeyBoardUtils.showNumKeyBoard(null, msspID, contentWebView, (Activity) context, signDataBean, token, mIntentRequestCode, "userSignData");
        }
    }

    /**
     * Sends the outcome back to the SDK caller: requestCode is stored as an extra and is also the
     * activity result code. resultCode must not be null because equalsIgnoreCase is called on it.
     * errMsg is added only for E0003, E0001, E0007 and E0008, so 0000 carries no message.
     */
    public void msspBack(String signature, String cert, String signJobId,String resultCode,int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("requestCode",requestCode);
        intent.putExtra("signData", signature);
        intent.putExtra("cert", cert);
        intent.putExtra("resultCode", resultCode);
        intent.putExtra("signId", signJobId);
        //SDK向调用者返回错误信息或成功信息
        if(resultCode.equalsIgnoreCase("E0003")){
            intent.putExtra("errMsg","您尚未注册");
        }
        if(resultCode.equalsIgnoreCase("E0001")){
            intent.putExtra("errMsg","签名错误");
        }
        if(resultCode.equalsIgnoreCase("E0007")){
            intent.putExtra("errMsg","二维码格式错误");
        }
        if(resultCode.equalsIgnoreCase("E0008")){
            intent.putExtra("errMsg","二维码权限错误");
        }
        ((MSSPMainActivity) context).setResult(requestCode, intent);
        ((MSSPMainActivity)context).finish();
    }

    /**
     * Reports a result that has no signature data, and errMsg is set only for 0000 and E0005.
     */
    public void setSignBack(String resultCode,int requestCode){
        Intent intent = new Intent();
        intent.putExtra("requestCode",requestCode);
        intent.putExtra("resultCode",resultCode);
        //SDK向调用者返回错误信息或成功信息
        if(resultCode.equalsIgnoreCase("0000")){
            intent.putExtra("errMsg","操作成功");
        }

        if(resultCode.equalsIgnoreCase("E0005")){
            intent.putExtra("errMsg","签名设置失败");
        }

        ((MSSPMainActivity) context).setResult(requestCode, intent);
        ((MSSPMainActivity)context).finish();
    }

    /**
     * Chooses the certificate to return. If algo contains "rsa" (checked first, lower-cased) or
     * "sm2", that family is picked; signType AUTH selects the login certificate and any other type
     * the sign certificate. For example, "SM2withSM3" with "SIGN" reads SM2_SIGN_CERT plus msspID,
     * and an algo with neither substring leaves cert empty.
     */
    public void signDataBack(String msspID,int intentRequestCode,String algo,String signature,String signType,String signJobId){
        String cert = "";
        if (algo.toLowerCase(Locale.getDefault()).contains("rsa")) {
            if (signType.equalsIgnoreCase("AUTH")) {
                cert = DeviceStore.getCipherInfo(context, "RSA_LOGIN_CERT" + msspID);
            } else {
                cert = DeviceStore.getCipherInfo(context, "RSA_SIGN_CERT" + msspID);
            }
        } else

        {
            if (algo.toLowerCase(Locale.getDefault()).contains("sm2")) {
                if (signType.equalsIgnoreCase("AUTH")) {
                    cert = DeviceStore.getCipherInfo(context, "SM2_LOGIN_CERT" + msspID);
                } else {
                    cert = DeviceStore.getCipherInfo(context, "SM2_SIGN_CERT" + msspID);
                }
            }
        }
        // Success code 0000 is always reported here, whatever certificate was found.
        msspBack(signature,cert,signJobId,"0000",intentRequestCode);
    }
}
