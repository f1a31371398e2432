/*
 * Dismiss callback for the tip popup. It restores full window opacity through runOnUiThread and,
 * unless a dialog button set DialogUtils.actionTaken first, reports code 2115 on the caller's
 * Handler.
 */
package cn.org.bjca.signet.component.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

final class TipDismissListener implements PopupWindow.OnDismissListener {

    final Context context;
    final Handler handler;

    TipDismissListener(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onDismiss() {
        // 关闭对话框后，修改窗口透明度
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
