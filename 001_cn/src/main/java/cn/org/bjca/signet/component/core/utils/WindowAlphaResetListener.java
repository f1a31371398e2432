package cn.org.bjca.signet.component.core.utils;

import android.app.Activity;
import android.widget.PopupWindow;

/** Resets the activity window alpha to 1.0 when the message popup is dismissed. */
final class WindowAlphaResetListener implements PopupWindow.OnDismissListener {

    // ---o Fields --------------------------------------------------------------------

    final Activity activity;

    // ---o Constructor ---------------------------------------------------------------

    WindowAlphaResetListener(Activity activity) {
        this.activity = activity;
    }

    // ---o PopupWindow.OnDismissListener -----------------------------------------------

    @Override
    public final void onDismiss() {
        // Changes the window attributes on the activity's UI thread. runOnUiThread runs at once
        // when called on that thread and posts otherwise.
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                AuthDialogs.setWindowAlpha(WindowAlphaResetListener.this.activity, 1.0F);
            }
        });
    }
}
