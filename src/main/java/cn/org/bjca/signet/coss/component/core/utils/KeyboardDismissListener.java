/*
 * Handles the PIN keyboard popup closing. It resets the shared uppercase flag, restores the window
 * alpha through ActivityDismissListener, and sends message 2115 to the handler unless
 * PopupHelper.verifyStarted is set.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

import cn.org.bjca.signet.coss.component.core.keyboard.KeyboardState;

/**
 * 密码键盘关闭：恢复小写与窗口透明度；未确认PIN码而关闭时通知取消（2115）
 */
final class KeyboardDismissListener implements PopupWindow.OnDismissListener {

    private final Context context;
    private final Handler handler;

    KeyboardDismissListener(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onDismiss() {
        // KeyboardState.uppercase is static and shared, so clearing it here makes the next
        // keyboard open in lowercase.
        KeyboardState.uppercase = false;
        ActivityDismissListener.restoreAlpha(context);
        // Code that closes the popup after starting verification must set verifyStarted first, or
        // the close is reported as a cancel.
        if (!PopupHelper.verifyStarted) {
            CossUtils.sendMessage(2115, null, handler);
        }
    }
}
