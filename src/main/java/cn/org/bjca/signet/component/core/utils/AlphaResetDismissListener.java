/*
 * Resets the activity window's alpha to 1 whenever the popup it is attached to is dismissed,
 * posting the change to the UI thread with runOnUiThread.
 */
package cn.org.bjca.signet.component.core.utils;

import android.app.Activity;
import android.widget.PopupWindow;

final class AlphaResetDismissListener implements PopupWindow.OnDismissListener {

  final Activity activity;

  AlphaResetDismissListener(Activity activity) {
    this.activity = activity;
  }

  public void onDismiss() {
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        AuthDialogs.setWindowAlpha(activity, 1f);
      }
    });
  }
}
