/*
 * Builds and shows a popup used for finger verification. Builder keeps a title, a tip and a finger
 * image. Its setters store each value and, once create has looked up the views, also write it to
 * them, so they still work on a dialog that is showing. create takes its layout from LayoutUtils,
 * shows the popup centred over the activity window, sizes it, and then wires the views by id. The
 * context must be an Activity, because create casts it for showing and the cancel button finishes
 * it.
 */
package cn.org.bjca.signet.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.signet.helper.utils.LayoutUtils;

import java.io.IOException;
import java.io.InputStream;

public class FingerCheckDialog extends PopupWindow {


    public FingerCheckDialog(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public static class Builder {
        Context mContext;
        private TextView txvTitle;
        private TextView txvTip;
        private Button btnCancel;
        private String title;
        private String tip;
        private ImageView fingerImg;
        private ImageView fingerFailImg;
        private Drawable fingerDrawable;
        private Drawable fingerFailDrawable;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            // Before create runs, txvTitle is null, so the title is only stored; create applies it
            // later.
            if (txvTitle != null) {
                txvTitle.setText(title);
            }
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            if (txvTip != null) {
                txvTip.setText(tip);
            }
            return this;
        }

        @SuppressLint("NewApi")
        public Builder setFingerDrawable(Drawable fingerDrawable) {
            this.fingerDrawable = fingerDrawable;
            if (fingerImg != null) {
                fingerImg.setBackground(this.fingerDrawable);
            }
            return this;
        }

        public FingerCheckDialog create() {
            final FingerCheckDialog fingerDialog = new FingerCheckDialog(mContext);
            View dlgLayout = LayoutUtils.getFingerDlgLayout(mContext);
            fingerDialog.setContentView(dlgLayout);
            fingerDialog.setFocusable(true);

            // Returning false leaves every touch to the popup's normal handling.
            fingerDialog.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                }
            });

            AssetManager am = mContext.getAssets();
            Drawable title_icon = null;
            // A missing or unreadable asset leaves title_icon null, so the popup gets a null
            // background.
            try {
                InputStream in = am.open("button_details_gohome.png");
                try {
                    title_icon = Drawable.createFromStream(in, null);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // missing asset is ignored
            }
            fingerDialog.setBackgroundDrawable(title_icon);

            // The popup is shown before its size is set, so update below applies the final size to
            // the visible popup.
            fingerDialog.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            fingerDialog.showAsDropDown(dlgLayout);

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int h = wm.getDefaultDisplay().getHeight();
            int w = wm.getDefaultDisplay().getWidth();

            int dlgWidth = 0, dlgHeight = 0;
            // The width is 80% of the shorter screen side and the height is 0.618 of that width.
            // On a 1080x1920 portrait screen this gives 864 by 533, and the same on that screen
            // turned to landscape.
            if (h > w) {
                dlgWidth = (int) (w * 0.8);
                dlgHeight = (int) (dlgWidth * 0.618);
            } else {
                dlgWidth = (int) (h * 0.8);
                dlgHeight = (int) (dlgWidth * 0.618);
            }
            fingerDialog.setWidth(dlgWidth);
            fingerDialog.setHeight(dlgHeight);
            fingerDialog.update(dlgWidth, dlgHeight);

            // These ids must exist in the layout from LayoutUtils; if one is missing, findViewById
            // returns null and the next call throws.
            txvTitle = (TextView) dlgLayout.findViewById(0x60000001);
            txvTitle.setText(title);

            txvTip = (TextView) dlgLayout.findViewById(0x60000004);
            txvTip.setText(tip);

            btnCancel = (Button) dlgLayout.findViewById(0x60000005);
            // Cancel closes the popup and then finishes the hosting activity as well.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fingerDialog.dismiss();
                    ((Activity) mContext).finish();
                }
            });

            fingerImg = (ImageView) dlgLayout.findViewById(0x60000002);
            // View.setBackground needs API level 16, which is why the NewApi lint check is
            // suppressed.
            fingerImg.setBackground(fingerDrawable);

            return fingerDialog;

        }
    }

}
