/*
 * Shows a centred popup with a title, message, icon and confirm button, and reports its closing to
 * a caller's Handler. PopupBuilder keeps the text and icon, builds the window from PopupViews'
 * layout, and pushes the stored values into the views it finds there. Setters called after build
 * update those views directly. Both ways of closing cancel and clear FingerprintAuth.cancelSignal
 * and send one message with what 2115. The static notifyOnDismiss flag keeps the confirm path from
 * sending a second message through the dismiss listener.
 */
package cn.org.bjca.signet.component.core.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.util.FingerprintAuth;
import cn.org.bjca.signet.component.core.util.PopupViews;

import java.io.IOException;

public class PopupDialog extends PopupWindow implements CoreConstants.SealFlags {

    public PopupDialog(Context context) {
        super(context);
    }

    /**
     * Static, so it is shared by every dialog. build sets it to true, and the confirm button sets
     * it to false just before dismiss() so that the listener stays silent.
     */
    public static boolean notifyOnDismiss = true;

    //提示对话框构建器
    @SuppressLint("NewApi")
    public static class PopupBuilder {
        /**
         * Must be an Activity: build casts it to reach the window's decor view.
         */
        private Context context;
        /**
         * Receives the message with what 2115 when the dialog closes, by either path.
         */
        private Handler handler;
        /**
         * Stays null until build runs, so setIcon only stores the drawable; build applies it
         * later.
         */
        private ImageView iconView;

        public PopupBuilder(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;

        }

        private String title;

        /**
         * 设置标题
         *
         * @param title String。标题内容
         */
        public PopupBuilder setTitle(String title) {
            // Before build the value is only stored, and build copies it into the view. After
            // build the view is updated at once.
            this.title = title;
            if (titleView != null)
                titleView.setText(this.title);
            return this;
        }

        private TextView titleView;

        private String message;

        /**
         * 设置提示信息。
         *
         * @param message String。用来设置提示信息。
         */
        public PopupBuilder setMessage(String message) {
            this.message = message;
            if (messageView != null)
                messageView.setText(this.message);

            return this;
        }

        private TextView messageView;

        private Drawable icon;

        /**
         * 设置图标
         *
         * @param icon 图标。
         */
        @SuppressLint("NewApi")
        public PopupBuilder setIcon(Drawable icon) {
            this.icon = icon;
            if (iconView != null)
                iconView.setBackground(this.icon);
            return this;
        }

        private Button confirmButton;

        public PopupDialog build() {

            final PopupDialog popupDialog = new PopupDialog(context);
            // Re-arms the shared flag, which an earlier dialog's confirm click may have left
            // false.
            notifyOnDismiss = true;
            // 一个自定义的布局，作为显示的内容
            final View contentView = PopupViews.createPopupView(context);

            popupDialog.setContentView(contentView);
            popupDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // True unless the confirm button started this dismiss; that path sends its own
                    // message instead.
                    if (notifyOnDismiss) {
                        if (FingerprintAuth.cancelSignal != null)
                            FingerprintAuth.cancelSignal.cancel();
                        // The signal is checked for null before cancel and cleared afterwards, so
                        // a second close does not cancel it again.
                        FingerprintAuth.cancelSignal = null;
                        Message responseMsg = Message.obtain();
                        responseMsg.what = 2115;
                        handler.sendMessage(responseMsg);
                    }
                }

            });
            //allow popup windows dismiss while touch other area
            popupDialog.setFocusable(true);
            popupDialog.setTouchInterceptor(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    // Consumes touches outside the content view's bounds. For example, y = -1 or x
                    // greater than the width returns true. Touches inside return false and get the
                    // popup's normal handling.
                    if (event.getY() < 0 || event.getY() > contentView.getHeight() || event.getX() < 0 || event.getX() > contentView.getWidth())
                        return true;
                    return false;
                }
            });

            AssetManager mgr = context.getAssets();
            try {
                mgr.open("MsspClient/icons/btn_back.png").close();
            } catch (IOException e) {
            }
            Drawable d = Drawable.createFromStream(null, null);
            popupDialog.setBackgroundDrawable(null);

            // 设置好参数之后再show
            popupDialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            popupDialog.showAsDropDown(contentView);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            int height = wm.getDefaultDisplay().getHeight();
            int width = wm.getDefaultDisplay().getWidth();
            if (height > width) {

            } else {

            }

            // These ids must match those the PopupViews layout assigns; a missing id returns null
            // and the following setText throws.
            titleView = contentView.findViewById(1610612737);
            titleView.setText(this.title);
            messageView = contentView.findViewById(1610612740);
            messageView.setText(this.message);

            confirmButton = contentView.findViewById(1610612741);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the flag before dismiss() so the listener skips its message. The
                    // click handler then sends the single message itself.
                    notifyOnDismiss = false;
                    if (FingerprintAuth.cancelSignal != null)
                        FingerprintAuth.cancelSignal.cancel();
                    FingerprintAuth.cancelSignal = null;
                    popupDialog.dismiss();
                    Message responseMsg = Message.obtain();
                    responseMsg.what = 2115;
                    handler.sendMessage(responseMsg);
                }
            });
            iconView = contentView.findViewById(1610612738);
            // Passing a null icon here leaves the view without a background.
            iconView.setBackground(this.icon);

            return popupDialog;
        }
    }

}
