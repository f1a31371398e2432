/*
 * Handles one tap on a pin pad digit: it marks the next of six boxes and appends the digit looked
 * up by the button id. On the sixth digit it submits the PIN and closes the pad.
 */
package cn.org.bjca.signet.component.core.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import cn.org.bjca.signet.component.core.charset.CharTables;

final class PinKeyClickListener implements View.OnClickListener {

  private EditText[] pinTexts;
  final Handler handler;

  final StringBuffer buffer;

  PinKeyClickListener(StringBuffer buffer, EditText[] pinTexts, Handler handler) {
    this.buffer = buffer;
    this.pinTexts = pinTexts;
    this.handler = handler;
  }

  @Override
  public void onClick(View view) {

    // Taps past six digits are ignored, so the box index stays within 0..5.
    if (buffer.length() >= 6) {
      return;
    }
    pinTexts[buffer.length()].setText("*");

    char ch = CharTables.digitTable.get(view.getId());
    buffer.append(ch);

    if (buffer.length() == 6) {

      // Set before the delayed dismissal so PinPadDismissListener does not send 2115 for this
      // close.
      AuthDialogs.userClosed = true;
      final String pin = buffer.toString();

      // The dismissal and the 2119 message carrying the PIN run 100 ms later on a Handler bound to
      // the current thread's Looper.
      new Handler().postDelayed(new Runnable() {

        @SuppressLint("NewApi")
        @Override
        public void run() {

          AuthDialogs.dismissKeyboard();
          SignetCoreUtils.sendMessage(2119, pin, handler);

        }
      }, 100);

    }
  }
}
