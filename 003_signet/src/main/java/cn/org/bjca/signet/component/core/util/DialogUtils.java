/*
 * Builds and shows the SDK's popups over an Activity: fingerprint prompts, a spinner, tip and
 * confirm dialogs, one- and two-button dialogs, a link dialog that opens an image popup, and a
 * custom PIN keyboard. Each show method gets its content view from PopupViews, places it through
 * showPopup, and wires listeners that report back through SignetHelper.sendMessage on the caller's
 * Handler. State lives in static fields: reusable tip and confirm windows, the current keyboard
 * and progress dialog, and actionTaken. The show methods reset actionTaken and the dismiss
 * listeners read it to decide whether to report code 2115. Every method that touches a window
 * casts its Context to Activity, so callers must pass one.
 */
package cn.org.bjca.signet.component.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.cache.CacheManager;
import cn.org.bjca.signet.component.core.config.KeyboardConfig;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.state.CoreState;
import cn.org.bjca.signet.component.core.ui.PopupDialog;

import java.io.IOException;
import java.io.InputStream;

/**
 * 系统对话框工具类
 */

public class DialogUtils implements CoreConstants.SealFlags {

    /**
     * The shared tip window is built by getTipPopup and reused until dismissTipPopup clears it. It
     * is sized to its content, unlike confirmPopup.
     */
    private static PopupWindow tipPopup = null;
    /**
     * The full-screen window is shared by showTwoButtonDialog and showLinkDialog and cleared by
     * dismissConfirmPopup.
     */
    private static PopupWindow confirmPopup = null;
    // 用户是否已完成操作
    public static boolean actionTaken = false;
    /**
     * Each showKeyboard call replaces this field, and the keyboard's back, close and outside-touch
     * handlers dismiss whatever window it holds when they fire.
     */
    public static PopupWindow keyboardPopup = null;

    /**
     * At most one spinner exists at a time: showProgress creates it only while this is null, and
     * dismissProgress sets it back to null.
     */
    public static ProgressDialog progressDialog = null;

    /**
     * 设置指纹验证提示
     *
     * @param in
     * @param pb
     */
    public static void applyFingerCheckPrompt(Context in, PopupDialog.PopupBuilder pb) {
        // The icon is read from the app's assets. If the asset cannot be opened, the stream
        // becomes null and is still handed to Drawable.createFromStream, and closeQuietly
        // tolerates the null.
        pb.setTitle("验证指纹");
        pb.setMessage("使用指纹来验证身份");
        AssetManager am = in.getAssets();
        InputStream is;
        try {
            is = am.open("MsspClient/icons/finger_check.png");
        } catch (Exception e) {
            is = null;
        }
        pb.setIcon(Drawable.createFromStream(is, ""));
        closeQuietly(is);
    }

    /**
     * 设置指纹验证失败提示
     *
     * @param in
     * @param pb
     */
    public static void applyFingerFailPrompt(Context in, PopupDialog.PopupBuilder pb) {
        // Same steps as applyFingerCheckPrompt, using the failure title, message and asset icon.
        pb.setTitle("验证失败");
        pb.setMessage("验证失败,请重试");
        AssetManager am = in.getAssets();
        InputStream is;
        try {
            is = am.open("MsspClient/icons/finger_fail.png");
        } catch (Exception e) {
            is = null;
        }
        pb.setIcon(Drawable.createFromStream(is, ""));
        closeQuietly(is);
    }

    /**
     * Accepts null and swallows IOException, so a failed close never interrupts dialog setup.
     */
    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 显示进度条
     *
     * @param context
     */
    public static void showProgress(Context context) {
        // Skips the spinner when a result is cached and its REQ_CODE entry parses to 1079. The
        // value goes through String.valueOf and then Integer.parseInt, so the entry must be
        // present and numeric whenever resultCache is non-null.
        if (CoreState.resultCache != null && Integer.parseInt(String.valueOf(CoreState.resultCache.get("REQ_CODE"))) == 1079)
            return;
        // No dialog is attached to an Activity that is already finishing.
        if (((Activity) context).isFinishing()) {
            return;
        }
        // A second call while a spinner exists does nothing. A new spinner appears only after
        // dismissProgress has cleared the field.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("请稍候...");
            // Not cancelable, so the back key cannot close it and dismissProgress is the only way
            // to remove it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * 关闭进度条
     */
    public static void dismissProgress() {
        // dismiss can throw, for example IllegalArgumentException when the owning window is
        // already gone. Both catch blocks discard the exception, and the finally block always
        // clears the field so the next showProgress builds a fresh dialog.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {

        } finally {
            progressDialog = null;
        }
    }

    /**
     * 显示对话框
     *
     * @param
     */
    private static void showPopup(final PopupWindow popup, View view, final Context context, boolean overlay) {
        // 点击外部时关闭对话框并结束Activity
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_OUTSIDE touch tears down the popup, any open keyboard, and the host
                // Activity itself. Any other event returns false, so the popup handles it
                // normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    DialogUtils.dismissKeyboard();
                    ((Activity) context).finish();
                    return true;
                }
                return false;
            }
        });

        // 显示前先执行update()
        popup.update();

        // The y offset is the content view's top in its window plus its height, read by
        // getLocationInWindow into this two-element array.
        int[] location = new int[2];
        // 获取主视图在窗口中的位置
        view.getLocationInWindow(location);

        // Overlay popups are anchored to the bottom of the decor view. On API 24 (N) and newer the
        // computed offset lifts the popup up from the bottom edge; on older versions it sits flush
        // at the bottom. Other dialogs are centered, with the same offset shifting them down.
        if (overlay) {
            // 弹出键盘
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0,
                        location[1] + view.getHeight());
            } else {
                popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        } else {
            // 居中显示的对话框
            popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER,
                    0, location[1] + view.getHeight());
        }

    }


    /**
     * 根据系统版本发起指纹验证
     *
     * @param context
     * @param handler
     */
    @SuppressLint("NewApi")
    public static void sendMessage(Context context, Handler handler, String fpUserName) {
        // API 28 (P) and newer use the BiometricPrompt path, older versions use
        // FingerprintManager. The NewApi suppression covers the calls that this version check
        // guards.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FingerprintAuth.authenticateWithBiometricPrompt(context, handler, fpUserName);
        } else {
            FingerprintAuth.authenticateWithFingerprintManager(context, handler, fpUserName);
        }
    }


    /**
     * 为数字按钮加载背景和监听器
     *
     * @param view
     * @param pinView
     * @param pinCode
     * @return
     */
    private static Button[] bindDigitButtons(View view, final EditText pinView, final StringBuffer pinCode) {
        // The ten buttons use consecutive ids: digit n is found at 805371905 + n. The character
        // appended comes from KeyboardConfig.digitMap, keyed by that id rather than by n.
        Button[] number_buttons = new Button[10];
        for (int n = 0; n < 10; n++) {
            final Button number = (Button) view.findViewById(805371905 + n);
            // Each button gets its own drawable. The listener captures it and recolors it on every
            // press instead of allocating a new one per event.
            final GradientDrawable drawable = new GradientDrawable();
            number.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    // Returning true for every action consumes the whole gesture. Input therefore
                    // happens only on ACTION_UP, and no click listener would fire on these
                    // buttons.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            drawable.setColor(KeyboardConfig.pressedColor);
                            drawable.setCornerRadius(15f);
                            //设置描边的粗细和颜色
                            drawable.setStroke(1, Color.parseColor("#D2D2D2"));
                            number.setBackground(drawable);
                            break;
                        case MotionEvent.ACTION_UP:
                            drawable.setColor(Color.WHITE);
                            drawable.setCornerRadius(15f);
                            //设置描边的粗细和颜色
                            drawable.setStroke(1, Color.parseColor("#D2D2D2"));
                            number.setBackground(drawable);

                            pinView.setTextSize(15);
                            // Caps the PIN at 12 characters. With 11 already entered, one more is
                            // appended; after that, presses only repaint the key.
                            if (pinCode.length() < 12) {
                                char bnPress = KeyboardConfig.digitMap.get(view.getId());
                                pinCode.append(bnPress);
                                // In masked mode one bullet is appended to the current display.
                                // This keeps the display exactly as long as pinCode, which both
                                // delete buttons depend on.
                                if (KeyboardConfig.showPassword) {
                                    pinView.setText(pinCode);
                                } else {
                                    String tempStr = pinView.getText() + "●";
                                    pinView.setText(tempStr);
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
            number_buttons[n] = number;
        }
        return number_buttons;

    }

    /**
     * 为字母按钮加载背景和监听器
     *
     * @param view
     * @param pinView
     * @param pinCode
     * @return
     */
    private static Button[] bindLetterButtons(View view, final EditText pinView, final StringBuffer pinCode) {
        // The 26 letter buttons use consecutive ids, 805437440 + n. The char each one appends is
        // looked up in KeyboardConfig.letterMap by the touched view's id.
        Button[] letter_buttons = new Button[26];
        for (int n = 0; n < 26; n++) {
            final GradientDrawable drawable = new GradientDrawable();
            final Button letter = (Button) view.findViewById(805437440 + n);
            // Without this, Button would capitalize the labels on its own regardless of the shift
            // state.
            letter.setAllCaps(false);
            letter.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            drawable.setColor(KeyboardConfig.pressedColor);
                            drawable.setCornerRadius(15f);
                            //设置描边的粗细和颜色
                            drawable.setStroke(1, Color.parseColor("#D2D2D2"));
                            letter.setBackground(drawable);
                            break;
                        case MotionEvent.ACTION_UP:
                            pinView.setTextSize(15);
                            drawable.setColor(Color.WHITE);
                            drawable.setCornerRadius(15f);
                            //设置描边的粗细和颜色
                            drawable.setStroke(1, Color.parseColor("#D2D2D2"));
                            letter.setBackground(drawable);

                            // These two guarded blocks are mutually exclusive through
                            // KeyboardConfig.upperCase. With shift on, the mapped char goes
                            // through Character.toUpperCase; with it off, it is appended as is.
                            // The 12-character cap and the masking rule apply in both cases.
                            if (KeyboardConfig.upperCase && pinCode.length() < 12) {
                                char lower = KeyboardConfig.letterMap.get(view.getId());
                                char upper = Character.toUpperCase(lower);
                                pinCode.append(upper);
                                if (KeyboardConfig.showPassword) {
                                    pinView.setText(pinCode);
                                } else {
                                    String tempStr = pinView.getText() + "●";
                                    pinView.setText(tempStr);
                                }
                            }
                            if (!KeyboardConfig.upperCase && pinCode.length() < 12) {
                                char lower = KeyboardConfig.letterMap.get(view.getId());
                                pinCode.append(lower);
                                if (KeyboardConfig.showPassword) {
                                    pinView.setText(pinCode);
                                } else {
                                    String tempStr = pinView.getText() + "●";
                                    pinView.setText(tempStr);
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
            letter_buttons[n] = letter;
        }
        return letter_buttons;
    }

    /**
     * 启用确定按钮
     *
     * @param view
     */
    private static void enableConfirmButton(View view) {
        // Restyles the button with id 805306373, the same id showKeyboard wires as bnOk. It
        // applies a background from PopupViews.createButtonBackground with a light fill and blue
        // text, and makes the button clickable.
        Button confirmBtn = (Button) view.findViewById(805306373);
        GradientDrawable drawable = PopupViews.createButtonBackground();
        drawable.setColor(Color.parseColor("#D1D6D7"));
        confirmBtn.setTextColor(Color.parseColor("#5D9ADF"));
        confirmBtn.setBackground(drawable);
        confirmBtn.setClickable(true);
    }

    /**
     * 禁用确定按钮
     *
     * @param view
     */
    private static void disableConfirmButton(View view) {
        // Counterpart of enableConfirmButton: grey fill, grey text, and clicks turned off.
        Button confirmBtn = (Button) view.findViewById(805306373);
        GradientDrawable drawable = PopupViews.createButtonBackground();
        drawable.setColor(Color.parseColor("#E3E7E9"));
        confirmBtn.setTextColor(Color.parseColor("#A1A1A1"));
        confirmBtn.setBackground(drawable);
        confirmBtn.setClickable(false);
    }

    /**
     * 更新字母按钮上显示的文字和背景色
     *
     * @param letter_buttons
     * @param upperCase
     */
    private static void updateLetterLabels(Button[] letter_buttons, boolean upperCase) {
        // One drawable instance is set on all 26 buttons, which also clears any pressed color left
        // on a key. Labels are rebuilt from letterMap so they follow the requested case. The array
        // must hold 26 buttons, as bindLetterButtons returns.
        GradientDrawable drawable = PopupViews.createButtonBackground();
        drawable.setColor(Color.WHITE);

        for (int n = 0; n < 26; n++) {
            letter_buttons[n].setBackground(drawable);
            if (upperCase) {
                char upper = Character.toUpperCase(KeyboardConfig.letterMap.get(letter_buttons[n].getId()));
                letter_buttons[n].setText(String.valueOf(upper));
            } else {
                char lower = KeyboardConfig.letterMap.get(letter_buttons[n].getId());
                letter_buttons[n].setText(String.valueOf(lower));
            }
        }
    }

    /**
     * 显示单按钮提示或者确认对话框
     *
     * @param context
     * @param message
     * @param handler
     * @param type
     */
    public static void showTipOrConfirm(final Context context, String message, final Handler handler, final DialogType type) {
        // The content view is built before the finishing check. If the Activity is finishing,
        // nothing is shown and actionTaken keeps its previous value.
        final View popupView = PopupViews.createTipPopupView(context);
        if (((Activity) context).isFinishing()) {
            return;
        }
        // Reset here so TipDismissListener reports code 2115 unless a button sets the flag before
        // the window closes.
        actionTaken = false;
        // A window left over from an earlier show keeps the content view it was built with. The
        // lookups below therefore reach the visible views only when this field was null and a new
        // window was made.
        tipPopup = getTipPopup(popupView);
        // 拦截视图范围外的触摸
        tipPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getY() < 0) || (event.getY() > popupView.getHeight())
                        || (event.getX() < 0) || (event.getX() > popupView.getWidth())) {
                    return true;
                }
                return false;
            }
        });
        // 关闭时恢复窗口透明度，未操作则通知取消
        tipPopup.setOnDismissListener(new TipDismissListener(context, handler));
        // 显示对话框
        showPopup(tipPopup, popupView, context, false);
        // 设置标题
        TextView tv = (TextView) popupView.findViewById(536870913);
        // Views are found by fixed ids in the tip layout: title 536870913, message 536870914,
        // cancel 536870916, and the action button 536870915.
        tv.setText("提示");
        // 设置消息文本
        tv = (TextView) popupView.findViewById(536870914);
        // Confirm mode prepends a line asking the user to confirm the operation is their own. Tip
        // mode shows the message unchanged.
        tv.setText(type == DialogType.TYPE_TIP ? message : "请确认为本人操作\n" + message);
        // 取消按钮
        tv = (TextView) popupView.findViewById(536870916);
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissTipPopup();
                // 通知SDK调用方接口
                SignetHelper.sendMessage(2115, null, handler);
            }
        });
        // 提示按钮
        final Button oneBtn = (Button) popupView.findViewById(536870915);
        oneBtn.setText(type == DialogType.TYPE_TIP ? "关闭" : "确认");
        oneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // actionTaken is set before dismissTipPopup because dismissing runs
                // TipDismissListener, which reports 2115 whenever the flag is still false.
                if (type == DialogType.TYPE_CONFIRM) {
                    actionTaken = true;
                    dismissTipPopup();
                    // 构造消息
                    try {
                        // Sends code 2119 with the value cached under the CURRENT_MSSP_ID config
                        // value and the key _RANDOM_PIN. A SignetException from the config or
                        // cache lookup goes to handleErrorAndNotify on the same handler instead.
                        SignetHelper.sendMessage(2119, CacheManager.getInstance(context).get(SignetConfig.getConfig(context, "CURRENT_MSSP_ID"), "_RANDOM_PIN"), handler);
                    } catch (SignetException e) {
                        SignetHelper.handleErrorAndNotify(e, handler);
                    }
                } else {
                    // Tip mode only closes. Setting the flag first keeps the dismiss from
                    // reporting 2115.
                    actionTaken = true;
                    dismissTipPopup();
                }
            }
        });
    }

    /**
     * 显示单按钮对话框
     *
     * @param context
     * @param title
     * @param message
     * @param rightText
     * @param rightListener
     */
    public static void showSingleButtonDialog(final Context context, String title, String message, String rightText
            , View.OnClickListener rightListener) {
        // Reuses the tip window and layout, but the caller's listener owns the single button.
        // Nothing in this method dismisses the popup.
        final View popupView = PopupViews.createTipPopupView(context);
        if (((Activity) context).isFinishing()) {
            return;
        }
        actionTaken = false;
        tipPopup = getTipPopup(popupView);
        // 拦截视图范围外的触摸
        tipPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getY() < 0) || (event.getY() > popupView.getHeight())
                        || (event.getX() < 0) || (event.getX() > popupView.getWidth())) {
                    return true;
                }
                return false;
            }
        });
        tipPopup.setTouchable(true);
        // Focusable is turned off before showing, so the popup takes no key focus and the back key
        // goes to the Activity.
        tipPopup.setFocusable(false);
        tipPopup.setOutsideTouchable(false);
        // 显示对话框
        showPopup(tipPopup, popupView, context, false);
        // 设置标题
        TextView tv = (TextView) popupView.findViewById(536870913);
        tv.setText(title);
        // Sizes in sp scale with the user's font setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // 设置消息文本
        tv = (TextView) popupView.findViewById(536870914);
        tv.setText(message);

        // 提示按钮
        Button twoBtn = (Button) popupView.findViewById(536870915);
        twoBtn.setText(rightText);
        twoBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        twoBtn.setTextColor(Color.parseColor("#5596DF"));
        twoBtn.setOnClickListener(rightListener);

    }

    /**
     * Uses the full-screen confirm window with the two-button layout ids: title 1342177281,
     * message 1342177282, left 1342177283, right 1342177284. It leaves actionTaken alone and
     * installs no dismiss listener. Neither button closes the window here, so closing is left to
     * the supplied listeners or dismissConfirmPopup.
     */
    public static void showTwoButtonDialog(final Context context, String title, String message, String leftText, View.OnClickListener leftListener,
                                           String rightText, View.OnClickListener rightListener) {
        final View popupView = PopupViews.createTwoButtonPopupView(context);
        if (((Activity) context).isFinishing()) {
            return;
        }
        confirmPopup = getConfirmPopup(popupView);
        // 拦截视图范围外的触摸
        confirmPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getY() < 0) || (event.getY() > popupView.getHeight())
                        || (event.getX() < 0) || (event.getX() > popupView.getWidth())) {
                    return true;
                }
                return false;
            }
        });
        confirmPopup.setTouchable(true);
        confirmPopup.setFocusable(false);
        confirmPopup.setOutsideTouchable(false);
        // 显示对话框
        showPopup(confirmPopup, popupView, context, false);
        // 设置消息文本
        TextView tv = (TextView) popupView.findViewById(1342177282);
        tv.setText(message);

        // 设置标题
        tv = (TextView) popupView.findViewById(1342177281);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // 提示按钮
        Button twoBtn = (Button) popupView.findViewById(1342177283);
        twoBtn.setText(leftText);
        twoBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        twoBtn.setTextColor(Color.parseColor("#5596DF"));
        twoBtn.setOnClickListener(leftListener);
        Button oneBtn = (Button) popupView.findViewById(1342177284);
        oneBtn.setText(rightText);
        oneBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        oneBtn.setTextColor(Color.parseColor("#5596DF"));
        oneBtn.setOnClickListener(rightListener);
    }

    /**
     * Same window as showTwoButtonDialog, but part of the message is a tappable range that opens
     * showImageDialog with imageName on top. The button arguments come in right-then-left order.
     */
    public static void showLinkDialog(final Context context, String title, String message, String imageName, String rightText,
                                      View.OnClickListener rightListener, String leftText, View.OnClickListener leftListener) {
        final View popupView = PopupViews.createTwoButtonPopupView(context);
        if (((Activity) context).isFinishing()) {
            return;
        }
        confirmPopup = getConfirmPopup(popupView);
        // 拦截视图范围外的触摸
        confirmPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getY() < 0) || (event.getY() > popupView.getHeight())
                        || (event.getX() < 0) || (event.getX() > popupView.getWidth())) {
                    return true;
                }
                return false;
            }
        });
        confirmPopup.setTouchable(true);
        confirmPopup.setFocusable(false);
        confirmPopup.setOutsideTouchable(false);
        // 显示对话框
        showPopup(confirmPopup, popupView, context, false);
        // 设置消息文本
        TextView tv = (TextView) popupView.findViewById(1342177282);
        tv.setText(message);

        // Characters 61 to 67 (end index 68, exclusive) become the link. setSpan throws
        // IndexOutOfBoundsException unless message is at least 68 characters long.
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(message);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // 点击事件处理
                showImageDialog(context, imageName);
            }

            // 空实现：不应用默认的链接样式
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
        // 设置点击事件监听器
        spannable.setSpan(clickableSpan, 61, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The text is set first with only the clickable span, then again after the color,
        // background and underline spans are added. LinkMovementMethod must be attached for the
        // ClickableSpan to receive taps at all.
        tv.setText(spannable);
        ForegroundColorSpan one = new ForegroundColorSpan(Color.parseColor("#007AFF"));
        BackgroundColorSpan two = new BackgroundColorSpan(Color.WHITE);
        UnderlineSpan three = new UnderlineSpan();
        spannable.setSpan(one, 61, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(two, 61, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(three, 61, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannable);


        // 设置标题
        tv = (TextView) popupView.findViewById(1342177281);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        Button oneBtn = (Button) popupView.findViewById(1342177284);
        oneBtn.setText(rightText);
        oneBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Text colors are given as packed ARGB ints instead of parsed strings.
        oneBtn.setTextColor(-12007017);
        oneBtn.setOnClickListener(rightListener);
        // 设置取消按钮
        Button twoBtn = (Button) popupView.findViewById(1342177283);
        twoBtn.setText(leftText);
        twoBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        twoBtn.setTextColor(-880522);
        twoBtn.setOnClickListener(leftListener);
    }

    /**
     * 获取对话框对象
     *
     * @param view
     * @return
     */
    private static PopupWindow getConfirmPopup(View view) {
        // Creates a full-screen window, focusable at construction, only when none is stored.
        // Otherwise it returns the stored window with its original content view and ignores the
        // view passed in.
        if (confirmPopup == null) {
            confirmPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        }
        return confirmPopup;
    }


    public static void showImageDialog(final Context context, String imageName) {
        // The image is looked up by imageName inside PopupViews.createImagePopupView. The
        // finishing check comes after that build, as in the other dialogs.
        final View popupView = PopupViews.createImagePopupView(context, imageName);
        if (((Activity) context).isFinishing()) {
            return;
        }
        // A local window that no static field holds, so dismissConfirmPopup and dismissTipPopup
        // never close it. Its close button (805306377) does.
        final PopupWindow popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // 拦截视图范围外的触摸
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getY() < 0) || (event.getY() > popupView.getHeight())
                        || (event.getX() < 0) || (event.getX() > popupView.getWidth())) {
                    return true;
                }
                return false;
            }
        });
        popup.setTouchable(true);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        // 显示对话框
        showPopup(popup, popupView, context, false);

        // 关闭按钮
        final ImageButton btnClose = (ImageButton) popupView.findViewById(805306377);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popup.dismiss();
            }
        });
    }

    /**
     * 获取对话框对象
     *
     * @param view
     * @return
     */
    private static PopupWindow getTipPopup(View view) {
        // Sized to its content, unlike the confirm window. The reuse rule is the same as in
        // getConfirmPopup.
        if (tipPopup == null) {
            tipPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        }
        return tipPopup;
    }

    /**
     * 隐藏提示对话框
     */
    public static void dismissTipPopup() {
        // Clearing the field after dismiss makes the next getTipPopup build a new window around
        // the new content view. Dismissing also runs any dismiss listener attached to this window.
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    /**
     * 隐藏确认对话框
     */
    public static void dismissConfirmPopup() {
        // Same clear-after-dismiss rule for the full-screen confirm window.
        if (confirmPopup != null) {
            confirmPopup.dismiss();
            confirmPopup = null;
        }
    }

    /**
     * 隐藏输入法对话框
     */
    public static void dismissKeyboard() {
        // Dismissing runs KeyboardDismissListener, which resets the case and may report 2115.
        // showPopup's outside-touch handler calls this before finishing the Activity.
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
            keyboardPopup = null;
        }
    }

    /**
     * 设置当前窗口的透明度
     *
     * @param context
     * @param alpha
     */
    static void setWindowAlpha(Context context, float alpha) {
        // The attributes are written back through setAttributes so the window applies the new
        // alpha. The dismiss listeners pass 1f to restore full opacity.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        // 透明度：[0, 1]
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }


    /**
     * 显示输入法对话框
     *
     * @param context
     * @param handler
     */
    public static void showKeyboard(final Context context, final Handler handler) {
        // Clears actionTaken and resets the shared keyboard config before building. A new
        // full-screen window replaces keyboardPopup on every call.
        actionTaken = false;
        KeyboardConfig.reset();
        final View view = PopupViews.createKeyboardView(context);
        keyboardPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // 拦截视图上方的触摸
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
        // The window must be focusable for key events, including back, to reach the OnKeyListener
        // set on the view below.
        keyboardPopup.setFocusable(true);
        keyboardPopup.setOutsideTouchable(true);
        // 需要在设置view可获取焦点后，为key设置OnKeyListener才生效
        view.setFocusableInTouchMode(true);
        // 显示对话框
        showPopup(keyboardPopup, view, context, true);

        // 关闭时恢复窗口透明度，未操作则通知取消
        keyboardPopup.setOnDismissListener(new KeyboardDismissListener(context, handler));

        // 返回键点击事件
        view.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses the window, which runs KeyboardDismissListener. With actionTaken
                // still false, that reports 2115.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 隐藏输入法对话框
                    keyboardPopup.dismiss();
                    return true;
                }
                return false;
            }
        });

        // 触摸点超出根视图范围时关闭键盘
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isOutSide = false;
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The window touch slop widens the bounds. For example, with slop 16 and a root
                // 1080 wide, x = 1090 still counts as inside while x = 1100 closes the keyboard.
                // Returning false leaves the event for other handlers.
                int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
                final View root = v.getRootView();
                if (x < -slop || y < -slop || x > (root.getWidth() + slop) || y > (root.getHeight() + slop)) {
                    isOutSide = true;
                }
                if (isOutSide) {
                    keyboardPopup.dismiss();
                }
                return false;
            }
        });

        // 输入的PIN密码
        final StringBuffer pinCode = new StringBuffer();
        // pinCode holds the real characters and is shared by every key, toggle, delete and OK
        // listener below. pinView only ever shows pinCode itself or one bullet per character.
        final EditText pinView = (EditText) view.findViewById(805306370);

        // ----------- 为字母按钮加载背景和监听器 -----------//
        final Button[] letter_buttons = bindLetterButtons(view, pinView, pinCode);

        // ----------- 为数字按钮加载背景和监听器 -----------//
        bindDigitButtons(view, pinView, pinCode);

        // Two layouts swap visibility: symbol_layout (268435456) for the symbol and digit page and
        // letter_layout (805306368) for letters.
        final LinearLayout symbol_layout = (LinearLayout) view.findViewById(268435456);
        final LinearLayout letter_layout = (LinearLayout) view.findViewById(805306368);

        // 输入法关闭按钮
        View bnClose = view.findViewById(1073741825);
        bnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                keyboardPopup.dismiss();
            }
        });

        // 是否显示密码
        final ImageButton btnShowPwd = (ImageButton) view.findViewById(1073741826);

        // The hide icon is opened before the show icon. If either open fails, the stream already
        // open is closed and both are set to null, so no stream stays open.
        AssetManager am = context.getAssets();
        InputStream is_hide = null;
        InputStream is_show;
        try {
            is_hide = am.open("MsspClient/icons/keyboard/hide_password.png");
            is_show = am.open("MsspClient/icons/keyboard/show_password.png");
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(is_hide);
            is_show = null;
            is_hide = null;
        }


        // Both streams are closed right after decoding, since the drawables no longer read from
        // them.
        final Drawable show_password = Drawable.createFromStream(is_show, null);
        final Drawable hide_password = Drawable.createFromStream(is_hide, null);
        closeQuietly(is_show);
        closeQuietly(is_hide);
        btnShowPwd.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // default is not to show pass
        btnShowPwd.setBackground(show_password);

        // Toggling rebuilds the display from pinCode: shown mode prints it, and masked mode prints
        // one bullet per character, so "ab12cd" becomes six bullets. The icon swaps to offer the
        // opposite action.
        btnShowPwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardConfig.showPassword = !KeyboardConfig.showPassword;
                if (KeyboardConfig.showPassword) {
                    btnShowPwd.setBackground(hide_password);
                    pinView.setText(pinCode);
                } else {
                    btnShowPwd.setBackground(show_password);
                    int i = pinCode.length();
                    StringBuilder t = new StringBuilder();
                    for (int n = 0; n < i; n++)
                        t.append("●");
                    pinView.setText(t);
                }
            }
        });

        // 符号数字按钮
        Button bnSymbol = (Button) view.findViewById(805306376);
        // Only visibility changes, so pinCode and the display carry over between pages.
        bnSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                letter_layout.setVisibility(View.GONE);
                symbol_layout.setVisibility(View.VISIBLE);
            }
        });

        // One background serves both shift states; only the foreground image changes between the
        // lowercase and uppercase icons.
        final GradientDrawable shiftDrawable = new GradientDrawable();
        //设置背景颜色
        shiftDrawable.setColor(Color.parseColor("#A8B2BA"));
        //设置圆角半径
        shiftDrawable.setCornerRadius(15f);
        //设置描边的粗细和颜色
        shiftDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
        // 大小写切换按钮
        final ImageButton bnShift = (ImageButton) view.findViewById(805306371);
        //设置初始化配置
        final Drawable lower_case;
        final Drawable upper_case;
        AssetManager assetManager = context.getAssets();
        // Same open-then-close pattern as the password icons, for the two shift images.
        InputStream isLower = null;
        InputStream isUpper;
        try {
            isLower = assetManager.open("MsspClient/icons/keyboard/shiftlowercase.png");
            isUpper = assetManager.open("MsspClient/icons/keyboard/shiftuppercase.png");
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(isLower);
            isLower = null;
            isUpper = null;
        }

        lower_case = Drawable.createFromStream(isLower, null);
        upper_case = Drawable.createFromStream(isUpper, null);
        closeQuietly(isLower);
        closeQuietly(isUpper);
        bnShift.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The padding shrinks the icon inside the button so the rounded background stays visible
        // around it.
        bnShift.setPadding(35, 35, 35, 35);
        bnShift.setImageDrawable(lower_case);
        bnShift.setBackground(shiftDrawable);
        // 大小写切换按钮
        bnShift.setOnClickListener(new View.OnClickListener() {
            // 切换大小写
            public void onClick(View v) {
                // 大小写flag标识
                if (!KeyboardConfig.upperCase) {
                    // Every letter key reads upperCase on its next ACTION_UP. updateLetterLabels
                    // keeps the visible labels in step with it.
                    KeyboardConfig.upperCase = true;
                    bnShift.setBackground(shiftDrawable);
                    bnShift.setImageDrawable(upper_case);
                } else {
                    KeyboardConfig.upperCase = false;
                    bnShift.setBackground(shiftDrawable);
                    bnShift.setImageDrawable(lower_case);
                }
                updateLetterLabels(letter_buttons, KeyboardConfig.upperCase);
            }
        });

        // 删除按钮
        ImageButton bnDelete = (ImageButton) view.findViewById(805306372);
        bnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The empty check on the display also guards pinCode, because the display always
                // holds one character per PIN character. Both lose their last character together.
                StringBuffer text = new StringBuffer(pinView.getText().toString());
                if (text.length() == 0) {
                    return;
                }
                text.delete(text.length() - 1, text.length());
                pinView.setText(text.toString());
                pinCode.delete(pinCode.length() - 1, pinCode.length());
            }
        });

        // 确定按钮
        Button bnOk = (Button) view.findViewById(805306373);
        // Together with the 12-character cap in the key listeners, this enforces 6 to 12
        // characters: five entries only show the toast. actionTaken is set before sending 2119 so
        // a later dismiss does not also report 2115. The keyboard stays open here.
        bnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pin = pinCode.toString();
                if (pin.length() < 6) {
                    Toast.makeText(context, "请输入6-12位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                actionTaken = true;
                SignetHelper.sendMessage(2119, pin, handler);
            }
        });

        // 符号数字界面 -------------------------------------------------------------------------------
        Button bnLetter = (Button) view.findViewById(268501004);
        // Returning to letters always forces lowercase, resetting both the labels and the shift
        // icon so they match KeyboardConfig.upperCase.
        bnLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 字符按钮设为小写
                KeyboardConfig.upperCase = false;
                updateLetterLabels(letter_buttons, KeyboardConfig.upperCase);
                bnShift.setBackground(shiftDrawable);
                bnShift.setImageDrawable(lower_case);
                symbol_layout.setVisibility(View.GONE);
                letter_layout.setVisibility(View.VISIBLE);
            }
        });

        // 删除按钮2
        ImageButton bnDel = (ImageButton) view.findViewById(268501002);
        // Same as the letter page's delete, wired to the symbol page's own button.
        bnDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StringBuffer text = new StringBuffer(pinView.getText().toString());
                if (text.length() == 0) {
                    return;
                }
                text.delete(text.length() - 1, text.length());
                pinView.setText(text.toString());
                pinCode.delete(pinCode.length() - 1, pinCode.length());
            }
        });

        // 确定按钮2
        Button bnOK = (Button) view.findViewById(268501003);
        // Mirrors bnOk for the symbol page: same length check and same 2119 message.
        bnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pin = pinCode.toString();
                if (pin.length() < 6) {
                    Toast.makeText(context, "请输入6-12位密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                actionTaken = true;
                SignetHelper.sendMessage(2119, pin, handler);
            }
        });
    }

    /**
     * 用户确认类型
     */
    public enum DialogType {

        /**
         * TYPE_TIP gives a single close button that only dismisses. TYPE_CONFIRM prepends the
         * confirmation line and sends 2119 with the cached value.
         */
        TYPE_TIP,
        TYPE_CONFIRM
    }
}
