/*
 * Builds and shows modal popups on an Activity: a message box, a view/confirm box, a yes/no box, a
 * six-digit pin pad and a fingerprint prompt, plus a shared progress spinner. Each popup kind
 * lives in one static field, and the dismiss methods both close it and clear that field, so the
 * next show builds a fresh one. Outcomes reach the caller as messages on an activityHandler
 * through SignetCoreUtils. The static userClosed flag tells the dismiss listeners whether a button
 * handler has already reported the outcome. Fingerprint authentication falls back to showPinPad
 * after three mismatches or error 7.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.charset.CharTables;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.ui.MessageDialog;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class AuthDialogs implements BundleKeys {

  /**
   * Holds whichever pin pad or keyboard popup was created last. It is public because
   * DeleteCertClickListener dismisses it directly.
   */
  public static PopupWindow keyboardPopup = null;
  /**
   * Shared by showDialog and showConfirm. getInfoPopup reuses it while it is non-null, and
   * dismissInfo clears it.
   */
  private static PopupWindow infoPopup = null;
  private static PopupWindow confirmPopup = null;
  /**
   * Non-null while a spinner exists. showProgress creates one only when this is null, and
   * dismissProgress always resets it.
   */
  private static ProgressDialog progressDialog = null;
  /**
   * Signal for the current fingerprint session. authenticateFingerprint reuses it when set, and
   * the lockout path clears it so the next call gets a new, uncancelled signal.
   */
  public static CancellationSignal cancelSignal = null;

  /**
   * Set by button handlers just before they dismiss a popup. ConfirmDismissListener and
   * PinPadDismissListener send 2115 only while it is false, so a close is reported once.
   * showPinPad and showConfirm reset it to false.
   */
  public static boolean userClosed = false;
  /**
   * Consecutive fingerprint mismatches, kept across authenticateFingerprint calls. The third one
   * triggers the pin pad, and handler messages 1 and -1 reset it to 0.
   */
  public static int failCount = 0;

  /**
   * Values for showConfirm's mode. VIEW shows the text with a close button. VERIFY prefixes a
   * confirmation line and sends the stored random PIN on confirm.
   */
  public static final class Mode {
    public static final int VIEW = 1;
    public static final int VERIFY = 2;
    private static final int[] VALUES = {VIEW, VERIFY};

    private Mode() {
    }

    /**
     * Returns a copy, so callers cannot change the shared array.
     */
    public static int[] values() {
      return VALUES.clone();
    }
  }

  /**
   * 显示消息提示
   */
  public static void showDialog(final Activity activity, String title, String content, final String buttonText,
      final View.OnClickListener listener) {

    final View rootView = SignetLayouts.createLoginDialogAlt(activity);

    // This check runs after the layout is built but before any popup is created, so a finishing
    // activity leaves infoPopup untouched.
    if (activity.isFinishing()) {
      return;
    }

    // Reuses the popup left in infoPopup if there is one. A new popup is created only after
    // dismissInfo has cleared the field.
    infoPopup = getInfoPopup(rootView);
    infoPopup.setTouchable(true);
    // Unlike showConfirm, this box is neither focusable nor outside-touchable.
    infoPopup.setFocusable(false);
    infoPopup.setOutsideTouchable(false);

    infoPopup.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {

        // Consumes any touch whose coordinates fall outside rootView's bounds, for example y = -5
        // or x greater than the width. Touches inside return false and reach the views.
        if (event.getY() < 0 || event.getY() > rootView.getHeight() || event.getX() < 0
            || event.getX() > rootView.getWidth()) {
          return true;
        }
        return false;
      }
    });

    // Restores full window alpha when the box closes.
    infoPopup.setOnDismissListener(new AlphaResetDismissListener(activity));

    AssetManager am = activity.getAssets();

    try {
      am.open("MsspClient/icons/btn_back.png").close();
    } catch (IOException localIOException) {
    }

    Drawable.createFromStream(null, null);
    infoPopup.setBackgroundDrawable(null);
    infoPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    infoPopup.showAsDropDown(rootView);

    // These fixed ids must match the ids that SignetLayouts.createLoginDialogAlt assigns, or
    // findViewById returns null.
    TextView titleText = (TextView) rootView.findViewById(536870913);
    titleText.setText(title);

    TextView contentText = (TextView) rootView.findViewById(536870914);
    contentText.setText(content);

    // Only the close text dismisses the box here. The confirm button runs the caller's listener,
    // which must close the box itself, for example through dismissInfo.
    TextView closeText = (TextView) rootView.findViewById(536870916);
    closeText.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        dismissInfo();
      }
    });

    Button confirmdButton = (Button) rootView.findViewById(536870915);
    confirmdButton.setText(buttonText);
    confirmdButton.setOnClickListener(listener);
  }

  /**
   * Writes the initial fingerprint prompt's title, text and icon into the builder.
   */
  private static void fillVerifyPrompt(Context context, MessageDialog.Builder dialogBuilder) {

    dialogBuilder.setTitle("验证指纹");
    dialogBuilder.setContent("使用指纹来验证身份");

    InputStream ins = null;
    AssetManager am = context.getAssets();

    // A failed asset open is swallowed, leaving ins null, and createFromStream is still called
    // with it.
    try {
      ins = am.open("MsspClient/icons/finger_check.png");
    } catch (Exception e) {

    }

    dialogBuilder.setIcon(Drawable.createFromStream(ins, ""));
    closeQuietly(ins);
  }

  /**
   * Switches the same builder to the failure text and icon. authenticateFingerprint calls it for
   * the first two mismatches.
   */
  public static void fillFailPrompt(Context context, MessageDialog.Builder dialogBuilder) {

    dialogBuilder.setTitle("验证失败");
    dialogBuilder.setContent("验证失败,请重试");

    InputStream ins = null;
    AssetManager am = context.getAssets();

    try {
      ins = am.open("MsspClient/icons/finger_fail.png");
    } catch (Exception e) {

    }

    dialogBuilder.setIcon(Drawable.createFromStream(ins, ""));
    closeQuietly(ins);
  }

  /**
   * Closes the stream when it is non-null and swallows close errors, so callers can pass the
   * possibly-null result of a failed asset open.
   */
  private static void closeQuietly(InputStream ins) {
    if (ins != null) {
      try {
        ins.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * 显示等待
   */
  public static void showProgress(Context context) {

    // Skips the spinner when the session's REQ_CODE is 1079. String.valueOf turns a missing key
    // into the text "null", which Integer.parseInt rejects with NumberFormatException.
    if (ResultSession.dataMap != null
        && Integer.parseInt(String.valueOf(ResultSession.dataMap.get("REQ_CODE"))) == 1079) {
      return;
    }

    // The context must be an Activity, or the cast throws ClassCastException.
    if (((Activity) context).isFinishing()) {
      return;
    }

    // A second call while progressDialog is set does nothing, so only one spinner is shown.
    if (progressDialog == null) {

      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage("请稍候...");
      progressDialog.setCancelable(false);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.show();
    }

  }

  /**
   * 取消正在进行的等待界面，如果等待界面存在则移除
   */
  public static void dismissProgress() {

    // Any exception from dismiss is swallowed. The finally block always clears the field, so the
    // next showProgress builds a new dialog.
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    } catch (IllegalArgumentException ex) {

    } catch (Exception ex) {

    } finally {
      progressDialog = null;
    }

  }

  /**
   * Gives the popup a background drawable from the back-button asset. It then shows the popup over
   * the activity's decor view, at the bottom when isDropDown is true and centred otherwise.
   */
  private static void showPopup(PopupWindow popup, final View rootView, final Context context, boolean isDropDown) {

    InputStream ins = null;
    AssetManager am = ((Activity) context).getAssets();

    try {
      ins = am.open("MsspClient/icons/btn_back.png");
    } catch (IOException e) {
    }

    // When the asset failed to open, ins is null, and closeQuietly accepts that.
    Drawable localDrawable = Drawable.createFromStream(ins, null);
    closeQuietly(ins);
    popup.setBackgroundDrawable(localDrawable);

    int gravity = isDropDown ? Gravity.BOTTOM : Gravity.CENTER;

    // A failing showAtLocation is only logged, and the method goes on.
    try {
      popup.showAtLocation(((Activity) context).getWindow().getDecorView(), gravity, 0, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }

    popup.showAsDropDown(rootView);
  }

  /**
   * 指纹输入模块
   *
   * @param context 应用上下文
   */
  @SuppressLint("NewApi")
  public static void authenticateFingerprint(final Context context, final Handler activityHandler, String mspId) {

    FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

    // Reuses a pending signal. The lockout path clears the field after cancelling, so a new signal
    // is made for the next session.
    if (cancelSignal == null) {
      cancelSignal = new CancellationSignal();
    }
    // Captured locally so the -1 branch cancels, and clears only, the signal of this session, even
    // if cancelSignal is later replaced.
    final CancellationSignal signal = cancelSignal;

    // REQ_CODE selects the cipher direction: 1032 encrypts, and any other value decrypts with the
    // stored IV. This parse sits before the try, so a missing session map or REQ_CODE propagates
    // to the caller.
    final int reqCode = Integer.parseInt(String.valueOf(ResultSession.dataMap.get("REQ_CODE")));
    final String userId = mspId;

    try {

      KeyStore ks;
      // KeyStore.load(null) must run before getKey. The alias is a fixed prefix plus the user id.
      ks = KeyStore.getInstance("AndroidKeyStore");
      ks.load(null);

      SecretKey key = (SecretKey) ks.getKey("mytestkey" + userId, null);

      final Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC
          + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);

      if (reqCode == 1032) {

        // For 1032 the cipher is initialised without an IV and is not used after authentication.
        // Success only clears the stored fields.
        cipher.init(Cipher.ENCRYPT_MODE, key);
      } else {

        // Decryption needs the IV stored Base64-encoded under _FINGER_IV for this user. A missing
        // or malformed value throws, and the catch at the bottom reports it.
        IvParameterSpec ivSpec = new IvParameterSpec(
            StringUtils.decodeBase64(UserInfoDao.getInstance(context).getField(userId, "_FINGER_IV")));
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
      }

      // The wrapped cipher is the same object that onAuthenticationSucceeded uses to decrypt.
      FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

      // The prompt text and the later failure text are written to this builder after build(), by
      // fillVerifyPrompt and fillFailPrompt.
      final MessageDialog.Builder builder = new MessageDialog.Builder(context, activityHandler);
      final MessageDialog dialog = builder.build();
      fillVerifyPrompt(context, builder);

      // Runs on the current thread's Looper and is also passed to authenticate as the callback
      // handler. Message 0 shows the failure prompt. Message 1 closes the dialog and resets
      // failCount. Message -1 closes the dialog, cancels this session's signal and opens the pin
      // pad.
      final Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {

          switch (msg.what) {
            case 0:

              fillFailPrompt(context, builder);

              break;

            case 1:

              dialog.autoDismiss = false;
              dialog.dismiss();

              failCount = 0;

              break;

            case -1:

              dialog.autoDismiss = false;
              dialog.dismiss();

              signal.cancel();
              // Cleared only when no newer session has replaced it, so the next call builds a
              // fresh signal.
              if (cancelSignal == signal) {
                cancelSignal = null;
              }

              // The pin pad shows its delete-certificate button only when config
              // KEYBOARD_RESET_SHOW equals CharTables.trueText, ignoring case.
              showPinPad(context, ConfigPrefs.readConfig(context, "KEYBOARD_RESET_SHOW")
                  .equalsIgnoreCase(CharTables.trueText), activityHandler);

              failCount = 0;

              break;
          }
        }
      };

      FingerprintManager.AuthenticationCallback authCallback = new FingerprintManager.AuthenticationCallback() {

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {

          // 错误码 7：尝试次数过多被锁定，此时改为PIN码输入

          if (errorCode == 7) {

            // Message -1 switches to the pin pad instead of reporting an error.
            Message resultMsg = new Message();
            resultMsg.what = -1;
            resultHandler.sendMessage(resultMsg);
          } else if (!signal.isCanceled()) {

            Message resultMsg = new Message();
            resultMsg.what = 1;
            resultHandler.sendMessage(resultMsg);
            SignetCoreUtils.reportErrorAndSend(new SignetException(String.valueOf(errString)), activityHandler);
          }

        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

          // Sensor hints, such as a partial or dirty finger, appear as a toast while the prompt
          // stays open.
          Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

          // Message 1 closes the prompt and resets failCount before the result is produced.
          Message resultMsg = new Message();
          resultMsg.what = 1;
          resultHandler.sendMessage(resultMsg);

          // For 1032 the stored IV and ciphertext are set to empty and 2022 is sent once both
          // updates succeed.
          if (reqCode == 1032) {

            try {

              UserInfoDao.getInstance(context).updateField(userId, "_FINGER_IV", "");
              UserInfoDao.getInstance(context).updateField(userId, "_FINGER_ENC_RESULT", "");

              SignetCoreUtils.sendMessage(2022, null, activityHandler);

            } catch (SignetException ex) {
              SignetCoreUtils.reportErrorAndSend(ex, activityHandler);
            }

          } else {

            // Decrypts the Base64 ciphertext stored under _FINGER_ENC_RESULT with the
            // authenticated cipher and sends the plaintext as 2119. On any failure the error is
            // reported and nothing is sent.
            byte[] clear = null;

            try {
              clear = cipher
                  .doFinal(StringUtils.decodeBase64(UserInfoDao.getInstance(context).getField(userId, "_FINGER_ENC_RESULT")));
            } catch (Exception ex) {
              SignetCoreUtils.reportErrorAndSend(new SignetException(ex.getMessage()), activityHandler);
              return;
            }

            // new String(clear) decodes with the platform default charset.
            SignetCoreUtils.sendMessage(2119, new String(clear),
                activityHandler);
          }

        }

        @Override
        public void onAuthenticationFailed() {

          // The pre-increment makes the third consecutive mismatch (0→1→2→3) send -1, while the
          // first two send 0 and show the failure prompt.
          if (++failCount == 3) {
            Message resultMsg = new Message();
            resultMsg.what = -1;
            resultHandler.sendMessage(resultMsg);
          } else {
            Message resultMsg = new Message();
            resultMsg.what = 0;
            resultHandler.sendMessage(resultMsg);
          }
        }
      };

      // cancelSignal is the same object as signal at this point. resultHandler delivers the
      // callbacks.
      fingerprintManager.authenticate(cryptoObject, cancelSignal, 0, authCallback, resultHandler);

    } catch (Exception ex) {
      // Keystore, key, cipher or IV failures before scanning starts are reported here.
      SignetCoreUtils.reportErrorAndSend(new SignetException(ex.getMessage()), activityHandler);
    }
  }

  /**
   * Wires ten digit buttons with consecutive ids from 805371905. Each tap adds a '●' to the
   * visible field and appends the real character, looked up by button id in
   * CharTables.keyboardDigitTable, to buffer.
   */
  private static Button[] createDigitButtons(final View rootView, final EditText text, final StringBuffer buffer) {

    Button[] buttons = new Button[10];
    for (int i = 0; i < buttons.length; ++i) {
      final Button digitBut = (Button) rootView.findViewById(805371905 + i);
      digitBut.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          text.setText(text.getText() + "●");
          // The lookup unboxes a Character, so an id missing from the table throws
          // NullPointerException.
          char ch = CharTables.keyboardDigitTable.get(view.getId());
          buffer.append(ch);
        }
      });
      buttons[i] = digitBut;
    }
    return buttons;
  }

  /**
   * Does the same for 26 letter buttons from id 805437440. The case appended depends on the shared
   * CharTables.flag at the moment of the tap.
   */
  private static Button[] createLetterButtons(final View rootView, final EditText text, final StringBuffer buffer) {

    Button[] buttons = new Button[26];
    for (int i = 0; i < buttons.length; ++i) {
      final Button letterBut = (Button) rootView.findViewById(805437440 + i);
      letterBut.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          text.setText(text.getText() + "●");
          if (CharTables.flag) {
            char ch = Character.toUpperCase(CharTables.letterTable.get(view.getId()));
            buffer.append(ch);
          } else {
            char ch = CharTables.letterTable.get(view.getId());
            buffer.append(ch);
          }
        }
      });
      buttons[i] = letterBut;
    }
    return buttons;
  }

  /**
   * Relabels the letter keys from the same table, so the captions match the case that taps will
   * append. Expects the 26-element array from createLetterButtons.
   */
  private static void updateLetterCase(Button[] buttons, boolean upperCase) {
    for (int i = 0; i < 26; ++i) {
      if (upperCase) {
        buttons[i].setText(
            String.valueOf(Character.toUpperCase(CharTables.letterTable.get(buttons[i].getId()))));
      } else {
        buttons[i].setText(String.valueOf(CharTables.letterTable.get(buttons[i].getId())));
      }
    }
  }

  /**
   * 加载密码输入键盘模块
   *
   * @param context 应用上下文
   */
  private static void showKeyboard(final Context context) {
    // The tables must be initialised before the button handlers below read them.
    CharTables.initTables();

    View keyBoardView = SignetLayouts.createKeyboard(context);

    keyboardPopup = new PopupWindow(keyBoardView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);

    // Consumes touches above the popup's top edge (negative y). All other touches pass through.
    keyboardPopup.setTouchInterceptor(new View.OnTouchListener() {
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

    // isDropDown true places it at the bottom of the screen.
    showPopup(keyboardPopup, keyBoardView, context, true);

    // buffer holds the typed characters, and text shows one '●' per character, so the two stay the
    // same length.
    final StringBuffer buffer = new StringBuffer();
    final EditText text = (EditText) keyBoardView.findViewById(805306370);
    final Button[] letterButtons = createLetterButtons(keyBoardView, text, buffer);
    createDigitButtons(keyBoardView, text, buffer);


    Button clearButton = (Button) keyBoardView.findViewById(805306368);
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });


    final Button shiftButton = (Button) keyBoardView.findViewById(805306371);
    shiftButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        // Toggles the shared CharTables.flag, which both the key captions and the letter tap
        // handlers read, and then relabels every letter key.
        if (!CharTables.flag) {

          CharTables.flag = true;
          shiftButton.setBackgroundColor(0xfff1f1f1);
          shiftButton.setText("SHIFT");
        } else {

          CharTables.flag = false;
          shiftButton.setBackgroundColor(0xffffffff);
          shiftButton.setText("shift");
        }

        updateLetterCase(letterButtons, CharTables.flag);
      }
    });

    Button backDelete = (Button) keyBoardView.findViewById(805306372);
    backDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Removes one dot from the field and one character from buffer together. This relies on
        // both having the same length.
        StringBuffer sb = new StringBuffer(text.getText().toString());
        // 当输入的文字不为空时删除最后一个文字
        if (sb.length() != 0) {
          sb.delete(sb.length() - 1, sb.length());
          text.setText(sb.toString());
          buffer.delete(buffer.length() - 1, buffer.length());
        }
      }
    });

    Button submitButton = (Button) keyBoardView.findViewById(805306373);
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });

    Button okButton = (Button) keyBoardView.findViewById(805306374);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });
  }

  /**
   * 加载密码输入键盘模块
   *
   * @param context 应用上下文
   */
  public static void showPinPad(final Context context, boolean showDelete, final Handler activityHandler) {

    // Reset so the dismiss listener reports 2115 unless a later handler sets the flag.
    userClosed = false;

    CharTables.initTables();

    final View displayView = SignetLayouts.createCertPanel(context);

    // Replaces keyboardPopup without dismissing any previous popup. dismissKeyboard and
    // DeleteCertClickListener act on whatever the field holds last.
    keyboardPopup = new PopupWindow(displayView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);

    keyboardPopup.setTouchInterceptor(new View.OnTouchListener() {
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

    showPopup(keyboardPopup, displayView, context, true);

    keyboardPopup.setOnDismissListener(new PinPadDismissListener(context, activityHandler));

    LinearLayout closeLayout = (LinearLayout) displayView.findViewById(537067527);

    closeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // The flag is set before dismissKeyboard, so PinPadDismissListener stays silent and 2115
        // is sent only here.
        userClosed = true;
        dismissKeyboard();
        SignetCoreUtils.sendMessage(2115, null, activityHandler);
      }
    });

    Button closeButton = (Button) displayView.findViewById(536879104);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Same close sequence as the close area above.
        userClosed = true;
        dismissKeyboard();
        SignetCoreUtils.sendMessage(2115, null, activityHandler);
      }
    });

    // buffer holds the entered digits, and its length is the index of the next box.
    // PinKeyClickListener and both delete handlers keep the six pinTexts in step with it.
    final StringBuffer buffer = new StringBuffer();
    final EditText[] pinTexts = new EditText[6];

    for (int i = 0; i < 6; ++i) {
      pinTexts[i] = (EditText) displayView.findViewById(553648128 + i);
      // Disabled so the boxes only display the '*' markers and cannot be edited.
      pinTexts[i].setEnabled(false);
    }

    Button[] buttonPins = new Button[10];

    for (int i = 0; i < 10; i++) {

      buttonPins[i] = (Button) displayView.findViewById(536875008 + i);
      // The label comes from CharTables.digitTable for the same id the click listener looks up, so
      // each key appends the digit it shows.
      buttonPins[i].setText(String.valueOf(CharTables.digitTable.get(536875008 + i)));

      buttonPins[i].setOnClickListener(new PinKeyClickListener(buffer, pinTexts, activityHandler));
    }

    LinearLayout delete = (LinearLayout) displayView.findViewById(537067526);
    delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 当输入的文字不为空时删除最后一个文字

        if (buffer.length() != 0) {

          // With 3 digits entered, box 2 is cleared and buffer drops to length 2, so the next tap
          // fills box 2 again.
          pinTexts[buffer.length() - 1].setText("");

          buffer.delete(buffer.length() - 1, buffer.length());
        }
      }
    });

    // Same deletion as the delete area above.
    Button deleteButton = (Button) displayView.findViewById(536879106);
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 当输入的文字不为空时删除最后一个文字

        if (buffer.length() != 0) {

          pinTexts[buffer.length() - 1].setText("");

          buffer.delete(buffer.length() - 1, buffer.length());
        }
      }
    });

    final Button deleteCertButton = (Button) displayView.findViewById(536870916);
    // Hidden unless showDelete is true, and only then given its listener.
    deleteCertButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);

    if (showDelete) {
      deleteCertButton.setOnClickListener(new DeleteCertClickListener(context, activityHandler));
    }
  }

  /**
   * Shows infoPopup centred. VIEW shows confirm as given under a '关闭' button, while VERIFY
   * prepends a confirmation line under '确认'. The close text sends 2115. The button sends nothing
   * for VIEW, and for VERIFY it sends 2119 with the _RANDOM_PIN stored for the user named by
   * config CURRENT_MSSP_ID.
   */
  public static void showConfirm(final Context context, String confirm, final Handler activityHandler,
      final int mode) {

    final View rootView = SignetLayouts.createLoginDialogAlt(context);

    // Reset before the finishing check, so even a skipped popup clears a flag left by an earlier
    // dialog.
    userClosed = false;

    if (((Activity) context).isFinishing()) {
      return;
    }

    infoPopup = getInfoPopup(rootView);
    infoPopup.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {

        if (event.getY() < 0 || event.getY() > rootView.getHeight() || event.getX() < 0
            || event.getX() > rootView.getWidth()) {
          return true;
        }
        return false;
      }
    });

    // ConfirmDismissListener sends 2115 only for dismissals that no handler flagged first.
    infoPopup.setOnDismissListener(new ConfirmDismissListener(context, activityHandler));

    infoPopup.setTouchable(true);
    // Unlike showDialog, this box is focusable and outside-touchable.
    infoPopup.setFocusable(true);
    infoPopup.setOutsideTouchable(true);

    // isDropDown false centres the box.
    showPopup(infoPopup, rootView, context, false);

    TextView titleText = (TextView) rootView.findViewById(536870913);
    titleText.setText("提示");

    TextView contentText = (TextView) rootView.findViewById(536870914);
    contentText.setText(mode == Mode.VIEW ? confirm : "请确认为本人操作\n" + confirm);

    TextView closeText = (TextView) rootView.findViewById(536870916);
    closeText.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {

        userClosed = true;
        dismissInfo();
        SignetCoreUtils.sendMessage(2115, null, activityHandler);
      }
    });

    Button confirmdButton = (Button) rootView.findViewById(536870915);
    confirmdButton.setText(mode == Mode.VIEW ? "关闭" : "确认");
    confirmdButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        // The flag is set first so the dismiss listener stays silent. This handler then sends the
        // result itself for VERIFY, or nothing for VIEW.
        userClosed = true;
        dismissInfo();

        if (mode == Mode.VERIFY) {

          try {

            SignetCoreUtils.sendMessage(2119,
                UserInfoDao.getInstance(context).getField(
                    ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID"), "_RANDOM_PIN"),
                activityHandler);

          } catch (SignetException ex) {
            // When the lookup fails, the error is reported instead of sending 2119.
            SignetCoreUtils.reportErrorAndSend(ex, activityHandler);
          }

        }

      }
    });

  }

  /**
   * Builds a yes/no box in code, with a title, an X, content text and two buttons, sized from the
   * screen, and shows it centred in confirmPopup. The buttons run the caller's listeners, which
   * must dismiss the box themselves. The X sets userClosed, closes the box and sends 2115.
   */
  public static void showLoginDialog(final Context context, String contentDesc, final Handler activityHandler,
      final View.OnClickListener confirmButtonListener, View.OnClickListener cancelButtonListener) {

    int width;
    int height;

    Context callContext = context;

    final LinearLayout layout0 = new LinearLayout(callContext);

    WindowManager windowManager = (WindowManager) callContext.getSystemService(Context.WINDOW_SERVICE);
    height = windowManager.getDefaultDisplay().getHeight();
    width = windowManager.getDefaultDisplay().getWidth();

    // Width is 80% of the shorter screen side, and height is 0.618 of that width. For example, on
    // a 1080×1920 portrait screen the width is 864 and the height is (int)(864×0.618) = 533.
    if (height > width) {
      width = (int) (width * 0.8);
      height = (int) (width * 0.618);
    } else {
      width = (int) (height * 0.8);
      height = (int) (width * 0.618);
    }

    layout0.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    // 17 is Gravity.CENTER and orientation 1 is vertical. Below, orientation 0 is horizontal,
    // gravity 48 is Gravity.TOP and text size unit 2 is sp.
    layout0.setGravity(17);
    layout0.setBackgroundColor(0xFFEBEBEB);
    layout0.setOrientation(1);
    layout0.setVisibility(View.VISIBLE);

    // 标题栏：标题文字与右上角关闭按钮
    LinearLayout titleLayout = new LinearLayout(callContext);
    titleLayout.setGravity(17);
    titleLayout.setBackgroundColor(0xFFEBEBEB);
    titleLayout.setVisibility(View.VISIBLE);
    titleLayout.setOrientation(0);

    TextView titleLabel = new TextView(callContext);
    titleLabel.setId(1342177281);
    titleLabel.setBackgroundColor(0xFFEBEBEB);
    titleLabel.setPadding(20, 10, 0, 10);
    titleLabel.setGravity(17);
    titleLabel.setTextColor(0xFF717171);
    titleLabel.setTextSize(2, 18);
    titleLabel.setText("登录");
    titleLabel.setVisibility(View.VISIBLE);
    // The title takes the width minus the close column of height×0.125. For 864×533 that is
    // (int)(864 − 66.625) = 797, and the close column is 66.
    titleLayout.addView(titleLabel,
        new LinearLayout.LayoutParams((int) (width - height * 0.125), (int) (height * 0.25)));

    LinearLayout closeLayout = new LinearLayout(callContext);
    closeLayout.setGravity(48);
    closeLayout.setBackgroundColor(0xFFEBEBEB);
    closeLayout.setOrientation(1);
    closeLayout.setVisibility(View.VISIBLE);

    TextView closeLabel = new TextView(callContext);
    closeLabel.setId(1342177285);
    closeLabel.setGravity(17);
    closeLabel.setPadding(0, 0, 0, 0);
    closeLabel.setText("X");
    closeLabel.setTextSize(2, 18);
    closeLabel.setBackgroundColor(0xFFEBEBEB);
    closeLabel.setTextColor(0xFF717171);
    closeLayout.addView(closeLabel, new LinearLayout.LayoutParams((int) (height * 0.125), (int) (height * 0.125)));
    titleLayout.addView(closeLayout, new LinearLayout.LayoutParams((int) (height * 0.125), (int) (height * 0.25)));
    // Rows take 25%, 50% and 25% of the height plus two 1-pixel lines. For height 533 that gives
    // 133 + 1 + 266 + 1 + 133 = 534.
    layout0.addView(titleLayout, new LinearLayout.LayoutParams(width, (int) (height * 0.25)));

    TextView divideLine0 = new TextView(callContext);
    divideLine0.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
    divideLine0.setBackgroundColor(0xFFDDDDDD);

    layout0.addView(divideLine0, new LinearLayout.LayoutParams(width, 1));

    LinearLayout contentLayout = new LinearLayout(callContext);
    contentLayout.setGravity(17);
    contentLayout.setBackgroundColor(0xFFEBEBEB);
    contentLayout.setVisibility(View.VISIBLE);

    TextView text2 = new TextView(callContext);
    text2.setId(1342177282);
    text2.setBackgroundColor(0xFFEBEBEB);
    text2.setGravity(17);
    text2.setTextColor(0xFF717171);
    text2.setTextSize(2, 15);
    text2.setVisibility(View.VISIBLE);
    contentLayout.addView(text2, new LinearLayout.LayoutParams(-2, -2));
    layout0.addView(contentLayout, new LinearLayout.LayoutParams(width, (int) (height * 0.5)));

    TextView divideLine1 = new TextView(callContext);
    divideLine1.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
    divideLine1.setBackgroundColor(0xFFDDDDDD);

    layout0.addView(divideLine1, new LinearLayout.LayoutParams(width, 1));

    LinearLayout bottomLayout = new LinearLayout(callContext);
    bottomLayout.setGravity(17);
    bottomLayout.setBackgroundColor(0xFFEBEBEB);
    bottomLayout.setVisibility(View.VISIBLE);
    bottomLayout.setOrientation(0);

    Button confirmdButton = new Button(callContext);
    confirmdButton.setId(1342177283);
    confirmdButton.setBackgroundColor(0xFFEBEBEB);
    confirmdButton.setGravity(17);
    confirmdButton.setTextSize(2, 18);
    confirmdButton.setVisibility(View.VISIBLE);
    confirmdButton.setText("确认");
    confirmdButton.setTextColor(0xFF717171);

    bottomLayout.addView(confirmdButton, new LinearLayout.LayoutParams((int) (width * 0.5), (int) (height * 0.25)));

    TextView divideLine = new TextView(callContext);
    divideLine.setBackgroundColor(0xFFDDDDDD);

    bottomLayout.addView(divideLine, new LinearLayout.LayoutParams(1, (int) (height * 0.25)));

    Button cancelButton = new Button(callContext);
    cancelButton.setId(1342177284);
    cancelButton.setBackgroundColor(0xFFEBEBEB);
    cancelButton.setGravity(17);
    cancelButton.setTextSize(2, 18);
    cancelButton.setVisibility(View.VISIBLE);
    cancelButton.setText("返回");
    cancelButton.setTextColor(0xFF717171);

    bottomLayout.addView(cancelButton, new LinearLayout.LayoutParams((int) (width * 0.5), (int) (height * 0.25)));

    layout0.addView(bottomLayout, new LinearLayout.LayoutParams(width, (int) (height * 0.25)));

    final View rootView = layout0;

    // The check comes after the views are built, so nothing is shown or stored for a finishing
    // activity.
    if (((Activity) context).isFinishing()) {
      return;
    }

    // Created only when confirmPopup is null. dismissConfirm clears the field, so the next call
    // builds a new popup.
    if (confirmPopup == null) {
      confirmPopup = new PopupWindow((LinearLayout) rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    confirmPopup.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {

        if (event.getY() < 0 || event.getY() > rootView.getHeight() || event.getX() < 0
            || event.getX() > rootView.getWidth()) {
          return true;
        }
        return false;
      }
    });

    confirmPopup.setTouchable(true);
    // Neither focusable nor outside-touchable, like showDialog.
    confirmPopup.setFocusable(false);
    confirmPopup.setOutsideTouchable(false);

    showPopup(confirmPopup, rootView, context, false);

    TextView contentText = (TextView) rootView.findViewById(1342177282);
    contentText.setText(contentDesc);

    TextView titleText = (TextView) rootView.findViewById(1342177281);
    titleText.setText("提示");

    TextView closeText = (TextView) rootView.findViewById(1342177285);
    closeText.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        // confirmPopup has no dismiss listener, so this 2115 is the only report of the close.
        userClosed = true;
        dismissConfirm();
        SignetCoreUtils.sendMessage(2115, null, activityHandler);
      }
    });

    // Looked up again by id, which yields the buttons created above, and relabelled.
    confirmdButton = (Button) rootView.findViewById(1342177283);
    confirmdButton.setText("确定");
    confirmdButton.setOnClickListener(confirmButtonListener);

    cancelButton = (Button) rootView.findViewById(1342177284);
    cancelButton.setText("取消");
    cancelButton.setOnClickListener(cancelButtonListener);
  }

  /**
   * Lazily wraps rootView in infoPopup. While the field is set, later calls return the existing
   * popup, whatever rootView they pass.
   */
  private static PopupWindow getInfoPopup(final View rootView) {

    if (infoPopup == null) {
      infoPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    return infoPopup;
  }

  /**
   * Dismisses the popup and clears the field, so its dismiss listener fires and the next show
   * creates a new popup. Does nothing when the field is null.
   */
  public static void dismissInfo() {
    if (infoPopup != null) {
      infoPopup.dismiss();
      infoPopup = null;
    }
  }

  /**
   * Same lazy creation, for confirmPopup.
   */
  private static PopupWindow getConfirmPopup(final View rootView) {

    if (confirmPopup == null) {
      confirmPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    return confirmPopup;
  }

  /**
   * Dismisses and clears confirmPopup. Does nothing when the field is null.
   */
  public static void dismissConfirm() {
    if (confirmPopup != null) {
      confirmPopup.dismiss();
      confirmPopup = null;
    }
  }

  /**
   * 消除键盘模块
   */
  public static void dismissKeyboard() {

    // Dismisses the popup, which fires PinPadDismissListener for the pin pad, and clears the
    // field.
    if (keyboardPopup != null) {
      keyboardPopup.dismiss();
      keyboardPopup = null;
    }
  }

  /**
   * 设置屏幕透明度
   *
   * @param alpha
   */
  static void setWindowAlpha(Context context, float alpha) {

    // The context must be an Activity. The dismiss listeners pass 1, which restores full opacity.
    WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
    lp.alpha = alpha;

    ((Activity) context).getWindow().setAttributes(lp);

  }
}
