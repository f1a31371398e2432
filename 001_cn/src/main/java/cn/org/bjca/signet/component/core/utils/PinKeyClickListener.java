/*
 * Handles one keypad press for the PIN popup: masks the next box, appends the key's character to
 * the shared buffer, and after the sixth character sends the PIN. All key buttons share one buffer
 * and box array, so the buffer length is the current position.
 */
package cn.org.bjca.signet.component.core.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import cn.org.bjca.signet.component.core.keyboard.KeyMap;

/** Handles a PIN keypad button press: appends the key's character and sends the PIN once six are entered. */
final class PinKeyClickListener implements View.OnClickListener {

    // ---o Fields --------------------------------------------------------------------

    final StringBuffer buffer;
    private EditText[] keyBoxes;
    final Handler handler;

    // ---o Constructor ---------------------------------------------------------------

    PinKeyClickListener(StringBuffer buffer, EditText[] texts, Handler handler) {
        this.buffer = buffer;
        this.keyBoxes = texts;
        this.handler = handler;
    }

    // ---o View.OnClickListener --------------------------------------------------------

    @Override
    public final void onClick(View view) {
        // Presses after six are ignored, which also covers taps in the 100 ms before the popup
        // closes.
        if (buffer.length() >= 6) {
            return;
        }
        // Masks the box at the current length before appending; example: with 2 typed, box index 2
        // gets the mask and the buffer grows to 3.
        keyBoxes[buffer.length()].setText("*");
        buffer.append(KeyMap.keyChars.get(Integer.valueOf(view.getId())).charValue());

        if (buffer.length() == 6) {
            // Set at once so the dismiss that follows does not also send 2115; closing and sending
            // the PIN with 2119 are posted 100 ms later on this thread's looper.
            AuthDialogs.confirmed = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public final void run() {
                    AuthDialogs.dismissPinPopup();
                    ResultNotifier.sendResult(2119, buffer.toString(),handler);
                }
            }, (long) 100);
        }
    }
}
