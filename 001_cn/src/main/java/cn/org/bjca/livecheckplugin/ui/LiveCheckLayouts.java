/*
 * Builds the liveness-check screens entirely in code, with no XML, sizing every view from the
 * pixel metrics of the given context's default display. createCameraLayout stacks a white top bar
 * over a main area where the camera preview, a square mask image and a white bottom panel overlap.
 * The bottom panel holds a guide pager and a step progress ring. The two smaller builders return
 * centred image-plus-tip blocks for the start state and the per-step state. No view gets an id, so
 * callers reach children only through the string tags set here, and all images are read from the
 * assets folder by loadAssetDrawable.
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

import cn.org.bjca.livecheckplugin.camera.CameraPreview;
import cn.org.bjca.livecheckplugin.util.DisplayUtils;
import cn.org.bjca.livecheckplugin.view.FaceStepProgressView;
import cn.org.bjca.livecheckplugin.view.GuidePager;

import java.io.IOException;
import java.io.InputStream;

/**
 * The class-wide NewApi suppression covers calls such as View.setBackground and
 * LayoutParams.setLayoutDirection, which lint flags when the minimum API level is below where they
 * were added.
 */
@SuppressLint("NewApi")
public class LiveCheckLayouts {

    //人脸活体检测布局
    public static LinearLayout createCameraLayout(Context context) {

        // Returns a vertical root holding a top bar at 8% of the raw display height and a main
        // area at 92%; both shares are taken from heightPixels, so together they span the whole
        // display height.
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Every size below is in physical pixels taken from these metrics, not in dp, except the
        // few values passed through DisplayUtils.dpToPx.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);

        int previewHeight = 0, cameraMaskWidth = 0, cameraMaskHeight = 0, screenWidth = 0, guideViewHeight = 0, screenHeight = 0;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - getStatusBarHeight(context);
        // Keeps a 480x640 portrait aspect at full width: a 1080-px-wide screen gives 1080 * 640 /
        // 480 = 1440 px of preview height.
        previewHeight = (int) (screenWidth * 1.0 * 640 / 480);
        // Mask width, mask height and bottom-panel width all equal the screen width, so the mask
        // is a square covering the top of the preview.
        cameraMaskWidth = screenWidth;
        cameraMaskHeight = screenWidth;
        guideViewHeight = screenWidth;

        RelativeLayout mainLayout = new RelativeLayout(context);
        // For example, heightPixels 2340 gives 2340 * 0.92 = 2152.8, truncated to 2152 px.
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.92)));

        LinearLayout topViewLayout = new LinearLayout(context);
        topViewLayout.setGravity(Gravity.CENTER);
        topViewLayout.setOrientation(LinearLayout.HORIZONTAL);
        topViewLayout.setBackgroundColor(Color.WHITE);
        topViewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.08)));
        topViewLayout.setVisibility(View.VISIBLE);

        // Empty TextView used only as a left spacer, 2.5% of the screen width.
        TextView blankViewText = new TextView(context);
        blankViewText.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.025), (int) (dm.heightPixels * 0.04)));
        topViewLayout.addView(blankViewText);

        TextView cancelText = new TextView(context);
        // The "BACK" tag is the only handle the owner has on this cancel label, for example to
        // attach a click listener.
        cancelText.setTag("BACK");
        cancelText.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.15), (int) (dm.heightPixels * 0.04)));

        cancelText.setText("取消");

        cancelText.setGravity(Gravity.CENTER);
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        topViewLayout.addView(cancelText);

        TextView titleText = new TextView(context);
        titleText.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.7), LinearLayout.LayoutParams.WRAP_CONTENT));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.WHITE);
        topViewLayout.addView(titleText);

        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.15), LinearLayout.LayoutParams.MATCH_PARENT));
        topViewLayout.addView(textView);

        rootLayout.addView(topViewLayout);

        // Added first, so the mask and the bottom panel added later to the same RelativeLayout are
        // drawn over it.
        CameraPreview kCameraPreview = new CameraPreview(context);
        kCameraPreview.setTag("PREVIEW");
        kCameraPreview.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, previewHeight));
        mainLayout.addView(kCameraPreview);

        ImageView mCameraMask = new ImageView(context);
        mCameraMask.setTag("TOP_IV");
        mCameraMask.setBackground(loadAssetDrawable(context, "LiveImage/cloudwalk_face_main_camera_mask.png"));
        // Aligned to the top and as wide as the screen, this square overlays the upper screenWidth
        // pixels of the preview.
        RelativeLayout.LayoutParams maskLl = new RelativeLayout.LayoutParams(cameraMaskWidth, cameraMaskHeight);
        maskLl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mCameraMask.setLayoutParams(maskLl);
        mainLayout.addView(mCameraMask);

        RelativeLayout mainBlankLayout = new RelativeLayout(context);
        mainBlankLayout.setTag("BOTTOM_RL");
        // Height is whatever the main area has left below the square: with 2152 and 1080 it is
        // 1072 px. Aligned to the bottom, it starts at y = 1080 and hides the part of the 1440-px
        // preview between 1080 and 1440.
        RelativeLayout.LayoutParams midLl = new RelativeLayout.LayoutParams(guideViewHeight, (int) (dm.heightPixels * 0.92) - cameraMaskHeight);
        midLl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainBlankLayout.setLayoutParams(midLl);
        mainBlankLayout.setBackgroundColor(Color.WHITE);

        FaceStepProgressView faceStepProgress = new FaceStepProgressView(context);
        faceStepProgress.setTag("FACE_STEP_PROCESS");
        // Max and progress are both 8, so the ring starts full.
        faceStepProgress.setMax(8);
        faceStepProgress.setPadding(5, 5, 5, 5);
        faceStepProgress.setProgress(8);
        // An 80dp square converted to pixels for the current density and pinned to the panel's
        // top-right corner.
        RelativeLayout.LayoutParams guideLl = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 80),DisplayUtils.dpToPx(context, 80));
        guideLl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        guideLl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        faceStepProgress.setLayoutParams(guideLl);

        GuidePager pager = new GuidePager(context);
        pager.setTag("VIEW_PAGER");
        RelativeLayout.LayoutParams pagerLl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pagerLl.addRule(RelativeLayout.CENTER_IN_PARENT);
        pager.setLayoutParams(pagerLl);

        // The pager goes in before the progress view, so the ring is drawn on top of the pager's
        // top-right corner.
        mainBlankLayout.addView(pager);
        mainBlankLayout.addView(faceStepProgress);

        mainLayout.addView(mainBlankLayout);

        rootLayout.addView(mainLayout);
        return rootLayout;
    }

    @SuppressLint("NewApi")
    public static RelativeLayout createFaceStartLayout(Context context){

        // Builds the start-state block: a centred vertical column with a start image and a fixed
        // hint, on a transparent background so whatever lies behind it stays visible.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        // The base box is 40% of the screen width and the image uses 80% of it: 1080 px gives 432,
        // then 432 * 0.8 = 345.6, truncated to 345 px square.
        int width = (int) (dm.widthPixels * 0.4);
        int height = width;

        RelativeLayout faceStartRl = new RelativeLayout(context);
        faceStartRl.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        faceStartRl.setBackgroundColor(Color.TRANSPARENT);

        //第1层
        LinearLayout faceStepBlankLl = new LinearLayout(context);
        faceStepBlankLl.setGravity(Gravity.CENTER);
        faceStepBlankLl.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams faceStepBlankLl_ = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        faceStepBlankLl_.addRule(RelativeLayout.CENTER_IN_PARENT);
        faceStepBlankLl.setLayoutParams(faceStepBlankLl_);

        ImageView faceStepValueIv = new ImageView(context);
        faceStepValueIv.setTag("FACE_START");
        LinearLayout.LayoutParams faceStepValueLl2 = new LinearLayout.LayoutParams((int) (width * 0.8), (int) (height * 0.8));
        faceStepValueIv.setBackground(loadAssetDrawable(context, "LiveImage/live_start.png"));
        faceStepValueIv.setLayoutParams(faceStepValueLl2);
        faceStepBlankLl.addView(faceStepValueIv);

        TextView faceStepTip = new TextView(context);
        // Shares the tag "FACE_STEP_TIP" with the tip in createFaceStepLayout, so the same tag
        // lookup serves either block.
        faceStepTip.setTag("FACE_STEP_TIP");
        LinearLayout.LayoutParams stepTipParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 6dp gap between image and text, converted to pixels for the current density.
        stepTipParam.setMargins(0, DisplayUtils.dpToPx(context, 6), 0, 0);
        stepTipParam.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_INHERIT);
        faceStepTip.setLayoutParams(stepTipParam);
        faceStepTip.setGravity(Gravity.CENTER);
        // Fixed hint asking the user to place their face in the frame as shown.
        faceStepTip.setText("请按图示将人脸放入取景框中");
        faceStepTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        faceStepTip.setTextColor(0xff999999);
        faceStepBlankLl.addView(faceStepTip);

        faceStartRl.addView(faceStepBlankLl);

        return faceStartRl;
    }

    public static RelativeLayout createFaceStepLayout(Context context) {

        // Uses the same geometry as createFaceStartLayout but on opaque white, with a head image
        // tagged "FACE_STEP" and a tip TextView that gets no text, so the tip shows nothing until
        // text is set through its tag.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        int width = (int) (dm.widthPixels * 0.4);
        int height = width;

        RelativeLayout faceStepRl = new RelativeLayout(context);
        faceStepRl.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        faceStepRl.setBackgroundColor(0xffFFFFFF);

        //第1层
        LinearLayout faceStepBlankLl = new LinearLayout(context);
        RelativeLayout.LayoutParams faceStepBlankLlParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        faceStepBlankLlParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        faceStepBlankLl.setLayoutParams(faceStepBlankLlParam);
        faceStepBlankLl.setGravity(Gravity.CENTER);
        faceStepBlankLl.setOrientation(LinearLayout.VERTICAL);

        ImageView faceStepValueIv = new ImageView(context);
        faceStepValueIv.setTag("FACE_STEP");
        faceStepValueIv.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.8), (int) (height * 0.8)));
        faceStepValueIv.setBackground(loadAssetDrawable(context, "LiveImage/head.png"));
        faceStepBlankLl.addView(faceStepValueIv);

        TextView faceStepTip = new TextView(context);
        faceStepTip.setTag("FACE_STEP_TIP");
        LinearLayout.LayoutParams stepTipParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stepTipParam.setMargins(0, DisplayUtils.dpToPx(context, 6), 0, 0);
        faceStepTip.setLayoutParams(stepTipParam);
        faceStepTip.setGravity(Gravity.CENTER);
        faceStepTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        faceStepTip.setTextColor(0xff999999);
        faceStepBlankLl.addView(faceStepTip);
        faceStepRl.addView(faceStepBlankLl);

        return faceStepRl;
    }

    public static Drawable loadAssetDrawable(Context context, String fileName) {

        // Opens the named asset, decodes it with Drawable.createFromStream using a null source
        // name, then closes the stream. IOExceptions from open or close are printed and swallowed,
        // never thrown to the caller.
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = Drawable.createFromStream(inputStream, null);
        // The stream is closed only when open succeeded.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    public static int getStatusBarHeight(Context context){
        int result = 40;
        int resourceId = 0;
        try {
            // Looks up the platform's internal status_bar_height dimension id by reflection on
            // com.android.internal.R$dimen, then converts it to pixels for this context's
            // resources. Any failure along the way, such as a missing class, a blocked field or a
            // missing resource, is caught and yields 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // The field holds a resource id; toString followed by parseInt turns the reflected
            // value back into an int for getDimensionPixelSize.
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            resourceId = context.getResources().getDimensionPixelSize(height);
            result = resourceId;
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

}
