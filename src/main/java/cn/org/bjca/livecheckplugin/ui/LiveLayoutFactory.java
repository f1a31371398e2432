/*
 * Builds view trees in code: a full-screen camera layout, plus two small centred panels that each
 * show an icon over a tip line. The camera layout stacks a top bar over a content area. That area
 * holds a camera preview, an image overlay, and a bottom panel with a guide pager and a
 * step-counter ring. Every size is a fraction of the default display's pixel metrics, read afresh
 * in each builder. Only the root view is returned, so callers reach the children through the
 * string tags set here, e.g. with View.findViewWithTag. Images come from the app's assets through
 * loadAssetDrawable.
 */
package cn.org.bjca.livecheckplugin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.livecheckplugin.camera.PreviewView;
import cn.org.bjca.livecheckplugin.util.DensityUtil;
import cn.org.bjca.livecheckplugin.progress.CircleProgressBar;
import cn.org.bjca.livecheckplugin.progress.GuideViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

@SuppressLint("NewApi")
public final class LiveLayoutFactory {
    public static LinearLayout createLiveLayout(Context paramContext) {
        LinearLayout localLinearLayout = new LinearLayout(paramContext);
        // Orientation 1 is VERTICAL and -1 is MATCH_PARENT, so the root fills its parent and
        // stacks the top bar above the content area.
        localLinearLayout.setOrientation(1);
        localLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        WindowManager windowManager = (WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int previewWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        getStatusBarHeight(paramContext);
        // 640x480 camera aspect ratio
        int cameraHeight = (int) (previewWidth * 640.0 / 480.0);

        RelativeLayout localRelativeLayout = new RelativeLayout(paramContext);
        // The content area takes 92% of the display height and the top bar 8%, e.g. 1766 px and
        // 153 px on a 1080x1920 display after truncation.
        localRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (displayMetrics.heightPixels * 0.92)));

        LinearLayout localLinearLayout2 = new LinearLayout(paramContext);
        // 17 is Gravity.CENTER and orientation 0 is HORIZONTAL; the bar lays out, from left to
        // right, a narrow spacer, the back label, a title and a right spacer.
        localLinearLayout2.setGravity(17);
        localLinearLayout2.setOrientation(0);
        localLinearLayout2.setBackgroundColor(Color.WHITE);
        localLinearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (displayMetrics.heightPixels * 0.08)));
        localLinearLayout2.setVisibility(0);

        TextView localTextView1 = new TextView(paramContext);
        localTextView1.setLayoutParams(new LinearLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.025), (int) (displayMetrics.heightPixels * 0.04)));
        localLinearLayout2.addView(localTextView1);

        TextView localTextView2 = new TextView(paramContext);
        // The BACK tag is the only handle for attaching an action to this label, since no listener
        // is set here.
        localTextView2.setTag("BACK");
        localTextView2.setLayoutParams(new LinearLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.15), (int) (displayMetrics.heightPixels * 0.04)));
        localTextView2.setText("取消");
        localTextView2.setGravity(17);
        localTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        localLinearLayout2.addView(localTextView2);

        TextView localTextView3 = new TextView(paramContext);
        // The title takes 70% of the width and wraps its height; it gets no tag and no text here.
        localTextView3.setLayoutParams(new LinearLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.7), -2));
        localTextView3.setGravity(17);
        localTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        localTextView3.setTextColor(Color.WHITE);
        localLinearLayout2.addView(localTextView3);

        TextView localTextView4 = new TextView(paramContext);
        localTextView4.setLayoutParams(new LinearLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.15), -1));
        localLinearLayout2.addView(localTextView4);

        localLinearLayout.addView(localLinearLayout2);

        PreviewView localPreviewView = new PreviewView(paramContext);
        localPreviewView.setTag("PREVIEW");
        // The preview is full width and 4:3 tall, e.g. 1080 x 1440. It is taller than the 1080 px
        // square overlay, so its lower part sits under the bottom panel.
        localPreviewView.setLayoutParams(new RelativeLayout.LayoutParams(previewWidth, cameraHeight));
        localRelativeLayout.addView(localPreviewView);


        ImageView localImageView = new ImageView(paramContext);
        localImageView.setTag("TOP_IV");

        localImageView.setBackground(loadAssetDrawable(paramContext, "LiveImage/cloudwalk_face_main_camera_mask.png"));


        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(previewWidth, previewWidth);
        // 10 is ALIGN_PARENT_TOP; the overlay is added after the preview, so it draws over it in
        // RelativeLayout's child order.
        localLayoutParams.addRule(10);
        localImageView.setLayoutParams(localLayoutParams);
        localRelativeLayout.addView(localImageView);

        RelativeLayout localRelativeLayout2 = new RelativeLayout(paramContext);
        localRelativeLayout2.setTag("BOTTOM_RL");
        // The panel fills the space from the bottom of the square overlay to the bottom of the
        // content area, e.g. 1766 - 1080 = 686 px on a 1080x1920 display; 12 is
        // ALIGN_PARENT_BOTTOM.
        localLayoutParams = new RelativeLayout.LayoutParams(previewWidth, (int) (displayMetrics.heightPixels * 0.92) - previewWidth);
        localLayoutParams.addRule(12);
        localRelativeLayout2.setLayoutParams(localLayoutParams);
        // -1 as an ARGB int has every bit set, which is opaque white.
        localRelativeLayout2.setBackgroundColor(-1);

        CircleProgressBar localCircleProgressBar = new CircleProgressBar(paramContext);
        localCircleProgressBar.setTag("FACE_STEP_PROCESS");
        // Max 8 with progress 8 starts the ring full and showing 8. setMax comes first because
        // ProgressBar clamps progress to the current max.
        localCircleProgressBar.setMax(8);
        localCircleProgressBar.setPadding(5, 5, 5, 5);
        localCircleProgressBar.setProgress(8);
        // An 80 dp square in the panel's top-right corner, using rule 11 (ALIGN_PARENT_RIGHT) and
        // rule 10 (ALIGN_PARENT_TOP); CircleProgressBar.onMeasure then fits its radius inside this
        // square.
        localLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(paramContext, 80.0F), DensityUtil.dpToPx(paramContext, 80.0F));
        localLayoutParams.addRule(11);
        localLayoutParams.addRule(10);
        localCircleProgressBar.setLayoutParams(localLayoutParams);

        GuideViewPager localGuideViewPager = new GuideViewPager(paramContext);
        localGuideViewPager.setTag("VIEW_PAGER");
        localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // 13 is CENTER_IN_PARENT, and with MATCH_PARENT on both sides the pager fills the panel.
        localLayoutParams.addRule(13);
        localGuideViewPager.setLayoutParams(localLayoutParams);
        // The pager is added before the ring, so the ring draws on top of it.
        localRelativeLayout2.addView(localGuideViewPager);
        localRelativeLayout2.addView(localCircleProgressBar);
        localRelativeLayout.addView(localRelativeLayout2);

        localLinearLayout.addView(localRelativeLayout);
        return localLinearLayout;
    }

    @SuppressLint("NewApi")
    public static RelativeLayout createStartLayout(Context context) {
        WindowManager localWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        // The icon side is 80% of 40% of the screen width, e.g. 1080 gives 432, then 345 px after
        // truncation.
        int width = (int) (localDisplayMetrics.widthPixels * 0.4);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        layout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(context);
        imageView.setTag("FACE_START");
        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams((int) (width * 0.8), (int) (width * 0.8));
        imageView.setBackground(loadAssetDrawable(context, "LiveImage/live_start.png"));
        imageView.setLayoutParams(localLayoutParams2);

        linearLayout.addView(imageView);
        TextView textView = new TextView(context);
        // This is the same tag as the tip in createStepLayout, so a lookup by this key finds the
        // tip in either panel.
        textView.setTag("FACE_STEP_TIP");
        LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        localLayoutParams3.setMargins(0, DensityUtil.dpToPx(context, 6.0F), 0, 0);
        localLayoutParams3.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
        textView.setLayoutParams(localLayoutParams3);
        textView.setGravity(17);
        // The text is fixed here, unlike the step panel's tip, which starts empty.
        textView.setText("\u8bf7\u6309\u56fe\u793a\u5c06\u4eba\u8138\u653e\u5165\u53d6\u666f\u6846\u4e2d");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        textView.setTextColor(-6710887);
        linearLayout.addView(textView);
        layout.addView(linearLayout);
        return layout;
    }


    /**
     * Builds the same centred icon-over-tip structure as createStartLayout, but on a white
     * background, with the head.png icon tagged FACE_STEP and the tip text left empty.
     */
    public static RelativeLayout createStepLayout(Context context) {
        WindowManager localWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        int iconSize = (int) (localDisplayMetrics.widthPixels * 0.4);
        RelativeLayout localRelativeLayout = new RelativeLayout(context);
        localRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        localRelativeLayout.setBackgroundColor(-1);
        LinearLayout localLinearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        localLayoutParams.addRule(13);
        localLinearLayout.setLayoutParams(localLayoutParams);
        localLinearLayout.setGravity(17);
        localLinearLayout.setOrientation(1);
        ImageView localImageView = new ImageView(context);
        localImageView.setTag("FACE_STEP");
        localImageView.setLayoutParams(new LinearLayout.LayoutParams((int) (iconSize * 0.8), (int) (iconSize * 0.8)));
        localImageView.setBackground(loadAssetDrawable(context, "LiveImage/head.png"));
        localLinearLayout.addView(localImageView);
        TextView localTextView = new TextView(context);
        localTextView.setTag("FACE_STEP_TIP");
        LinearLayout.LayoutParams localTextParams = new LinearLayout.LayoutParams(-2, -2);
        localTextParams.setMargins(0, DensityUtil.dpToPx(context, 6.0F), 0, 0);
        localTextView.setLayoutParams(localTextParams);
        localTextView.setGravity(17);
        localTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        localTextView.setTextColor(-6710887);
        localLinearLayout.addView(localTextView);
        localRelativeLayout.addView(localLinearLayout);
        return localRelativeLayout;
    }

    /**
     * Opens the asset at the given path inside the app's assets and decodes it into a Drawable. If
     * opening throws, the error is only printed, the stream stays null, and it is still passed to
     * Drawable.createFromStream, whose result is returned. An opened stream is closed only after
     * createFromStream has returned with its decoded result.
     */
    public static Drawable loadAssetDrawable(Context context, String paramString) {
        AssetManager localAssetManager = context.getAssets();
        InputStream localInputStream = null;
        try {
            localInputStream = localAssetManager.open(paramString);
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
        Drawable drawable = Drawable.createFromStream(localInputStream, null);
        if (localInputStream != null) {
            try {
                localInputStream.close();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }
        return drawable;
    }


    /**
     * Looks up the framework's status_bar_height dimension id, then has this context's resources
     * convert that dimension to pixels, e.g. a 24 dp dimension at density 3 gives 72. Any failure
     * on the way, whether in the class, the field, the parse or the resource, is printed and 0 is
     * returned.
     */
    public static int getStatusBarHeight(Context context) {
        Class c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // reads the framework's internal dimension id via reflection
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field holds an Integer resource id, which passes through toString and parseInt
            // to become a plain int.
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }


}
