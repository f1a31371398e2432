/*
 * Handles dismissal of the showConfirm popup: it restores full window alpha on the UI thread and
 * then reports a close that no button handler flagged.
 */
package cn.org.bjca.signet.component.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

final class ConfirmDismissListener implements PopupWindow.OnDismissListener {

  private Handler callback;
  final Context context;

  ConfirmDismissListener(Context context, Handler handler) {
    this.context = context;
    this.callback = handler;
  }

  public void onDismiss() {

    ((Activity) context).runOnUiThread(new Runnable() {

      @Override
      public void run() {
        AuthDialogs.setWindowAlpha(context, 1f);
      }
    });

    // Button handlers set userClosed before dismissing, so only unflagged dismissals send 2115
    // here and no close is reported twice.
    if (!AuthDialogs.userClosed) {
      SignetCoreUtils.sendMessage(2115, null, callback);
    }

  }
}
