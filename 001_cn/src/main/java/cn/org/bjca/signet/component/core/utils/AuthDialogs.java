/*
 * Builds and shows the authentication popups for the signing component: a message popup, an info
 * or verify popup, a six-box PIN keypad, a confirm box built in code, a loading spinner, and a
 * fingerprint prompt backed by an AndroidKeyStore AES cipher. Each popup sits in a static field so
 * the dismiss helpers can close whichever one is current and clear it, and the message popup is
 * reused while its field is non-null. Results go back to the caller's Handler through
 * ResultNotifier with numeric codes. The static confirmed flag tells the PIN popup's dismiss
 * listener whether a result was already sent, so a plain close reports 2115 just once. A
 * fingerprint error or the third failed match falls back to the PIN popup.
 */
package cn.org.bjca.signet.component.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyProperties;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.dialog.FingerprintDialog;
import cn.org.bjca.signet.component.core.exception.CoreException;
import cn.org.bjca.signet.component.core.keyboard.KeyMap;
import cn.org.bjca.signet.component.core.layout.LayoutBuilder;
import cn.org.bjca.signet.component.core.request.RequestContext;
import cn.org.bjca.signet.component.core.storage.DataStore;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class AuthDialogs implements LayoutBuilder {

    // ---o View handles ----------------------------------------------------------

    private static PopupWindow messagePopup = null;
    /**
     * Set by showCustomConfirmDialog and cleared only by dismissConfirmPopup; while non-null it is
     * reused as is.
     */
    private static PopupWindow confirmPopup = null;
    /**
     * Public so DeleteConfirmListener can close the PIN popup directly once deletion is confirmed;
     * replaced on every showPinDialog call.
     */
    public static PopupWindow pinPopup = null;
    /**
     * Set false when a PIN popup opens and true by each path that sends its own result: six digits
     * typed, either confirm control, or delete confirmed. DismissCallbackListener reads it to
     * decide whether to send 2115 on dismiss.
     */
    public static boolean confirmed = false;

    /**
     * Non-null while a spinner exists; showLoading builds one only when this is null, so repeated
     * calls do not stack spinners until dismissLoading clears it.
     */
    private static ProgressDialog loadingDialog = null;
    /**
     * Counts failed fingerprint matches across callbacks of one scan; the third failure cancels
     * the scan and opens the PIN popup, and both success and that fallback reset it to zero.
     */
    public static int failCount = 0;

    // ---o Message / Confirm dialogs -----------------------------------------------

    public static void showConfirmDialog(final Activity activity,
                                         final String title,
                                         final String message,
                                         final String okText,
                                         final View.OnClickListener listener) {
        // Returns before anything is shown when the activity is finishing, so no window is
        // attached to an activity that is going away.
        final View rootView = LayoutFactory.createPromptDialogAlt(activity);
        if (activity.isFinishing()) return;

        // Reuses a message popup that is still held; only after dismissMessagePopup has cleared
        // the field is a new window built around this rootView.
        messagePopup = obtainMessagePopup(rootView);
        messagePopup.setTouchable(true);
        // Not focusable, so the popup does not take key focus and the back key goes to the
        // activity instead of closing it.
        messagePopup.setFocusable(false);
        messagePopup.setOutsideTouchable(false);
        messagePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Returns true for touches outside the root view's bounds, which consumes them;
                // example: with a root 600 wide, a touch at x=650 is swallowed, while one at x=300
                // reaches the buttons.
                return (e.getY() < 0.0F || e.getY() > rootView.getHeight() ||
                        e.getX() < 0.0F || e.getX() > rootView.getWidth());
            }
        });
        // Restores the activity window alpha to 1.0 whenever this popup closes.
        messagePopup.setOnDismissListener(new WindowAlphaResetListener(activity));

        AssetManager assets = activity.getAssets();
        try { assets.open("MsspClient/icons/btn_back.png").close(); }          catch (IOException ignored) { }
        Drawable.createFromStream(null, null);
        messagePopup.setBackgroundDrawable(null);

        messagePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        messagePopup.showAsDropDown(rootView);


        // These ids must match the ones set on the layout from
        // LayoutFactory.createPromptDialogAlt; a mismatch gives null and a NullPointerException on
        // setText.
        TextView titleLabel = rootView.findViewById(0x20000001);
        titleLabel.setText(title);

        TextView messageLabel = rootView.findViewById(0x20000002);
        messageLabel.setText(message);


        // The close icon only dismisses; unlike showInfoDialog it sends no result to any handler.
        TextView closeIcon = rootView.findViewById(0x20000004);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AuthDialogs.dismissMessagePopup();
            }
        });

        final Button okBtn = rootView.findViewById(0x20000003);
        okBtn.setText(okText);
        // The OK button runs the caller's listener as given; closing the popup is left to that
        // listener.
        okBtn.setOnClickListener(listener);
    }

    /**
     * Sets the default fingerprint prompt text and icon; a missing asset is caught and leaves the
     * stream null instead of aborting.
     */
    private static void applyFingerCheckPrompt(Context context, FingerprintDialog.Builder builder) {
        builder.setTitle("验证指纹");
        builder.setMessage("使用指纹来验证身份");

        AssetManager am = context.getAssets();
        InputStream is;
        try { is = am.open("MsspClient/icons/finger_check.png"); }
        catch (Exception e) { is = null; }
        Drawable icon = Drawable.createFromStream(is, "");
        if (is != null) try { is.close(); } catch (IOException ignored) { }
        builder.setIcon(icon);
    }

    /**
     * Switches the fingerprint dialog to the failure text and icon; the UI handler calls it on
     * each failed match that is not the third.
     */
    public static void applyFingerFailPrompt(Context context, FingerprintDialog.Builder builder) {
        builder.setTitle("验证失败");
        builder.setMessage("验证失败,请重试");
        AssetManager am = context.getAssets();
        InputStream is;
        try { is = am.open("MsspClient/icons/finger_fail.png"); }   catch (Exception e) { is = null; }
        Drawable failIcon = Drawable.createFromStream(is, "");
        if (is != null) try { is.close(); } catch (IOException ignored) { }

        builder.setIcon(failIcon);
    }

    // ---o Loading spinner -----------------------------------------------------------

    public static void showLoading(Context context) {
        // Skips the spinner for request code 1079. REQ_CODE is parsed from its string form, so a
        // missing key becomes "null" and parseInt throws NumberFormatException.
        if (RequestContext.params != null && Integer.parseInt(String.valueOf(RequestContext.params.get("REQ_CODE"))) == 1079) {
            return;
        }

        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        Activity act = (Activity) context;
        if (act.isFinishing()) return;

        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("请稍候...");
            // Not cancelable, so back does not remove it; only dismissLoading does.
            loadingDialog.setCancelable(false);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.show();
        }
    }

    public static void dismissLoading() {
        // dismiss can throw IllegalArgumentException when the dialog's window is no longer
        // attached; both catches swallow it and the finally still clears the field, so the next
        // showLoading builds a new dialog.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {
        } catch (Exception ignored) {
        } finally {
            loadingDialog = null;
        }
    }

    /**
     * Shared show routine for the PIN, info and custom confirm popups. With needKeyboard true the
     * popup is focusable, closes on outside touches and sits at the bottom; otherwise it is
     * centred, not focusable, and ignores outside touches.
     */
    private static void showPopup(PopupWindow popup, View rootView, Context context , boolean needKeyboard) {
            popup.setTouchable(true);
            popup.setFocusable(needKeyboard);
            popup.setOutsideTouchable(needKeyboard);

            AssetManager am = ((Activity) context).getAssets();
            InputStream is = null;
        try {
            is = am.open("MsspClient/icons/btn_back.png");
        } catch (IOException e) {
        }
        Drawable textDrawable = Drawable.createFromStream(is, null);
        if (is != null) try { is.close(); } catch (IOException ignored) { }
            popup.setBackgroundDrawable(textDrawable);

            int gravity = needKeyboard ? Gravity.BOTTOM : Gravity.CENTER;
            // Exceptions from showing are printed and not rethrown, so callers go on to wire up
            // the buttons.
            try {
                popup.showAtLocation(((Activity) context).getWindow().getDecorView(), gravity, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            popup.showAsDropDown(rootView);

    }

    /**
     * Runs one fingerprint scan bound to an AES/CBC/PKCS7 cipher over the key stored under a fixed
     * alias. For request 1032 the cipher encrypts, otherwise it decrypts with the IV stored for
     * certIndex. Scan events go through uiHandler, which updates or closes the dialog and may fall
     * back to the PIN popup; setup exceptions reach callback as a CoreException.
     */
    @SuppressLint("NewApi")
    public static void startFingerprintAuth(final Context context, final Handler callback, final String certIndex) {
        final FingerprintManager fpManager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
        // Needs RequestContext.params set with a numeric REQ_CODE; a null params throws here,
        // before the try, and is not reported to callback.
        final int reqCode = Integer.parseInt(String.valueOf(RequestContext.params.get("REQ_CODE")));

        try {
            final KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            // load(null) is how the AndroidKeyStore provider is initialised; it takes no stream or
            // password.
            ks.load(null);
            SecretKey secret = (SecretKey) ks.getKey("mytestkey", null);
            final Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            if (reqCode == 1032) {
                // Encrypt mode with no IV lets the provider generate a fresh one.
                cipher.init(Cipher.ENCRYPT_MODE, secret);
            } else {
                // Decrypt needs the IV from encryption, read under certIndex and decoded with
                // CodecUtil; an IV of the wrong length makes init throw, which the outer catch
                // reports.
                IvParameterSpec ivParameterSpec = new IvParameterSpec(CodecUtil.decode(DataStore.getInstance(context).query(certIndex, "_FINGER_IV")));
                cipher.init(Cipher.DECRYPT_MODE, secret, ivParameterSpec);
            }
            // The same cipher is later used by the success callback, so it must not be
            // reinitialised between here and there.
            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);


            // The builder also receives callback, and is kept so the failure branch can change its
            // prompt later.
            final FingerprintDialog.Builder builder = new FingerprintDialog.Builder(context, callback);
            final FingerprintDialog dialog = builder.create();

            builder.setTitle("验证指纹");
            builder.setMessage("使用指纹来验证身份");

            AssetManager am = context.getAssets();
            InputStream is;
            try { is = am.open("MsspClient/icons/finger_check.png"); }
            catch (Exception e) { is = null; }
            Drawable icon = Drawable.createFromStream(is, "");
            if (is != null) try { is.close(); } catch (IOException ignored) { }
            builder.setIcon(icon);

            // Created on the calling thread's looper; it is also passed to authenticate, so every
            // scan callback and dialog change runs on that thread.
            final Handler uiHandler = new Handler(){
                @Override
                public void handleMessage(Message msg){
                    switch (msg.what){
                        case 1://验证指纹成功
                            // Clears the dialog's static showing flag before dismissing it.
                            FingerprintDialog.showing = false;
                            dialog.dismiss();
                            failCount = 0;
                            break;
                        case 0://验证失败
                            // A failure short of the third keeps the dialog up and switches it to
                            // the failure prompt.
                            applyFingerFailPrompt(context,builder);
                            break;
                        case -1://验证出错或失败达3次，展示密码弹窗
                            FingerprintDialog.showing = false;
                            dialog.dismiss();
                            // The PIN popup's delete control is shown only when the
                            // KEYBOARD_RESET_SHOW preference equals KeyMap.resetShowValue,
                            // ignoring case; the PIN result goes to the same callback.
                            showPinDialog(context, PreferenceUtil.getString(context, "KEYBOARD_RESET_SHOW").equalsIgnoreCase(KeyMap.resetShowValue),callback);
                            failCount = 0;
                            break;
                    }
                }
            };

            final CancellationSignal cancelSignal = new CancellationSignal();
            // Flags are 0; uiHandler as the last argument makes the framework deliver these
            // callbacks on its looper.
            fpManager.authenticate(cryptoObject, cancelSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Cancelling a scan still yields an error callback; this check drops it after
                    // the third failure has already sent -1, so the PIN popup opens once.
                    if (cancelSignal.isCanceled()) return;
                    Message msg = new Message();
                    msg.what = -1;
                    uiHandler.sendMessage(msg);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    // Help text is only shown as a toast; the dialog and failCount stay as they
                    // are.
                    Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    Message msg = new Message();
                    msg.what = 1;
                    uiHandler.sendMessage(msg);

                    // For 1032 both entries under certIndex are saved with the values shown and
                    // 2022 is sent; a store error sends the CoreException instead and skips 2022.
                    if (reqCode == 1032) {
                        try {
                            DataStore
                                    .getInstance(context).save(certIndex, "_FINGER_IV", "");
                            DataStore
                                    .getInstance(context).save(certIndex, "_FINGER_ENC_RESULT", "");
                        } catch (CoreException e) {
                            ResultNotifier.sendError(e, callback);
                            return;
                        }
                        ResultNotifier.sendResult(2022, null, callback);
                    } else {
                        byte[] decodeResult = null;
                        try {
                            // Decrypts the stored result with the IV-initialised cipher; a bad
                            // padding or wrong key makes doFinal throw, and the message is sent as
                            // a CoreException.
                            decodeResult = cipher.doFinal(CodecUtil.decode(DataStore.getInstance(context).query(certIndex, "_FINGER_ENC_RESULT")));
                        } catch (Exception e) {
                            ResultNotifier.sendError(new CoreException(e.getMessage()), callback);
                            return;
                        }
                        // The bytes are turned into a String with the platform default charset,
                        // which is UTF-8 on Android, and sent with 2119.
                        ResultNotifier.sendResult(2119, new String(decodeResult), callback);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    // Example: the first and second failures send 0 so the prompt changes to
                    // retry; the third cancels the scan and sends -1.
                    failCount++;
                    if (failCount == 3) {
                        // Cancel first so the framework stops scanning; the error that follows is
                        // dropped by the isCanceled check above.
                        cancelSignal.cancel();
                        Message msg = new Message();
                        msg.what = -1;
                        uiHandler.sendMessage(msg);
                    } else{
                        Message msg = new Message();
                        msg.what = 0;
                        uiHandler.sendMessage(msg);
                    }
                }
            }, uiHandler);

        } catch (Exception e) {
            // Key store, key or cipher setup failures end here, before authenticate runs, so no
            // scan starts.
            ResultNotifier.sendError(new CoreException(e.getMessage()), callback);
        }

    }

    /**
     * Shows the six-box PIN keypad at the bottom of the screen. resultHandler gets the PIN with
     * 2119 after six presses, 2115 from either confirm control or from a dismiss no button
     * reported, and the delete path through DeleteConfirmListener when that control is allowed.
     */
    public static void showPinDialog(final Context context,
                                     final boolean showDeleteButton,
                                     final Handler resultHandler) {
        // Reset for this popup so its dismiss listener sends 2115 unless one of the paths below
        // sets it first.
        confirmed = false;

        // Refreshes the key map before the buttons read their labels from KeyMap.keyChars.
        KeyMap.refresh();

        View rootView = LayoutFactory.createPasswordView(context);
        // -2 makes both sides WRAP_CONTENT; true makes the window focusable so it takes input.
        pinPopup = new PopupWindow(rootView, -2, -2, true);
        pinPopup.setTouchInterceptor(new View.OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent e) {
                // Consumes touches above the popup's top edge, where y is negative.
                return (e.getY() < 0.0F);
            }
        });


        showPopup(pinPopup, rootView, context, true);
        // DismissCallbackListener restores window alpha and sends 2115 unless confirmed is already
        // true.
        pinPopup.setOnDismissListener(new DismissCallbackListener(context,resultHandler));

        // This layout and the confirm button below both set confirmed before dismissing, so the
        // dismiss listener stays silent and 2115 is sent once, from here.
        final LinearLayout confirmLayout = rootView.findViewById(0x20030007);
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                dismissPinPopup();
                ResultNotifier.sendResult(2115, null,resultHandler);
            }
        });

        final Button btnConfirm = rootView.findViewById(0x20002000);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                dismissPinPopup();
                ResultNotifier.sendResult(2115, null,resultHandler);
            }
        });

        // Shared by every key listener and both backspace controls; its length is also the index
        // of the next box to mask.
        final StringBuffer buffer = new StringBuffer();
        final EditText[] keyBoxes = new EditText[6];
        // The six boxes are disabled so the system keyboard never opens for them; they only show
        // masks.
        for(int i = 0 ; i < 6; i++){
            keyBoxes[i] = rootView.findViewById(0x21000000 + i);
            keyBoxes[i].setEnabled(false);
        }

        Button[] kbButtons = new Button[10];
        for (int i = 0; i < kbButtons.length; i++) {
            kbButtons[i]    = rootView.findViewById(0x20001000 + i);
            // The label is the character KeyMap.keyChars maps to this button's id, the same lookup
            // PinKeyClickListener uses when appending, so shown and typed characters match.
            kbButtons[i].setText (String.valueOf(KeyMap.keyChars.get(Integer.valueOf(i + 0x20001000)).charValue()));

            kbButtons[i].setOnClickListener(new PinKeyClickListener(buffer,keyBoxes,resultHandler));
        }

        LinearLayout btnCancel = rootView.findViewById(0x20030006);
        btnCancel.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Backspace: with 3 typed, box index 2 is cleared and the buffer drops to 2; an
                // empty buffer is left alone.
                if (buffer.length() != 0) {
                    keyBoxes [buffer.length() - 1].setText ("");
                    buffer.delete (buffer.length() - 1, buffer.length());
                }
            }
        });

        Button btnDel = rootView.findViewById(0x20002002);
        btnDel.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Same backspace as the layout above, bound to this button too.
                if (buffer.length() != 0) {
                    keyBoxes [buffer.length() - 1].setText ("");
                    buffer.delete (buffer.length() - 1, buffer.length());
                }
            }
        });

        Button btnClosePin = rootView.findViewById(0x20000004);
        // The delete control is hidden and gets no listener unless showDeleteButton is true.
        btnClosePin.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
        if(showDeleteButton){
            btnClosePin.setOnClickListener(new DeleteConfirmListener(context,resultHandler));
        }

    }

    /**
     * Shows a centred message popup in one of two modes. INFO shows the message with a close
     * action that sends nothing; VERIFY adds a confirmation line and on confirm sends the value
     * stored under the id from the CURRENT_MSSP_ID preference with 2119. The close icon sends 2115
     * in both modes.
     */
    public static void showInfoDialog(final Context context,
                                      final String message,
                                      final Handler resultHandler,
                                      final int mode) {
        final View rootView = LayoutFactory.createPromptDialogAlt(context);
        // The context must be an Activity; a finishing one gets no popup.
        if (((Activity) context).isFinishing()) return;

        messagePopup = obtainMessagePopup(rootView);
        messagePopup.setTouchInterceptor(new View.OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent e) {
                return (e.getY() < 0.0F || e.getY() > rootView.getHeight() ||
                        e.getX() < 0.0F || e.getX() > rootView.getWidth());
            }
        });

        // Centred and not focusable, via showPopup's non-keyboard branch.
        showPopup (messagePopup, rootView, context,false);

        // Title
        TextView headerLabel= rootView.findViewById(0x20000001);
        headerLabel.setText ("提示");


        // Body text
        TextView bodyLabel  = rootView.findViewById(0x20000002);
        // Any mode other than INFO gets the confirmation prefix on its own line above the message.
        String bodyString   = mode == DialogMode.INFO
                ? message
                : "请确认为本人操作\n" + message;

        bodyLabel.setText (bodyString);


        // Close button
        TextView closeIcon = rootView.findViewById(0x20000004);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AuthDialogs.dismissMessagePopup();
                ResultNotifier.sendResult(2115, null,resultHandler);
            }
        });

        // Action button
        final Button actionButton = rootView.findViewById(0x20000003);
        // INFO gets the close label, every other mode the confirm label.
        actionButton.setText (mode == DialogMode.INFO
                ? "关闭"
                : "确认");

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                dismissMessagePopup();

                // A mode other than INFO or VERIFY only dismisses, like INFO, and sends no result.
                switch (mode) {
                    case DialogMode.INFO:      {

                        break;
                    }
                    case DialogMode.VERIFY:    {
                        try {
                            // A store failure sends the CoreException to resultHandler instead of
                            // 2119.
                            ResultNotifier.sendResult(2119, DataStore
                                    .getInstance(context).query(
                                            PreferenceUtil.getString(context, "CURRENT_MSSP_ID"),
                                            "_RANDOM_PIN"
                                    ),resultHandler);
                        } catch (CoreException e) {
                            ResultNotifier.sendError(e, resultHandler);
                        }
                        break;
                    }
                }
            }
        });

    }

    // ---o Custom dialogs ----------------------------------------------------------

    public static void showCustomConfirmDialog (final Context context,
                                                final String message,
                                                final Handler handler,
                                                final View.OnClickListener      okListener,
                                                final View.OnClickListener   cancelListener) {
        // Builds the view tree in code rather than through LayoutFactory: a box 80% of the shorter
        // screen side wide and 0.618 of that high, stacked as title bar, separator, message,
        // separator and a two-button row.
        LinearLayout root = new LinearLayout(context);
        WindowManager wm  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The default display's size is in pixels for the current orientation.
        int screenHeight =  wm.getDefaultDisplay().getHeight();
        int screenWidth  =  wm.getDefaultDisplay().getWidth();

        int boxWidth, boxHeight;
        // Uses the shorter side so the box fits either way; example: 1080x1920 portrait gives
        // boxWidth 864 and boxHeight (int)(864*0.618)=533.
        if (screenHeight > screenWidth) {
            boxWidth    = (int) (screenWidth * 0.8);
            boxHeight   = (int) (boxWidth    * 0.618);
        } else {
            boxWidth    = (int) (screenHeight * 0.8);
            boxHeight   = (int) (boxWidth     * 0.618);
        }
        root.setLayoutParams (new LinearLayout.LayoutParams(boxWidth, boxHeight));
        root.setGravity (Gravity.CENTER);
        root.setBackgroundColor (-1315861);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setVisibility (View.VISIBLE);

        // Row 1 — title bar
        LinearLayout headerBar = new LinearLayout(context);
        headerBar.setGravity (Gravity.CENTER);
        headerBar.setBackgroundColor (-1315861);
        headerBar.setVisibility(View.VISIBLE);
        headerBar.setOrientation(LinearLayout.HORIZONTAL);

        TextView headerLabel = new TextView(context);
        // These fixed ids are how the code after the tree is built finds the views again.
        headerLabel.setId  (0x50000001);
        headerLabel.setBackgroundColor  (-1315861);
        headerLabel.setPadding  (20, 10, 0, 10);
        headerLabel.setGravity (Gravity.CENTER);
        headerLabel.setTextColor(-9342607);
        headerLabel.setTextSize (TypedValue.COMPLEX_UNIT_SP, 18);
        headerLabel.setText  ("登录");
        headerLabel.setVisibility(View.VISIBLE);

        // The label takes the box width minus the close cell; with 864x533 the close cell is
        // (int)(66.625)=66 and the label (int)(864-66.625)=797 wide and (int)(133.25)=133 high.
        int headerLabelW = (int) (boxWidth - (boxHeight * 0.125));
        int headerLabelH = (int) (boxHeight * 0.250);
        headerBar.addView(headerLabel, new LinearLayout.LayoutParams(headerLabelW, headerLabelH));
        LinearLayout closeContainer = new LinearLayout(context);
        closeContainer.setGravity   (Gravity.TOP);
        closeContainer.setBackgroundColor   (-1315861);
        closeContainer.setOrientation       (LinearLayout.VERTICAL);
        closeContainer.setVisibility        (View.VISIBLE);

        TextView closeButton = new TextView(context);
        closeButton.setId   (0x50000005);
        closeButton.setGravity  (Gravity.CENTER);
        closeButton.setPadding (0, 0, 0, 0);
        closeButton.setText ("X");
        closeButton.setTextSize (TypedValue.COMPLEX_UNIT_SP, 18);
        closeButton.setBackgroundColor(-1315861);
        closeButton.setTextColor(-9342607);

        int closeButtonSize = (int) (boxHeight * 0.125);
        closeContainer.addView (closeButton, new LinearLayout.LayoutParams(closeButtonSize, closeButtonSize));
        headerBar.addView(closeContainer, new LinearLayout.LayoutParams((int) (boxHeight * 0.125), (int) (boxHeight * 0.250)));
        // Rows are 25%, 50% and 25% of boxHeight plus two 1-pixel separators.
        root.addView(headerBar, new LinearLayout.LayoutParams(boxWidth, (int) (boxHeight * 0.250)));

        // Row 1.5 — separator
        TextView sep1 = new TextView(context);
        sep1.setLayoutParams(new LinearLayout.LayoutParams(boxWidth, 1));
        sep1.setBackgroundColor(-2236963);
        root.addView(sep1, new LinearLayout.LayoutParams(boxWidth, 1));

        // Row 2 — message body
        LinearLayout bodyContainer = new LinearLayout(context);
        bodyContainer.setGravity (Gravity.CENTER);
        bodyContainer.setBackgroundColor (-1315861);
        bodyContainer.setVisibility (View.VISIBLE);

        TextView bodyLabel = new TextView(context);
        bodyLabel.setId (0x50000002);
        bodyLabel.setBackgroundColor (-1315861);
        bodyLabel.setGravity (Gravity.CENTER);
        bodyLabel.setTextColor (-9342607);
        bodyLabel.setTextSize (TypedValue.COMPLEX_UNIT_SP, 15);
        bodyLabel.setVisibility (View.VISIBLE);

        // The message label wraps its text and is centred inside the middle row.
        bodyContainer.addView(bodyLabel, new LinearLayout.LayoutParams(-2, -2));
        root.addView(bodyContainer, new LinearLayout.LayoutParams(boxWidth, (int) (boxHeight * 0.500)));

        // Row 2.5 — separator
        TextView sep2 = new TextView(context);
        sep2.setLayoutParams(new LinearLayout.LayoutParams(boxWidth, 1));
        sep2.setBackgroundColor(-2236963);
        root.addView(sep2, new LinearLayout.LayoutParams(boxWidth, 1));

        // Row 3 — action buttons
        LinearLayout actionBar = new LinearLayout(context);
        actionBar.setGravity (Gravity.CENTER);
        actionBar.setBackgroundColor (-1315861);
        actionBar.setVisibility (View.VISIBLE);
        actionBar.setOrientation(LinearLayout.HORIZONTAL);

        Button confirmButton = new Button(context);
        confirmButton.setId  (0x50000003);
        confirmButton.setBackgroundColor (-1315861);
        confirmButton.setGravity (Gravity.CENTER);
        confirmButton.setTextSize (TypedValue.COMPLEX_UNIT_SP, 18);
        confirmButton.setVisibility (View.VISIBLE);
        confirmButton.setText ("确认");
        confirmButton.setTextColor (-9342607);
        // Each button is half the box width; with the 1-pixel divider the row is one pixel wider
        // than boxWidth, 432+1+432=865 in the example.
        actionBar.addView(confirmButton, new LinearLayout.LayoutParams((int) (boxWidth * 0.5), (int) (boxHeight * 0.250)));

        TextView actionDivider = new TextView(context);
        actionDivider.setBackgroundColor(-2236963);
        actionBar.addView(actionDivider, new LinearLayout.LayoutParams(1, (int) (boxHeight * 0.250)));

        Button cancelButton  = new Button (context);
        cancelButton.setId  (0x50000004);
        cancelButton.setBackgroundColor  (-1315861);
        cancelButton.setGravity (Gravity.CENTER);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cancelButton.setVisibility (View.VISIBLE);
        // These initial labels are replaced by 确定 and 取消 once the popup is shown.
        cancelButton.setText ("返回");
        cancelButton.setTextColor(-9342607);
        actionBar.addView(cancelButton, new LinearLayout.LayoutParams((int) (boxWidth * 0.5), (int) (boxHeight * 0.250)));

        root.addView(actionBar, new LinearLayout.LayoutParams(boxWidth, (int) (boxHeight * 0.250)));




        View rootView = root;
        // Returns before any window is created or shown when the activity is finishing.
        if (((Activity) context).isFinishing()) return;
        LinearLayout root1 = (LinearLayout) rootView;
        // A held confirmPopup is reused as is; a new window around this tree is built only when
        // the field is null.
        if (confirmPopup == null) confirmPopup = new PopupWindow(root1, -2, -2, true);
        confirmPopup.setTouchInterceptor(new View.OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent e) {
                return (e.getY() < 0.0F || e.getY() > rootView.getHeight() ||
                        e.getX() < 0.0F || e.getX() > rootView.getWidth());
            }
        });
        showPopup (confirmPopup, rootView, context,false);

        TextView    messageView = rootView.findViewById(0x50000002);messageView.setText (message);
        TextView    titleView   = rootView.findViewById(0x50000001);titleView.setText ("提示");
        TextView    closeBtn    = rootView.findViewById(0x50000005);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AuthDialogs.dismissConfirmPopup();
                // The close control dismisses and sends 2115; the two buttons run the caller's
                // listeners, which must close the popup themselves.
                ResultNotifier.sendResult(2115, null,handler);
            }
        });
        Button     confirmBtn  = rootView.findViewById(0x50000003);confirmBtn.setText ("确定");confirmBtn.setOnClickListener (okListener);
        Button     cancelBtn   = rootView.findViewById(0x50000004);cancelBtn.setText  ("取消");   cancelBtn.setOnClickListener(cancelListener);
    }

    // ---o Popup lifecycle ---------------------------------------------------------

    private static PopupWindow obtainMessagePopup(View view) {
        if (messagePopup == null) {
            // -2 sets both sizes to WRAP_CONTENT; the window starts focusable, and callers then
            // set focus through showPopup or directly.
            messagePopup = new PopupWindow(view,
                    -2, -2, true);
        }
        return messagePopup;
    }

    /** Hides the message popup if one exists. */
    public static void dismissMessagePopup() {
        if (messagePopup != null) {
            messagePopup.dismiss();
            // Clearing the field lets the next obtainMessagePopup build a window around the new
            // content view.
            messagePopup = null;
        }
    }


    private static PopupWindow obtainConfirmPopup(View view) {
        if (confirmPopup == null) {
            confirmPopup = new PopupWindow(view,
                    -2, -2, true);
        }
        return confirmPopup;
    }

    /** Hides the custom confirm popup if one exists. */
    public static void dismissConfirmPopup() {
        if (confirmPopup != null) {
            confirmPopup.dismiss();
            // Cleared so showCustomConfirmDialog builds a new window next time.
            confirmPopup = null;
        }
    }

    /** Hides the PIN entry popup if one exists. */
    public static void dismissPinPopup() {
        if (pinPopup != null) {
            pinPopup.dismiss();
            // Cleared so a later call, such as a second button press, does nothing.
            pinPopup = null;
        }
    }

    // -------------------------------------------------------------------------
    // Window alpha helper
    // -------------------------------------------------------------------------

    static void setWindowAlpha(Context context, float alpha) {
        // Writes the alpha into the activity window's attributes and applies them with
        // setAttributes; editing the returned params alone does not update the window.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    // ---o DialogMode constants -----------------------------------------------------

    public static final class DialogMode {
        /** Plain informational dialog — single "关闭" button. */
        public static final int INFO   = 1;
        /** Verification dialog — "确认" button returns the stored random PIN. */
        public static final int VERIFY = 2;
        private static final int[] VALUES = {1, 2};

        public static int[] values() {
            // Returns a copy so callers cannot change the shared array.
            return VALUES.clone();
        }

        private DialogMode(String name, int ordinal) { }
    }
}
