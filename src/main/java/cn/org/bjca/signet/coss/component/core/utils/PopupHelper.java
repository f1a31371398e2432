/*
 * Builds and shows the SDK's popups over an Activity: a message popup, tip and confirm popups,
 * two-button popups, a privacy-consent popup with linked agreement pages, a loading spinner,
 * fingerprint prompt content and a full-screen password keyboard. Each popup takes its view from
 * DialogViewFactory and is held in one of the static fields, so later calls can reuse or dismiss
 * it. showPopupAnchored or showPopupAtCenter then places it over the activity's decor view. User
 * choices leave through click listeners passed in by callers, or as Handler messages sent with
 * CossUtils.sendMessage, and verifyStarted records that the user pressed one of those buttons. The
 * keyboard popup keeps typed characters in a StringBuffer shared by all of its key listeners,
 * while KeyboardState holds the shift and visibility flags. Most show methods cast their Context
 * to Activity, so callers must pass an Activity.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.NetworkConstants;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.keyboard.KeyboardState;
import cn.org.bjca.signet.coss.component.core.view.FingerprintDialog;

import java.io.IOException;
import java.io.InputStream;

public class PopupHelper implements NetworkConstants {
    /**
     * Single slot shared by showMessagePopup and showConfirmPopup. obtainMainPopup reuses it while
     * it is non-null, and dismissMainPopup nulls it so the next show builds a fresh window around
     * the new view.
     */
    private static PopupWindow mainPopup = null;
    /**
     * Single slot shared by showOkCancelPopup, showOkCancelPopupAlt and showPrivacyPopup.
     * obtainSubPopup creates it at wrap-content size and obtainFullPopup at match-parent size;
     * whichever runs first while the slot is null fixes the size until dismissSubPopup clears it.
     */
    private static PopupWindow subPopup = null;
    /**
     * Set to false when the keyboard or confirm popup opens, and to true when the user confirms a
     * password or presses a close or confirm button that messages the handler.
     */
    public static boolean verifyStarted = false;
    /**
     * Kept static so dismissKeyboardPopup and the outside-touch handlers can close it. Each
     * showKeyboardPopup call overwrites it with a new window.
     */
    public static PopupWindow keyboardPopup = null;
    /**
     * At most one spinner exists at a time. A non-null value means one was created and has not yet
     * gone through dismissLoading.
     */
    public static ProgressDialog loadingDialog = null;
    public static int retryCount = 0;


    /**
     * Shows a centered popup with a title, body text, a close link and one button whose click
     * behavior the caller supplies. The view is built first, so a finishing activity costs one
     * view inflation and then returns early.
     */
    public static void showMessagePopup(Activity context, String title, String content, String btnText, View.OnClickListener btnOnclick) {
            final View dialogView = DialogViewFactory.createCloseConfirmDialog(context);

            // A finishing activity gets no popup, and mainPopup is left as it was.
            if (context.isFinishing()) return;

            // If mainPopup is still non-null from an earlier show, that window is returned as is
            // and this dialogView is not attached to it. The findViewById lookups below still go
            // to the new dialogView.
            mainPopup = obtainMainPopup(dialogView);
            mainPopup.setTouchable(true);
            mainPopup.setFocusable(false);
            mainPopup.setOutsideTouchable(false);
            mainPopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consumes touches that fall outside the dialog's bounds so they have no
                    // effect. For example, y = -3, or x greater than the view width, returns true.
                    // Touches inside return false and are dispatched normally.
                    if (event.getY() < 0 || event.getY() > dialogView.getHeight()
                            || event.getX() < 0 || event.getX() > dialogView.getWidth()) {
                        return true;
                    }
                    return false;
                }
            });
            mainPopup.setOnDismissListener(new ActivityDismissListener(context));
            AssetManager assets = context.getAssets();
            try {
                assets.open("CossPages/icons/btn_back.png").close();
            } catch (IOException e) {

            }
            Drawable.createFromStream(null, null);
            mainPopup.setBackgroundDrawable(null);
            // Placed at the center of the activity's decor view with zero x and y offset.
            mainPopup.showAtLocation(
                    context.getWindow().getDecorView(),
                    Gravity.CENTER,
                    0, 0);

            mainPopup.showAsDropDown(dialogView);
            // The title, content, close and confirm views are found by fixed ids that the
            // factory's layout must define. A missing id makes findViewById return null, and the
            // setText call then throws a NullPointerException.
            TextView tvTitle = (TextView) dialogView.findViewById(536870913);
            tvTitle.setText(title);

            TextView tvContent = (TextView) dialogView.findViewById(536870914);
            tvContent.setText(content);

            TextView tvClose = (TextView) dialogView.findViewById(536870916);
            // The close link only dismisses the popup. Unlike showConfirmPopup, it sends no
            // handler message.
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupHelper.dismissMainPopup();
                }
            });

            Button confirmButton = (Button) dialogView.findViewById(536870915);
            confirmButton.setText(btnText);
            // The caller's listener runs unchanged and does not close the popup itself; it must
            // call dismissMainPopup if the popup should disappear.
            confirmButton.setOnClickListener(btnOnclick);
        }

    /**
     * Fills a fingerprint dialog builder with the prompt title and description ("verify
     * fingerprint" / "use your fingerprint to verify identity") and an icon decoded from the
     * finger_check asset. If the asset cannot be opened, the exception is swallowed and abpath
     * stays null.
     */
    public static void fillFingerCheckInfo(Context context, FingerprintDialog.Builder popup) {
        popup.setTitle("验证指纹");
        popup.setDescription("使用指纹来验证身份");
        Drawable mDrawable = null;
        AssetManager assets = context.getAssets();
        InputStream abpath = null;
        try {
            abpath = assets.open("CossPages/icons/finger_check.png");
        } catch (Exception e) {

        }
        mDrawable = Drawable.createFromStream(abpath, "");
        // The stream is closed right after decoding because the drawable has already read it.
        // closeQuietly ignores a null stream.
        closeQuietly(abpath);
        popup.setIcon(mDrawable);

    }


    /**
     * Same steps as fillFingerCheckInfo, but with the failure title, a "failed, please retry"
     * description and the finger_fail icon. It is used to switch an open prompt into its error
     * state.
     */
    public static void fillFingerFailInfo(Context context, FingerprintDialog.Builder popup) {
        popup.setTitle("验证失败");
        popup.setDescription("验证失败,请重试");
        Drawable mDrawable = null;
        AssetManager assets = context.getAssets();
        InputStream abpath = null;
        try {
            abpath = assets.open("CossPages/icons/finger_fail.png");
        } catch (Exception e) {

        }
        mDrawable = Drawable.createFromStream(abpath, "");
        closeQuietly(abpath);
        popup.setIcon(mDrawable);

    }

    /**
     * Shows a non-cancelable spinner with a "please wait" message, unless the pending request code
     * is 1079 or the activity is finishing.
     */
    public static void showLoading(Context context) {

        // REQ_CODE goes through String.valueOf and then parseInt, so an Integer 1079 and a String
        // "1079" both match. A non-numeric value throws NumberFormatException out of this method.
        if(ResultStore.resultMap != null && ResultStore.resultMap.get("REQ_CODE") != null ){

            if(Integer.parseInt(String.valueOf(ResultStore.resultMap.get("REQ_CODE"))) == 1079) {
                return;
            }
        }

        // The context must be an Activity; any other Context throws ClassCastException here.
        if (((Activity)context).isFinishing()) {
            return;
        }
        // A second call while loadingDialog is non-null does nothing, so nested loading calls
        // never stack dialogs. Because the dialog is not cancelable, the back key cannot close it;
        // only dismissLoading can.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("请稍候...");
            loadingDialog.setCancelable(false);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.show();
        }
    }
    /**
     * 取消加载动画
     */
    public static void dismissLoading() {
        // Dismissing can throw, for example IllegalArgumentException when the dialog's window is
        // no longer attached. Such failures are swallowed so callers never see them.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        catch (IllegalArgumentException ie) {
            return;
        } catch (Exception e) {
            return;
        }
        finally {
            // Runs whether or not dismiss succeeded, so the next showLoading always creates a new
            // dialog instead of reusing a broken one.
            loadingDialog = null;
        }
    }

    /**
     * Installs a touch interceptor and shows the window over the activity's decor view. Each
     * caller's own interceptor is replaced here, so outside touches on windows shown this way
     * follow the rule below.
     */
    private static void showPopupAnchored(final PopupWindow window, View dialogView, Context context, boolean keyboard) {
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch dismisses this window and any keyboard popup, then finishes the
                // whole activity. It returns true so the event goes no further.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.dismiss();
                    dismissKeyboardPopup();
                    ((Activity) context).finish();
                    return true;
                }
                return false;
            }
        });
        // Applies the touchable, focusable and outside-touchable flags that callers set before
        // this call.
        window.update();
        int a[] = new int[2];

        if (keyboard) {
            dialogView.getLocationInWindow(a);
            // On API 24 and above, the keyboard is placed from the bottom with a y offset of the
            // view's window y plus its height. For example, a[1] = 0 and height = 1920 give y =
            // 1920. Older versions use a zero offset.
            if (Build.VERSION.SDK_INT >= 24) {
                window.showAtLocation(
                        ((Activity) context).getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, a[1] + dialogView.getHeight());
            } else {
                window.showAtLocation(
                        ((Activity) context).getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
            }

        } else {
            // Non-keyboard popups are centered, with the same y offset of a[1] plus the view
            // height.
            dialogView.getLocationInWindow(a);
            window.showAtLocation(
                    ((Activity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, a[1] + dialogView.getHeight());

        }
    }

    /**
     * On API 28 and above it uses the biometric prompt path; below that it uses the fingerprint
     * path. Handler and random are passed through unchanged. SuppressLint silences the API-level
     * check that the runtime branch already covers.
     */
    @SuppressLint("NewApi")
    public static void showFingerprintPrompt(final Context context, Handler handler, String random) {
        if (Build.VERSION.SDK_INT >= 28) {
            BiometricAuthHelper.authenticateWithBiometricPrompt(context, handler, random);
        } else {
            BiometricAuthHelper.authenticateWithFingerprint(context, handler, random);
        }
    }

    /**
     * Same as createDigitKeys, but each key release also hides the image view with id 805306375.
     * Key ids run from 805371905 + 0 to 805371905 + 9, so i = 3 looks up id 805371908.
     */
    private static Button[] createDigitKeysWithHint(final View dialogView, final EditText passwordField
            , final StringBuffer password) {
        Button[] digitButtons = new Button[10];

        for (int i = 0; i < 10; i++) {
            Button tview = (Button) dialogView.findViewById(805371905 + i);
            // One drawable per key, shared by its press and release states, so the background
            // object is reused instead of allocated on every touch.
            final GradientDrawable drawable = new GradientDrawable();
            tview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Press only recolors the key. Characters are entered on release, so a
                        // press that is dragged off and cancelled enters nothing.
                        case MotionEvent.ACTION_DOWN:
                            drawable.setColor(
                                    KeyboardState.pressedColor
                            );
                            drawable.setCornerRadius(15);
                            drawable.setStroke(1,
                                    Color.parseColor("#D2D2D2"));
                            tview.setBackground(drawable);
                            break;
                        case MotionEvent.ACTION_UP:

                            ((ImageView) dialogView.findViewById(805306375)).setVisibility(View.INVISIBLE);
                            drawable.setColor(
                                    Color.WHITE
                            );
                            drawable.setCornerRadius(15);
                            drawable.setStroke(1,
                                    Color.parseColor("#D2D2D2"));

                            tview.setBackground(drawable);
                            passwordField.setTextSize(15);
                            // Input is capped at 12 characters. At length 12 a release only
                            // restores the key background, and both buffer and field stay
                            // unchanged.
                            if (password.length() < 12) {

                                char value = KeyboardState.digitChars.get(v.getId());
                                password.append(value);
                                // When visible, the field shows the whole buffer. When hidden, one
                                // dot is appended, so the field length always matches the buffer
                                // length.
                                if (KeyboardState.passwordVisible) {
                                    passwordField.setText(password);

                                } else {

                                    passwordField.setText(passwordField.getText() + "●");
                                }

                            }
                            break;
                    }
                    // Returning true consumes every touch, so the button's own click handling
                    // never runs and input happens only in this listener.
                    return true;
                }
            });

            digitButtons[i] = tview;
        }

        return digitButtons;
    }


    /**
     * Restyles confirm button 805306373 as active, with a grey fill and blue text, and makes it
     * clickable. Nothing in this class reverses it except disableConfirmButton.
     */
    private static void enableConfirmButton(View inflate) {

        Button confirmBtn = (Button) inflate.findViewById(
                805306373);
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(
                Color.parseColor("#D1D6D7")
        );
        drawable.setCornerRadius(15);
        drawable.setStroke(1,
                Color.parseColor("#D2D2D2"));
        confirmBtn.setTextColor(Color.parseColor("#5D9ADF"));
        confirmBtn.setBackground(drawable);
        confirmBtn.setClickable(true);
    }

    /**
     * Same letter keys as createLetterKeys, with ids 805437440 to 805437465. The differences: the
     * field always gets a dot even in visible mode, the image view 805306375 is hidden on release,
     * and the confirm button is enabled once the buffer reaches six characters.
     */
    private static Button[] createLetterKeysWithHint(final View dialogView, final EditText passwordField
            , final StringBuffer password) {
        Button[] letterButtons = new Button[26];

        for (int i = 0; i < 26; i++) {
            final GradientDrawable drawable = new GradientDrawable();
            Button tview = (Button) dialogView.findViewById(805437440 + i);
            tview.setAllCaps(false);
            tview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            drawable.setColor(
                                    KeyboardState.pressedColor
                            );
                            drawable.setCornerRadius(15);
                            drawable.setStroke(1,
                                    Color.parseColor("#D2D2D2"));
                            tview.setBackground(drawable);
                            break;
                        case MotionEvent.ACTION_UP:

                            ((ImageView) dialogView.findViewById(805306375)).setVisibility(View.INVISIBLE);
                            passwordField.setTextSize(15);
                            drawable.setColor(
                                    Color.WHITE
                            );
                            drawable.setCornerRadius(15);
                            drawable.setStroke(1,
                                    Color.parseColor("#D2D2D2"));
                            tview.setBackground(drawable);
                            // The two checks below exclude each other because uppercase cannot
                            // change between them. The dot is written before the character is
                            // appended.
                            if (KeyboardState.uppercase && password.length() < 12) {
                                passwordField.setText(passwordField.getText() + "●");
                                char value = KeyboardState.letterChars.get(v.getId());
                                value = Character.toUpperCase(value);
                                password.append(value);
                            }
                            if (!KeyboardState.uppercase && password.length() < 12) {
                                passwordField.setText(passwordField.getText() + "●");
                                char value = KeyboardState.letterChars.get(v.getId());
                                password.append(value);
                            }
                            // For example, the sixth letter brings the length to 6 and enables
                            // confirm. Nothing here disables it again when backspace shortens the
                            // buffer.
                            if(password.length()>5){
                                enableConfirmButton(dialogView);
                            }
                            break;
                    }

                    return true;

                }
            });
            letterButtons[i] = tview;

        }

        return letterButtons;
    }

    /**
     * Builds the ten digit keys used by showKeyboardPopup. They share the password buffer and
     * field with the letter keys, so digits and letters mix in one password of at most 12
     * characters.
     */
    private static Button[] createDigitKeys(final View dialogView, final EditText passwordField
            , final StringBuffer password) {
        Button[] digitButtons = new Button[10];
        for (int i = 0; i < 10; i++) {
            Button tview = (Button) dialogView.findViewById(805371905 + i);
            final GradientDrawable drawable = new GradientDrawable();
            tview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            drawable.setColor(
                                    KeyboardState.pressedColor
                            );
                            drawable.setCornerRadius(15);
                            drawable.setStroke(1,
                                    Color.parseColor("#D2D2D2"));
                            tview.setBackground(drawable);
                            break;
                        case MotionEvent.ACTION_UP:
                            drawable.setColor(
                                    Color.WHITE
                            );
                            drawable.setCornerRadius(15);
                            drawable.setStroke(1,
                                    Color.parseColor("#D2D2D2"));

                            tview.setBackground(drawable);
                            passwordField.setTextSize(15);
                            if (password.length() < 12) {

                                char value = KeyboardState.digitChars.get(v.getId());
                                password.append(value);
                                if (KeyboardState.passwordVisible) {
                                    passwordField.setText(password);

                                } else {

                                    passwordField.setText(passwordField.getText() + "●");
                                }

                            }
                            break;
                    }
                    return true;
                }
            });

            digitButtons[i] = tview;
        }

        return digitButtons;
    }

    /**
     * Builds the 26 letter keys used by showKeyboardPopup and returns them so the shift key can
     * relabel them. setAllCaps(false) stops the button from forcing its label into capitals, so
     * lowercase labels display as lowercase.
     */
    private static Button[] createLetterKeys(final View dialogView, final EditText passwordField
            , final StringBuffer password) {
        Button[] letterButtons = new Button[26];

        for (int i = 0; i < 26; i++) {
            final GradientDrawable drawable = new GradientDrawable();
            Button tview = (Button) dialogView.findViewById(805437440 + i);
            tview.setAllCaps(false);
            tview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            drawable.setColor(
                                    KeyboardState.pressedColor
                            );
                            drawable.setCornerRadius(15);
                            drawable.setStroke(1,
                                    Color.parseColor("#D2D2D2"));
                            tview.setBackground(drawable);
                            break;
                        case MotionEvent.ACTION_UP:
                            passwordField.setTextSize(15);
                            drawable.setColor(
                                    Color.WHITE
                            );
                            drawable.setCornerRadius(15);
                            drawable.setStroke(1,
                                    Color.parseColor("#D2D2D2"));
                            tview.setBackground(drawable);
                            // Case is fixed when the key is released. Toggling shift later
                            // relabels the keys but does not change characters already in the
                            // buffer.
                            if (KeyboardState.uppercase && password.length() < 12) {

                                char value = KeyboardState.letterChars.get(v.getId());
                                value = Character.toUpperCase(value);

                                password.append(value);
                                if (KeyboardState.passwordVisible) {
                                    passwordField.setText(password);
                                } else {
                                    passwordField.setText(passwordField.getText() + "●");

                                }
                            }
                            if (!KeyboardState.uppercase && password.length() < 12) {
                                char value = KeyboardState.letterChars.get(v.getId());
                                password.append(value);
                                if (KeyboardState.passwordVisible) {
                                    passwordField.setText(password);
                                } else {

                                    passwordField.setText(passwordField.getText() + "●");
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
            letterButtons[i] = tview;

        }

        return letterButtons;
    }


    /**
     * Relabels the 26 letter buttons from the characters mapped to their ids, in upper or lower
     * case. The array must hold at least 26 buttons.
     */
    private static void updateLetterCase(Button[] letterButtons, boolean uppercase) {
        for (int i = 0; i < 26; i++) {
            if (uppercase) {
                char c = KeyboardState.letterChars.get(letterButtons[i].getId());
                letterButtons[i].setText(String.valueOf(Character.toUpperCase(c)));
            } else {
                char c = KeyboardState.letterChars.get(letterButtons[i].getId());
                letterButtons[i].setText(String.valueOf(c));
            }
        }
    }

    ;


    /**
     * Opens the full-screen password keyboard with a digit panel and a letter panel. Every key,
     * backspace, visibility and confirm listener works on one shared StringBuffer. A valid entry
     * of 6 to 12 characters is sent to handler as message 2119, and dismissing the popup goes
     * through KeyboardDismissListener.
     */
    public static void showKeyboardPopup(final Context context, boolean keyboardLayout, final Handler handler) {

        // Resets the flag and the keyboard state on every open, so shift or visibility from an
        // earlier session does not carry over.
        PopupHelper.verifyStarted = false;
        KeyboardState.resetKeyboard();

        final View dialogView = DialogViewFactory.createKeyboardPasswordPanel(context, keyboardLayout);

        // Makes the activity window fully transparent behind the keyboard.
        setWindowAlpha(context, 0.0f);

        // A focusable, match-parent window, so it covers the screen and receives key events such
        // as back.
        keyboardPopup = new PopupWindow(dialogView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);

        keyboardPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getY() < 0) {
                    return true;
                }
                return false;
            }
        });

        keyboardPopup.setTouchable(true);
        keyboardPopup.setFocusable(true);
        keyboardPopup.setOutsideTouchable(true);
        // Lets the root view take focus on touch, which the back-key listener below needs in order
        // to receive events.
        dialogView.setFocusableInTouchMode(true);

        // showPopupAnchored replaces the interceptor set above with its own. An outside touch
        // therefore closes the keyboard and finishes the activity.
        showPopupAnchored(keyboardPopup, dialogView, context, true);

        // The dismiss listener is set after showing. Every path that dismisses keyboardPopup
        // (back, cancel, outside touch) goes through it.
        keyboardPopup.setOnDismissListener(new KeyboardDismissListener(context, handler));

        dialogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    keyboardPopup.dismiss();
                    return true;
                }
                return false;
            }
        });

        dialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                // A touch counts as outside only beyond the window slop. For example, with slop =
                // 16, x = -20 is outside and dismisses, while x = -10 is not. It returns false so
                // the event still reaches the views.
                final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
                final View decorView = v.getRootView();
                boolean isOutside =
                        (x < -slop) || (y < -slop)
                                || (x > (decorView.getWidth() + slop))
                                || (y > (decorView.getHeight() + slop));
                if (isOutside) {
                    keyboardPopup.dismiss();
                }
                return false;
            }
        });


        // The real password. The field shows either this text or one dot per character. The
        // backspace, toggle and confirm listeners all read or change this same object.
        final StringBuffer password = new StringBuffer();

        final EditText passwordField = (EditText) dialogView.findViewById(
                805306370);

        // Only the letter buttons are kept, because updateLetterCase needs them. The digit keys
        // only need their listeners.
        final Button[] letterButtons = createLetterKeys(dialogView, passwordField, password);
        createDigitKeys(dialogView, passwordField, password);
        final LinearLayout letterPanel = (LinearLayout) dialogView.findViewById(
                268435456);
        final LinearLayout digitPanel = (LinearLayout) dialogView.findViewById(
                805306368);

        View tvCancel = dialogView.findViewById(
                1073741825);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardPopup.dismiss();
            }
        });



        final ImageButton infoButton = (ImageButton) dialogView.findViewById(
                1073741826);

        // Both icons are opened in one try block. If either open fails, both streams are closed
        // and nulled, so the two icons are derived from null streams together.
        AssetManager assets = context.getAssets();
        InputStream pin = null;
        InputStream abpin = null;
        try {
            pin = assets.open("CossPages/icons/keyboard/hide_password.png");
            abpin = assets.open("CossPages/icons/keyboard/show_password.png");

        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(abpin);
            closeQuietly(pin);
            abpin = null;
            pin = null;
        }
        final Drawable showPassIcon = Drawable.createFromStream(abpin, null);
        final Drawable hidePassIcon = Drawable.createFromStream(pin, null);
        closeQuietly(abpin);
        closeQuietly(pin);
        infoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Starts with the show-password icon while the field holds no text.
        infoButton.setBackground(showPassIcon);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared visibility flag. When hiding, the field is rebuilt with one
                // dot per buffered character; for example, a buffer "ab12cd" becomes six dots.
                KeyboardState.passwordVisible = !KeyboardState.passwordVisible;
                if (KeyboardState.passwordVisible) {
                    infoButton.setBackground(hidePassIcon);

                    passwordField.setText(password);
                } else {
                    infoButton.setBackground(showPassIcon);
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i < password.length(); i++) {
                        text.append("●");
                    }

                    passwordField.setText(text);
                }
            }
        });

        Button forgetPassButton = (Button) dialogView.findViewById(
                805306376);
        forgetPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches from the digit panel to the letter panel. The buffer and field content
                // are kept.
                digitPanel.setVisibility(View.GONE);
                letterPanel.setVisibility(View.VISIBLE);
            }
        });

        // The shift key keeps this background in both states; only its icon switches between the
        // lowercase and uppercase images.
        final GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(Color.parseColor("#A8B2BA"));
        drawable2.setCornerRadius(15);
        drawable2.setStroke(1,
                Color.parseColor("#D2D2D2"));
        final ImageButton caseButton = (ImageButton) dialogView.findViewById(
                805306371);
        AssetManager ssasset = context.getAssets();
        InputStream kspath2 = null;
        InputStream kspath = null;
        try {
            kspath = ssasset.open("CossPages/icons/keyboard/shiftlowercase.png");
            kspath2 = ssasset.open("CossPages/icons/keyboard/shiftuppercase.png");

        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(kspath);
            closeQuietly(kspath2);
            kspath = null;
            kspath2 = null;
        }
        final Drawable drawable3 = Drawable.createFromStream(kspath, null);
        final Drawable drawable4 = Drawable.createFromStream(kspath2, null);
        closeQuietly(kspath);
        closeQuietly(kspath2);

        caseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        caseButton.setPadding(35, 35, 35, 35);
        caseButton.setImageDrawable(drawable3);
        caseButton.setBackground(drawable2);
        caseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared shift flag, swaps the icon, then relabels all letter keys to
                // match.
                if (!KeyboardState.uppercase) {
                    KeyboardState.uppercase = true;
                    caseButton.setBackground(drawable2);
                    caseButton.setImageDrawable(drawable4);

                } else {
                    KeyboardState.uppercase = false;
                    caseButton.setBackground(drawable2);
                    caseButton.setImageDrawable(drawable3);

                }

                updateLetterCase(letterButtons, KeyboardState.uppercase);
            }
        });

        // Same object as password, not a copy, so confirm always reads the latest input.
        final StringBuffer popPassWord = password;

        ImageButton btnBack = (ImageButton) dialogView.findViewById(
                805306372);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last character from both the displayed text and the buffer, which
                // stay the same length. For example, field "●●●" with buffer "a1b" becomes "●●"
                // and "a1". An empty field does nothing.
                StringBuffer passWord = new StringBuffer(passwordField.getText().toString());
                if (passWord.length() != 0) {
                    passWord.delete(passWord.length() - 1, passWord.length());
                    passwordField.setText(passWord.toString());
                    password.delete(password.length() - 1, password.length());
                }
            }
        });

        Button confirmButton = (Button) dialogView.findViewById(
                805306373);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under 6 characters, it shows a toast asking for a 6 to 12 character password.
                // Otherwise it marks verification as started and sends the plain password as
                // message 2119. The popup stays open.
                String pass = popPassWord.toString();
                if (pass.length() < 6) {
                    Toast.makeText(
                            context,
                            "请输入6-12位密码", Toast.LENGTH_SHORT).show();
                } else {
                    PopupHelper.verifyStarted = true;
                    CossUtils.sendMessage(
                            2119,
                            pass,
                            handler);
                }
            }
        });


        Button tvCancel2 = (Button) dialogView.findViewById(
                268501004);
        tvCancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves the letter panel: resets shift to lowercase, relabels the keys, restores
                // the lowercase shift icon and shows the digit panel again. The typed buffer is
                // kept.
                KeyboardState.uppercase = false;
                updateLetterCase(letterButtons, KeyboardState.uppercase);
                caseButton.setBackground(drawable2);
                caseButton.setImageDrawable(drawable3);
                letterPanel.setVisibility(View.GONE);
                digitPanel.setVisibility(View.VISIBLE);

            }
        });
        ImageButton btnBack2 = (ImageButton) dialogView.findViewById(
                268501002);
        btnBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Letter-panel backspace, with the same rules as the digit-panel one.
                StringBuffer passWord = new StringBuffer(passwordField.getText().toString());
                if (passWord.length() != 0) {
                    passWord.delete(passWord.length() - 1, passWord.length());
                    passwordField.setText(passWord.toString());
                    password.delete(password.length() - 1, password.length());
                }
            }
        });

        Button confirmButton2 = (Button) dialogView.findViewById(
                268501003);
        confirmButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Letter-panel confirm, with the same length check and message as the digit-panel
                // confirm.
                String pass = popPassWord.toString();
                if (pass.length() < 6) {
                    Toast.makeText(
                            context,
                            "请输入6-12位密码", Toast.LENGTH_SHORT).show();
                } else {
                    PopupHelper.verifyStarted = true;
                    CossUtils.sendMessage(
                            2119,
                            pass,
                            handler);
                }
            }
        });

    }

    /**
     * Inverse of enableConfirmButton: a lighter fill, grey text, and the button made
     * non-clickable.
     */
    private static void disableConfirmButton(View inflate) {

        Button confirmBtn = (Button) inflate.findViewById(
                805306373);
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(
                Color.parseColor("#E3E7E9")
        );
        drawable.setCornerRadius(15);
        drawable.setStroke(1,
                Color.parseColor("#D2D2D2"));
        confirmBtn.setBackground(drawable);
        confirmBtn.setTextColor(Color.parseColor("#A1A1A1"));
        confirmBtn.setClickable(false);

    }

    private static void showPasswordTooShortDialog(Context context) {

        // Theme value 4 is passed straight to the builder. The single OK button only closes the
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(context,
                4).setMessage("请输入6-12位密码")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // This runs after show() so the button exists and has layout params. The cast requires the
        // button's parent to use LinearLayout params.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                positiveButton.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        positiveButton.setLayoutParams(layoutParams);
    }


    /**
     * Halves the activity window alpha while the popup is open and restores it to 1 on dismiss. It
     * replaces any dismiss listener already on window.
     */
    private static void dimBackground(PopupWindow window, final Context context) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(params);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Shows a tip or confirm popup. TYPE_TIP only informs. TYPE_CONFIRM asks the user to confirm
     * the operation, then sends the stored random PIN to handler as message 2119. Closing sends
     * message 2115.
     */
    public static void showConfirmPopup(final Context context, String content, final Handler handler, final PopupType type) {
        final View dialogView = DialogViewFactory.createCloseConfirmDialog(context);
        verifyStarted = false;
        if (((Activity) context).isFinishing()) return;
        // Reuses any existing mainPopup, with the same rule as in showMessagePopup: a still-open
        // window keeps its old view.
        mainPopup = obtainMainPopup(dialogView);
        mainPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getY() < 0 || event.getY() > dialogView.getHeight()
                        || event.getX() < 0 || event.getX() > dialogView.getWidth()) {
                    return true;
                }
                return false;
            }
        });
        // Dismiss handling goes to ResultDismissListener, which gets both the context and the
        // handler.
        mainPopup.setOnDismissListener(new ResultDismissListener(context, handler));
        mainPopup.setTouchable(true);
        mainPopup.setFocusable(true);
        mainPopup.setOutsideTouchable(true);
        Drawable drawable = null;
        AssetManager assetManager = ((Activity) context).getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("CossPages/icons/btn_back.png");
        } catch (IOException e) {
            inputStream = null;
        }
        drawable = Drawable.createFromStream(inputStream, null);
        closeQuietly(inputStream);
        mainPopup.setBackgroundDrawable(drawable);
        // The interceptor set above is replaced here, so an outside touch finishes the activity
        // instead of being swallowed.
        showPopupAnchored(mainPopup, dialogView, context, false);
        TextView colseTextView = (TextView) dialogView.findViewById(
                536870913);
        colseTextView.setText("提示");
        TextView contextTextView = (TextView) dialogView.findViewById(
                536870914);
        // A tip shows the content as given. A confirm prefixes one line asking the user to confirm
        // the operation is their own.
        contextTextView.setText(type == PopupType.TYPE_TIP
                ? content
                : "请确认为本人操作\n" + content);
        TextView close = (TextView) dialogView.findViewById(
                536870916);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts as a user action: verifyStarted is set, the popup closes and
                // message 2115 is sent with no payload.
                verifyStarted = true;
                dismissMainPopup();
                CossUtils.sendMessage(2115, null, handler);
            }
        });
        Button btn_confirm = (Button) dialogView.findViewById(
                536870915);
        btn_confirm.setText(type == PopupType.TYPE_TIP ? "关闭" : "确认");
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyStarted = true;
                dismissMainPopup();
                // Only TYPE_CONFIRM sends anything; a tip's button just closes. The payload is the
                // stored "_RANDOM_PIN" entry for the current MSSP id and app id, under the same
                // message code 2119 that the keyboard uses for a typed password.
                if (type == PopupType.TYPE_CONFIRM) {
                    try {
                        CossUtils.sendMessage(
                                2119,
                                UserInfoStore.getInstance(context).getUserInfo(
                                        PrefUtils.getString(context, "CURRENT_MSSP_ID"),
                                        SignetCossApiCore.getInstance().getAppId(),
                                        "_RANDOM_PIN"
                                ),
                                handler);
                    } catch (CossException e) {
                        // A CossException from reading the stored entry is routed to the handler
                        // instead of being thrown from the click.
                        CossUtils.showErrorAndNotify(e, handler);
                    }
                }

            }
        });
    }

    /**
     * Shows a wrap-content two-button popup with a fixed tip title and the given text as its body.
     * OK and Cancel run the caller's listeners and do not close the popup themselves, while the
     * close link dismisses it and sends message 2115.
     */
    public static void showOkCancelPopup(final Context context, String title,
                                         Handler handler,
                                         View.OnClickListener OkOnclick,
                                         View.OnClickListener CancelOnclick
    ) {
        final View dialogView = DialogViewFactory.createCloseableDialog(context);
        if (((Activity) context).isFinishing()) return;
        // If a full-size subPopup from showOkCancelPopupAlt or showPrivacyPopup is still open,
        // that window is reused here with its old view.
        subPopup = obtainSubPopup(dialogView);
        subPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getY() < 0 || event.getY() > dialogView.getHeight()
                        || event.getX() < 0 || event.getX() > dialogView.getWidth()) {
                    return true;
                }
                return false;
            }
        });
        subPopup.setTouchable(true);
        subPopup.setFocusable(false);
        subPopup.setOutsideTouchable(false);
        Drawable drawable = null;
        AssetManager assetManager = ((Activity) context).getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("CossPages/icons/btn_back.png");
        } catch (IOException e) {
            inputStream = null;
        }
        drawable = Drawable.createFromStream(inputStream, null);
        closeQuietly(inputStream);
        subPopup.setBackgroundDrawable(drawable);
        // showPopupAtCenter replaces the interceptor above with its outside-touch rule.
        showPopupAtCenter(subPopup, dialogView, context, false);
        TextView contextTextView = (TextView) dialogView.findViewById(
                1342177282);
        contextTextView.setText(title);
        TextView colseTextView = (TextView) dialogView.findViewById(
                1342177281);
        colseTextView.setText("提示");

        TextView close = (TextView) dialogView.findViewById(
                1342177285);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyStarted = true;
                dismissSubPopup();
                CossUtils.sendMessage(2115, null, handler);
            }
        });
        Button btn_confirm = (Button) dialogView.findViewById(
                1342177283);
        btn_confirm.setText("确定");
        btn_confirm.setOnClickListener(OkOnclick);

        Button btn_cancel = (Button) dialogView.findViewById(
                1342177284);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(CancelOnclick);

    }

    /**
     * Same interceptor as showPopupAnchored, but placement depends only on the API level. On 24
     * and above it is centered with a y offset of a[1] plus the view height; below that it is
     * centered with no offset.
     */
    private static void showPopupAtCenter(final PopupWindow window, View dialogView, Context context, boolean keyboard) {
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.dismiss();
                    dismissKeyboardPopup();
                    ((Activity) context).finish();
                    return true;
                }
                return false;
            }
        });
        window.update();
        int a[] = new int[2];
        if (Build.VERSION.SDK_INT >= 24) {
            dialogView.getLocationInWindow(a);
            window.showAtLocation(
                    ((Activity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, a[1] + dialogView.getHeight());
            // The log message is string concatenation, not a sum. For example, a[1] = 100 and
            // height = 50 log "10050".
            Log.e("a[1]+view.getHeight()", "" + a[1] + dialogView.getHeight());
        } else {
            window.showAtLocation(
                    ((Activity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Same as showOkCancelPopup, but with the titled dialog view in a match-parent subPopup,
     * placed by showPopupAnchored.
     */
    public static void showOkCancelPopupAlt(final Context context, String title,
                                            Handler handler,
                                            View.OnClickListener OkOnclick,
                                            View.OnClickListener CancelOnclick
    ) {
        final View dialogView = DialogViewFactory.createTitledDialog(context);
        if (((Activity) context).isFinishing()) return;
        subPopup = obtainFullPopup(dialogView);
        subPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getY() < 0 || event.getY() > dialogView.getHeight()
                        || event.getX() < 0 || event.getX() > dialogView.getWidth()) {
                    return true;
                }
                return false;
            }
        });
        subPopup.setTouchable(true);
        subPopup.setFocusable(false);
        subPopup.setOutsideTouchable(false);
        Drawable drawable = null;
        AssetManager assetManager = ((Activity) context).getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("CossPages/icons/btn_back.png");
        } catch (IOException e) {
            inputStream = null;
        }
        drawable = Drawable.createFromStream(inputStream, null);
        closeQuietly(inputStream);
        subPopup.setBackgroundDrawable(drawable);
        showPopupAnchored(subPopup, dialogView, context, false);
        TextView contextTextView = (TextView) dialogView.findViewById(
                1342177282);
        contextTextView.setText(title);
        TextView colseTextView = (TextView) dialogView.findViewById(
                1342177281);
        colseTextView.setText("提示");

        TextView close = (TextView) dialogView.findViewById(
                1342177285);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyStarted = true;
                dismissSubPopup();
                CossUtils.sendMessage(2115, null, handler);
            }
        });
        Button btn_confirm = (Button) dialogView.findViewById(
                1342177283);
        btn_confirm.setText("确定");
        btn_confirm.setOnClickListener(OkOnclick);

        Button btn_cancel = (Button) dialogView.findViewById(
                1342177284);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(CancelOnclick);

    }

    /**
     * Creates the main popup at wrap-content size only when the slot is empty. Otherwise it
     * returns the existing window unchanged.
     */
    private static PopupWindow obtainMainPopup(View dialogView) {
        if (mainPopup == null) {
            mainPopup = new PopupWindow(
                    dialogView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    true);
        }
        return mainPopup;
    }

    /**
     * Null-safe. Clearing the field lets the next obtainMainPopup build a new window with the new
     * view.
     */
    public static void dismissMainPopup() {
        if (mainPopup != null) {
            mainPopup.dismiss();
            mainPopup = null;
        }

    }

    /**
     * Wrap-content counterpart of obtainFullPopup. Both fill the same subPopup field.
     */
    private static PopupWindow obtainSubPopup(View dialogView) {
        if (subPopup == null) {
            subPopup = new PopupWindow(
                    dialogView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    true);
        }
        return subPopup;
    }

    /**
     * Match-parent variant that fills the same subPopup slot. Once either variant has created the
     * window, the other returns it at its existing size.
     */
    private static PopupWindow obtainFullPopup(View dialogView) {
        if (subPopup == null) {
            subPopup = new PopupWindow(
                    dialogView,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    true);
        }
        return subPopup;
    }

    /**
     * Null-safe. It clears the shared slot so the next sub or full popup is created fresh.
     */
    public static void dismissSubPopup() {
        if (subPopup != null) {
            subPopup.dismiss();
            subPopup = null;
        }

    }

    /**
     * Null-safe, and clears the field. It is called from the outside-touch interceptors of every
     * window shown through showPopupAnchored or showPopupAtCenter.
     */
    public static void dismissKeyboardPopup() {
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
            keyboardPopup = null;
        }

    }

    /**
     * Closes a stream and ignores both null and any IOException, since these callers have nothing
     * to recover.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * Sets the activity window alpha: 0 makes it fully transparent, 1 fully opaque. The context
     * must be an Activity.
     */
    private static void setWindowAlpha(Context context, float alpha) {
        final WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    /**
     * Selects the showConfirmPopup mode: TYPE_TIP only informs, and TYPE_CONFIRM sends the stored
     * PIN when confirmed.
     */
    public enum PopupType {
        TYPE_TIP,
        TYPE_CONFIRM
    }

    /**
     * Shows a full-screen consent popup. The caller's message is followed by a notice whose two
     * underlined phrases open the privacy-policy and user-agreement pages through showInfoPopup.
     * The two buttons run the caller's listeners with their own labels and colors.
     */
    public static void showPrivacyPopup(final Context context, String title, String message,
                                        String negativeBtnText, View.OnClickListener negativeClick,
                                        String positiveBtnText, View.OnClickListener positiveClick) {
        final View dialogView = DialogViewFactory.createTitledDialog(context);
        if (((Activity) context).isFinishing()) return;
        // Hides the activity window behind the consent popup. ContextDismissListener handles the
        // dismiss.
        setWindowAlpha(context, 0.0f);
        subPopup = obtainFullPopup(dialogView);
        subPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getY() < 0 || event.getY() > dialogView.getHeight()
                        || event.getX() < 0 || event.getX() > dialogView.getWidth()) {
                    return true;
                }
                return false;
            }
        });
        subPopup.setTouchable(true);
        subPopup.setFocusable(false);
        subPopup.setOutsideTouchable(false);
        subPopup.setOnDismissListener(new ContextDismissListener(context));

        // Placed through showPopupAnchored, so an outside touch finishes the activity.
        showPopupAnchored(subPopup, dialogView, context, false);
        TextView msgView = dialogView.findViewById(1342177282);
        // This plain text is replaced further down by the combined message plus notice.
        msgView.setText(message);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString descText = null;
        String impNotice = "请您阅读个人信息保护政策和用户协议，点击“同意”后开始接受我们的服务。";
        // The span offsets below index this notice string alone. 4 to 12 covers the eight
        // characters 个人信息保护政策 and 13 to 17 covers 用户协议, so changing the wording means moving both
        // ranges.
        descText = new SpannableString(impNotice);
        String text = message;
        spannableStringBuilder.append(text);
        // Links to the privacy policy and user agreement pages
        descText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showInfoPopup(context, 0);
            }
        }, 4, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        descText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showInfoPopup(context, 1);
            }
        }, 13, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Appending keeps the spans and shifts them by the length of the message already in the
        // builder. For example, a 20-character message moves the first link to 24 to 32.
        spannableStringBuilder.append(descText);

        msgView.setText(spannableStringBuilder);
        // The movement method lets the clickable spans receive taps, and the transparent highlight
        // removes the tint that a tapped span would otherwise show.
        msgView.setMovementMethod(LinkMovementMethod.getInstance());
        msgView.setHighlightColor(Color.TRANSPARENT);



        TextView titleView = dialogView.findViewById(1342177281);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


        Button negativeBtn = dialogView.findViewById(1342177284);
        negativeBtn.setText(negativeBtnText);
        negativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Colors are ARGB ints with full alpha: green for the negative button, orange for the
        // positive one.
        negativeBtn.setTextColor(0XFF48C997);
        negativeBtn.setOnClickListener(negativeClick);

        Button positiveBtn = dialogView.findViewById(1342177283);
        positiveBtn.setText(positiveBtnText);
        positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        positiveBtn.setTextColor(0XFFF29076);
        positiveBtn.setOnClickListener(positiveClick);


    }

    /**
     * Shows an agreement page (type 0 or 1, as passed by the privacy popup's links) in its own
     * full-screen window.
     */
    public static void showInfoPopup(final Context context, int type) {
        final View dialogView = DialogViewFactory.createAgreementDialog(context, type);
        if (((Activity) context).isFinishing()) return;
        // The window is local and kept in no field, so none of the dismiss helpers can reach it.
        // Only its back button or an outside touch closes it.
        final PopupWindow infoWindow = new PopupWindow(dialogView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        infoWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getY() < 0 || event.getY() > dialogView.getHeight()
                        || event.getX() < 0 || event.getX() > dialogView.getWidth()) {
                    return true;
                }
                return false;
            }
        });

        infoWindow.setTouchable(true);
        infoWindow.setFocusable(false);
        infoWindow.setOutsideTouchable(false);
        // Through showPopupAnchored, an outside touch here also finishes the activity, not just
        // this page.
        showPopupAnchored(infoWindow, dialogView, context, false);
        ImageButton backButton = dialogView.findViewById(805306377);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoWindow.dismiss();
            }
        });
    }



}
