/*
 * Handles the confirmation popup closing. It restores the window alpha and sends message 2115 to
 * the handler unless PopupHelper.verifyStarted shows that a button already started the next step.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

/**
 * 确认框关闭：恢复窗口透明度；未经按钮选择而关闭时通知取消（2115）
 */
final class ResultDismissListener implements PopupWindow.OnDismissListener {

    private final Context context;
    private final Handler handler;

    ResultDismissListener(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onDismiss() {
        ActivityDismissListener.restoreAlpha(context);
        // Shares PopupHelper.verifyStarted with the keyboard listener, so both popups follow the
        // same cancel rule.
        if (!PopupHelper.verifyStarted) {
            CossUtils.sendMessage(2115, null, handler);
        }
    }
}
