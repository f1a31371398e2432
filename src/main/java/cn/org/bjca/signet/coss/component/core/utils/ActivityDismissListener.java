/*
 * Restores full window opacity on the activity behind a popup when that popup is dismissed. The
 * change is posted to the UI thread, so restoreAlpha can be called from any thread.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 提示框关闭：恢复窗口透明度
 */
final class ActivityDismissListener implements PopupWindow.OnDismissListener {

    private final Context context;

    ActivityDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss() {
        // The context must be an Activity, because restoreAlpha casts it and throws
        // ClassCastException otherwise.
        restoreAlpha(context);
    }

    /**
     * Restores the window alpha the popup lowered.
     */
    static void restoreAlpha(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting alpha to 1f makes the window fully opaque, and the change only takes
                // effect once the attributes are set back on the window.
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
    }
}
