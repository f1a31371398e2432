/*
 * Builds its layout in code: a vertical white panel holding a centred 18sp title, a 16sp message,
 * and a row of two equal-width buttons, negative on the left and positive on the right. Each
 * button first dismisses the dialog and then calls its listener. Either listener may be null, in
 * which case its button only closes the dialog.
 */
package cn.org.bjca.livecheckplugin.progress;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with a title, a text and two buttons; a button closes the dialog, then runs its
 * listener.
 */
public final class TipDialog extends Dialog {

    public TipDialog(Activity activity, String title, String message, String positive, String negative,
                     boolean cancelable, final View.OnClickListener positiveListener,
                     final View.OnClickListener negativeListener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelable set, the back key closes the dialog without running either listener.
        setCancelable(cancelable);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // These paddings are raw pixels, not dp, so the spacing changes with screen density.
        root.setPadding(40, 30, 40, 30);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, 30, 0, 30);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // A width of 0 with weight 1 on both buttons splits the row equally, whatever the label
        // lengths.
        buttons.addView(button(activity, negative, negativeListener),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(activity, positive, positiveListener),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    private Button button(Activity activity, String text, final View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs means the listener sees the dialog already
                // closed and can open another one.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return button;
    }
}
