package cn.org.bjca.signet.component.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

/** Restores window alpha when the PIN popup is dismissed and reports 2115 unless a button already handled it. */
final class DismissCallbackListener implements PopupWindow.OnDismissListener {
    final Context context;
    private Handler callbackHandler;

    // ---o Constructor ---------------------------------------------------------------

    DismissCallbackListener(Context context, Handler handler) {
        this.context = context;
        this.callbackHandler = handler;
    }

    // ---o PopupWindow.OnDismissListener -----------------------------------------------

    @Override
    public final void onDismiss() {
        ((Activity) context).runOnUiThread(new Runnable() {
            // Window attributes are changed on the activity's UI thread.
            public final void run() {
                AuthDialogs.setWindowAlpha(DismissCallbackListener.this.context, 1.0F);
            }
        });
        // Only notify if no button of the popup has already sent a result
        if (!AuthDialogs.confirmed) {
            // Every control that sends its own result sets confirmed first. This 2115 is therefore
            // sent only for other dismissals, such as an outside touch.
            ResultNotifier.sendResult(2115, null, callbackHandler);
        }
    }
}
