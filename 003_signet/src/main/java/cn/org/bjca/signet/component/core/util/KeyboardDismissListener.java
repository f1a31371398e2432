/*
 * Dismiss callback for the PIN keyboard. It drops shift back to lowercase and restores the
 * Activity window to full opacity on the UI thread. It reports code 2115 only when
 * DialogUtils.actionTaken shows no PIN was submitted.
 */
package cn.org.bjca.signet.component.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

import cn.org.bjca.signet.component.core.config.KeyboardConfig;

final class KeyboardDismissListener implements PopupWindow.OnDismissListener {

    final Context context;
    final Handler handler;

    KeyboardDismissListener(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onDismiss() {
        // 设置为小写
        KeyboardConfig.upperCase = false;
        // 关闭输入法后，修改窗口透明度
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.setWindowAlpha(context, 1f);
            }
        });
        if (!DialogUtils.actionTaken) {
            // 通知SDK调用方接口
            SignetHelper.sendMessage(2115, null, handler);
        }
    }
}
