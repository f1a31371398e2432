/*
 * Behaves like ActivityDismissListener by calling its restoreAlpha, so the context given here must
 * also be an Activity.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 子弹框关闭：恢复窗口透明度
 */
final class ContextDismissListener implements PopupWindow.OnDismissListener {

    private final Context context;

    ContextDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss() {
        ActivityDismissListener.restoreAlpha(context);
    }
}
