/*
 * Builds and shows a fingerprint prompt with a title, an icon, a description and a cancel button.
 * The view layout comes from DialogViewFactory, and the child views are found by fixed ids. The
 * Builder keeps the text and icon and pushes them into those views, both during create() and on
 * any later setter call, so callers can update the prompt while it is shown. Every dismissal
 * checks cancelOnDismiss and sends message 2115 to the handler when it is true.
 */
package cn.org.bjca.signet.coss.component.core.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.DialogViewFactory;

/**
 * 指纹验证弹框。关闭时 cancelOnDismiss 为 true（取消按钮、返回键）则通知取消（2115）。
 */
public class FingerprintDialog extends Dialog {

    /**
     * Starts true. Code that closes the dialog after a successful or handled result must set it to
     * false before dismiss(), or the close is reported as a cancel.
     */
    public boolean cancelOnDismiss = true;

    private FingerprintDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private Handler handler;
        private String title;
        private String description;
        private Drawable icon;
        private TextView titleView;
        private TextView descriptionView;
        private ImageView iconView;

        /**
         * The handler receives the 2115 message when the dialog is cancelled.
         */
        public Builder(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        /**
         * The setters also update the views once create() has run.
         */
        public Builder setTitle(String title) {
            // Before create() the views are null, so the value is only stored and applied later.
            this.title = title;
            if (titleView != null) {
                titleView.setText(title);
            }
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            if (descriptionView != null) {
                descriptionView.setText(description);
            }
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            if (iconView != null) {
                // setBackgroundDrawable sets the icon as the view's background, not as its image
                // content.
                iconView.setBackgroundDrawable(icon);
            }
            return this;
        }

        /**
         * Builds the dialog and shows it.
         */
        public FingerprintDialog create() {
            // Each call builds and shows a new dialog and rebinds the builder's views to it.
            final FingerprintDialog dialog = new FingerprintDialog(context);
            LinearLayout layout = DialogViewFactory.createFingerprintDialog(context);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            // The ids must match those that DialogViewFactory assigns; a mismatch returns null,
            // and the setters then skip that view silently.
            titleView = (TextView) layout.findViewById(0x60000001);
            iconView = (ImageView) layout.findViewById(0x60000002);
            descriptionView = (TextView) layout.findViewById(0x60000004);
            // Applies any values set before create(). Null values are passed through as well.
            setTitle(title);
            setDescription(description);
            setIcon(icon);
            // A missing cancel view would throw here, because the result is used without a check.
            Button cancel = (Button) layout.findViewById(0x60000005);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forces the cancel report even if other code cleared the flag earlier.
                    dialog.cancelOnDismiss = true;
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Reads the flag at dismissal time, so the last value set before dismiss()
                    // decides whether 2115 is sent.
                    if (dialog.cancelOnDismiss) {
                        CossUtils.sendMessage(2115, null, handler);
                    }
                }
            });
            dialog.show();
            return dialog;
        }
    }
}
