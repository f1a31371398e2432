/*
 * A popup whose Builder creates a panel from SignetLayouts, shows it centred over the calling
 * Activity's decor view, then binds title, content, icon and a confirm button looked up by fixed
 * view ids. Both ways of closing it (tapping the button, or any other dismissal) cancel the shared
 * AuthDialogs.cancelSignal and send message 2115 to the builder's handler. The static autoDismiss
 * flag keeps the button path from doing this twice. The setters write to views that are only
 * assigned inside build(), so they need build() to have run first.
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

import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.SignetLayouts;

import java.io.IOException;

/**
 * 信息对话框
 *
  */
public final class MessageDialog extends PopupWindow implements  BundleKeys {

    /**
     * Shared by every dialog: build() resets it to true, and the button click sets it to false
     * before dismissing, so the dismiss listener skips its own cancel and message.
     */
    public static boolean autoDismiss = true;

    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * 信息对话框构造器
     *
     */
    @SuppressLint("NewApi")
    public static class Builder {

        /**
         * 强制进行debug开发test
         */
    	private static boolean debugMode = false;
        private static String packageName = "cn.org.bjca.signet.component.core.corecomponent";
        private static String buildType = "release";
        private static String extraInfo = "";

        private static int versionCode = 1;
        private static String versionName = "1.0";

        /**
         * 调用上下文
         */
        private Context context;

        /**
         * 结果处理句柄
         */
        private Handler handler;

        /**
         * 标题
         */
        private String title;

        /**
         * 内容
         */
        private String content;

        /**
         * 图标对像
         */
        private Drawable background;

        /**
         * 按钮对像
         */
        private Button confirmButton;

        /**
         * 标题对像
         */
        private TextView titleView;

        /**
         * 内容视图
         */
        private TextView contentView;

        /**
         * 图标视图
         */
        private ImageView iconView;

        /**
         * The context must be an Activity, because build() casts it to reach the window's decor
         * view, and the handler must be non-null, because both close paths send to it.
         */
        public Builder(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        public Builder() {
        }

        /**
         * 设置标题
         *
         * @param title 标题
         * @return Builder实例
         */
        public final Builder setTitle(String title) {
            // titleView is assigned in build(), so this setter (and setContent and setIcon)
            // requires build() to have been called on this builder.
            this.title = title;
            this.titleView.setText(title);
            return this;
        }

        /**
         * 设置内容
         *
         * @param content 内容
         * @return Builder实例
         */
        public final Builder setContent(String content) {
            this.content = content;
            this.contentView.setText(content);
            return this;
        }

        /**
         * 设置图标
         *
         * @param background 图标
         * @return Builder实例
         */
        @SuppressLint("NewApi")
        public final Builder setIcon(Drawable background) {
            this.background = background;
            this.iconView.setBackground(this.background);
            return this;

        }

       

        /**
         * 创建信息对话框
         *
         * @return 信息对话框
         */
        public final MessageDialog build() {
            MessageDialog dialog = new MessageDialog(context);
            
            // Reset for each new dialog, so a button click on an earlier dialog does not suppress
            // this dialog's dismiss notification.
            autoDismiss = true;

			View layout = SignetLayouts.createFingerprintPanel(this.context);

			dialog.setContentView(layout);

			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {

                    // Still true unless the confirm button started the dismissal, in which case
                    // the click handler has already cancelled and notified.
                    if (autoDismiss) {

                        if (AuthDialogs.cancelSignal != null) {
                            AuthDialogs.cancelSignal.cancel();
                        }
                        // Cleared after cancelling, so a later close path does not cancel the same
                        // signal again.
                        AuthDialogs.cancelSignal = null;
						
						Message msg = Message.obtain();
						msg.what = 2115;
						handler.sendMessage(msg);
					}
					
				}
			});

			//设置弹出窗体可获取焦点
			dialog.setFocusable(true);
			
			// Touches outside the panel's bounds are consumed here (return true) rather than
			// passed on; for a panel 600 px high, a touch at y=650 is consumed, while one at y=300
			// goes through normally.
			dialog.setTouchInterceptor(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// 点击内容视图以外的区域时拦截
					if (
							(event.getY() < 0)
							|| (event.getY() > layout.getHeight())
							|| (event.getX() < 0) 
		                    || (event.getX() > layout.getWidth())){
						
				    	return true;
					}
					
			    	return false;
				}
			});

			AssetManager assetManager = this.context.getAssets();
			try {
			    assetManager.open("MsspClient/icons/btn_back.png").close();
			} catch (IOException e) {
			}

			Drawable.createFromStream(null, null);

			//设置弹出窗体的背景
			dialog.setBackgroundDrawable(null);
			
			// The cast requires the builder's context to be an Activity.
			dialog.showAtLocation(((Activity) this.context).getWindow().getDecorView(), Gravity.CENTER, 0,  0);
			dialog.showAsDropDown(layout);

			WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
			//高度
			int height = wm.getDefaultDisplay().getHeight();
			//宽度
			int width = wm.getDefaultDisplay().getWidth();

			// The numeric ids must match those the panel layout assigns; if one is missing,
			// findViewById returns null and the next call on that field throws.
			this.titleView = (TextView) layout.findViewById(1610612737);
			this.titleView.setText(this.title);

			this.contentView = (TextView) layout.findViewById(1610612740);
			this.contentView.setText(this.content);

			this.confirmButton = (Button) layout.findViewById(1610612741);
			this.confirmButton.setOnClickListener(new View.OnClickListener() {
				private MessageDialog popup;

				{
					// Captures the dialog being built, so the click dismisses this popup and not
					// another.
					this.popup = dialog;
				}

				@Override
				public void onClick(View arg0) {

					// Set before popup.dismiss() because dismiss runs the dismiss listener, which
					// must see false and skip its duplicate cancel and message.
					autoDismiss = false;
					
					if (AuthDialogs.cancelSignal != null) {
                        AuthDialogs.cancelSignal.cancel();
                    }
                    AuthDialogs.cancelSignal = null;
					
					popup.dismiss();
					
					Message msg = Message.obtain();
					msg.what = 2115;
					handler.sendMessage(msg);
				}
			});

			this.iconView = (ImageView) layout.findViewById(1610612738);

			// Applies any drawable stored by setIcon before build; a null background leaves the
			// icon view without a background.
			this.iconView.setBackground(this.background);

            return dialog;
        }
    }
}
