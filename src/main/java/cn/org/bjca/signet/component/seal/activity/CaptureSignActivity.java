/*
 * Runs a full-screen activity that photographs a handwritten signature with the camera, turns the
 * photo into a black-and-white image and returns it to the caller as a Base64 PNG. createView
 * builds every view in code. The surface callbacks then bind the camera opened in onResume to the
 * preview and configure it in initCamera. A tap on the capture icon takes a JPEG, and
 * HandleImgtask decodes and thresholds it on a background thread before switching the screen into
 * a review state. In that state the slider reruns the threshold through HandleRatioTask, the
 * title-bar buttons finish with result 19 or 18, and btnUseSign reopens the camera for another
 * shot.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.signet.component.seal.consts.SetSignImgConst;
import cn.org.bjca.signet.component.seal.utils.CamParaUtil;
import cn.org.bjca.signet.component.seal.utils.DisplayUtil;
import cn.org.bjca.signet.component.seal.utils.ImageUtil;
import cn.org.bjca.signet.component.seal.utils.NotchScreenUtil;
import cn.org.bjca.signet.component.seal.view.CapSignView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 拍照签名
 * <p>
 * 通过相机拍摄签名，并处理为黑白签名图片
 * <p>
 */
public class CaptureSignActivity extends Activity implements SurfaceHolder.Callback, SetSignImgConst {

    /**
     * Set back to null whenever the camera is released, so the null checks in the lifecycle
     * methods can tell whether a camera is still held.
     */
    private Camera mCamera = null;//相机实例
    private Camera.Parameters mParams;//相机参数
    private SurfaceView surfaceView;   //虚拟取景器
    private SurfaceHolder surfaceHolder;
    private ImageView imgSign;    //照片展示
    /**
     * Written only by getDisplayRate: mSurfaceViewH receives the surface view's width and
     * mSurfaceViewW its height.
     */
    private int mSurfaceViewH;    //虚拟取景器的高度
    private int mSurfaceViewW;    //虚拟取景器的宽度
    private LinearLayout layoutCenter;   //视图中心布局
    private LinearLayout layoutTitle;  //顶部布局
    private LinearLayout layoutCapBtnArea;   //底部布局 "拍照"按钮区域
    private FrameLayout flayoutCapBtnArea;  //底部布局 "拍照"按钮所在框
    private LinearLayout layoutSkbArea;  //签名处理协调
    private LinearLayout layoutCapTipArea;
    private FrameLayout flayoutCapTipArea;
    /**
     * Gray cutoff passed to ImageUtil.toBlackWhite. The slider rewrites it as progress/100*255,
     * which keeps it within 0..255 for progress 0..100. The starting 75 sits next to the 76 that
     * the slider's initial progress of 30 would give.
     */
    private int threaShold = 75; //灰阈值
    /**
     * Decoded colour photo, kept unprocessed so that each slider change thresholds the original
     * again instead of an image that is already black and white.
     */
    private Bitmap originBitmap;
    private Camera.Size previewSize;
    /**
     * Chosen in initCamera. Both background tasks pass its width and height to toBlackWhite, so a
     * capture can only be processed after initCamera has run at least once.
     */
    private Camera.Size pictureSize;
    private CapSignView cpvSign;
    private Button btnUseSign; //确定 / 重拍
    private TextView txvCapSignTitle;
    private FrameLayout capSignLayout;
    private TextView txvCapsignTip;
    private TextView txvRatio; //对比度
    private SeekBar skbRatio; //对比度调节
    private ImageView imgvCapture; // 拍照按钮
    private  Button btnTitleBack; //取消 返回
    private  Button btnTitleUseSign;//采用
    /**
     * Fixed ids given to the views that createView builds in code.
     */
    private static final int id_surface_camera = 1610612737;
    private static final int id_cpv_view = 1610612738;
    private static final int id_img_sign = 1610612739;
    private static final int id_layout_center = 1610612740;
    private static final int id_layout_title = 1610612741;
    private static final int id_ll_cap_btn_area = 1610612742;
    private static final int id_fl_cap_btn_area = 1610612743;
    private static final int id_imgv_capture = 1610612744;
    private static final int id_btn_capture = 1610612745;
    private static final int id_ll_capsign_tip = 1610612752;
    private static final int id_fl_capsign_tip = 1610612753;
    private static final int id_ll_skb_area = 1610612754;
    private static final int id_txv_ratio = 1610612755;
    private static final int id_skb_ratio = 1610612756;
    private static final int id_txv_capsign_tip = 1610612757;
    private static final int id_btn_capsign_back = 1610612758;
    private static final int id_txv_capsign_title = 1610612759;
    private static final int id_btn_capsign_sure = 1610612760;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View captureSignView = createView();
        setContentView(captureSignView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // surfaceView exists only after createView has run. Registering here lets the surface
        // lifecycle drive the camera: surfaceCreated binds the preview, and surfaceChanged
        // configures it and starts it.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Camera preview needs push buffers on older platform versions; newer versions ignore this
        // setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }


    /**
     * 动态加载布局
     *
     * @return 返回的是整个呈现内容
     */
    private View createView() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth(); //屏幕宽度（像素）
        int screenHeight = wm.getDefaultDisplay().getHeight();  //屏幕高度（像素）
        /**
         * vivo 刘海屏时，减去刘海尺寸以约束画布宽度
         */
        if (NotchScreenUtil.getDeviceBrand() == 3) {
            if (NotchScreenUtil.hasNotchInScreenAtVivo(this)) {

                    int notchSize = NotchScreenUtil.getNotchSizeAtVivo(this);
                    screenWidth = screenWidth - notchSize;

            }
        }

        // Children of this frame are stacked in the order they are added: the camera preview, the
        // CapSignView overlay, the white result image (hidden until a capture), and finally
        // layoutCenter with all the controls on top.
        capSignLayout = new FrameLayout(this);
        capSignLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        surfaceView = new SurfaceView(this);
        surfaceView.setId(id_surface_camera);
        capSignLayout.addView(surfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        /**
         * 加上画板的图层
         */
        cpvSign = new CapSignView(this, null);
        cpvSign.setId(id_cpv_view);
        capSignLayout.addView(cpvSign, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        ));

        imgSign = new ImageView(this);
        imgSign.setId(id_img_sign);
        // The white background lets the result image fully cover the preview whenever it is shown.
        imgSign.setBackgroundColor(Color.WHITE);
        imgSign.setVisibility(View.INVISIBLE);
        capSignLayout.addView(imgSign, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        layoutCenter = new LinearLayout(this);
        layoutCenter.setId(id_layout_center);
        layoutCenter.setOrientation(LinearLayout.VERTICAL);

        layoutTitle = new LinearLayout(this);
        layoutTitle.setId(id_layout_title);
        layoutTitle.setOrientation(LinearLayout.HORIZONTAL);
        layoutTitle.setBackgroundColor(0xfff8f8f8);
        layoutTitle.setGravity(Gravity.CENTER);
        // The title bar stays hidden until HandleImgtask finishes, so the cancel and use buttons
        // can be reached only after a capture. Before that, the back key is the only way out.
        layoutTitle.setVisibility(View.INVISIBLE);

        btnTitleBack = new Button(this);
        btnTitleBack.setId(id_btn_capsign_back);
        btnTitleBack.setBackgroundColor(0xfff8f8f8);
        btnTitleBack.setEnabled(true);
        btnTitleBack.setPadding(10, 10, 10, 10);
        btnTitleBack.setText("\u53d6\u6d88");
        btnTitleBack.setTextColor(0xff999999);
        btnTitleBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 返回code = 19，取消按钮被点击
                setResult(19);
                finish();
            }
        });
        // The title row splits the width 10% / 80% / 10%. For a 1080 px screen that is 108, 864
        // and 108 px, and each is 12% of the screen height tall.
        layoutTitle.addView(btnTitleBack, new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.1),
                (int) (screenHeight * 0.12)));//定义返回按键、确认按键的大小

        txvCapSignTitle = new TextView(this);
        txvCapSignTitle.setId(id_txv_capsign_title);
        txvCapSignTitle.setBackgroundColor(0xfff8f8f8);
        txvCapSignTitle.setGravity(Gravity.CENTER);
        txvCapSignTitle.setPadding(10, 10, 10, 10);
        txvCapSignTitle.setText("\u62cd\u7167\u7b7e\u540d");
        txvCapSignTitle.setTextColor(0xff999999);
        txvCapSignTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        layoutTitle.addView(txvCapSignTitle, new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.8),
                (int) (screenHeight * 0.12)
        )); //定义标题位置的大小

        btnTitleUseSign = new Button(this);
        btnTitleUseSign.setId(id_btn_capsign_sure);
        btnTitleUseSign.setBackgroundColor(0xfff8f8f8);
        btnTitleUseSign.setEnabled(true);
        btnTitleUseSign.setPadding(10, 10, 10, 10);
        btnTitleUseSign.setText("\u91c7\u7528");
        btnTitleUseSign.setTextColor(0xff999999);
        btnTitleUseSign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnTitleUseSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imgSign holds the bitmap set by a task's onPostExecute. This button is visible
                // only after that point, so the drawable is a BitmapDrawable.
                BitmapDrawable capDrawable = (BitmapDrawable) imgSign.getDrawable();
                Bitmap capBitmap = capDrawable.getBitmap();
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect. The bytes are
                // Base64-encoded into the string extra and returned with result code 18.
                capBitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
                byte[] bb = bStream.toByteArray();
                String imgCode = Base64.encodeToString(bb, Base64.DEFAULT);
                Intent it = new Intent();
                it.putExtra("BUNDLE_KEY_SIGN_IMAGE", imgCode);  //通过intent传递拍照结果
                setResult(18, it);
                finish();
            }
        });
        layoutTitle.addView(btnTitleUseSign, new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.1),
                (int) (screenHeight * 0.12)));//设置确认按键尺寸
        layoutCenter.addView(layoutTitle, new LinearLayout.LayoutParams(
                screenWidth,
                (int) (screenHeight * 0.12))); //设置顶部栏尺寸

        // Bottom-right control column: a spacer 90% of the screen wide, then a 10% column whose
        // frame stacks the capture icon and btnUseSign in the same place.
        layoutCapBtnArea = new LinearLayout(this);
        layoutCapBtnArea.setOrientation(LinearLayout.HORIZONTAL);
        layoutCapBtnArea.setId(id_ll_cap_btn_area);
        layoutCapBtnArea.setGravity(Gravity.RIGHT);
        layoutCapBtnArea.addView(new LinearLayout(this), new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.9), (int) (screenHeight * 0.77)));
        LinearLayout btnCapBtnAreaRight = new LinearLayout(this);
        btnCapBtnAreaRight.setGravity(Gravity.CENTER);

        flayoutCapBtnArea = new FrameLayout(this);
        flayoutCapBtnArea.setId(id_fl_cap_btn_area);

        imgvCapture = new ImageView(this);
        imgvCapture.setId(id_imgv_capture);

        AssetManager am = getAssets();
        InputStream ims = null;
        try {
            // If the asset cannot be opened, ims stays null and the close below is skipped.
            ims = am.open("SignImgPages/images/shoot_capture.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        Drawable imgvCapSignDrawable = Drawable.createFromStream(ims, null);
        if (ims != null) {
            try {
                ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        imgvCapture.setImageDrawable(imgvCapSignDrawable);
        imgvCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the JPEG callback does work, by starting HandleImgtask. The shutter and raw
                // callbacks are empty.
                mCamera.takePicture(mShutterCallback, mRawCallback, mJpegPictureCallback);
            }
        });

        flayoutCapBtnArea.addView(imgvCapture, new FrameLayout.LayoutParams(
                (int) (screenWidth * 0.15),
                (int) (screenHeight * 0.15), Gravity.CENTER));

        btnUseSign = new Button(this);
        btnUseSign.setId(id_btn_capture);
        btnUseSign.setGravity(Gravity.CENTER_VERTICAL);
        btnUseSign.setBackgroundColor(0xffffffff);
        btnUseSign.setText("\u786e\u5b9a");
        btnUseSign.setTextColor(0xff008ce6);
        btnUseSign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // Hidden until a capture has been processed. After that its handler returns the screen to
        // shooting mode.
        btnUseSign.setVisibility(View.INVISIBLE);
        btnUseSign.setOnClickListener(new View.OnClickListener() {

            //点击重拍按钮后,重新加载摄像机
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Restores the shooting layout: capture icon and preview shown, slider hidden.
                imgvCapture.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.VISIBLE);
                layoutSkbArea.setVisibility(View.INVISIBLE);
                /**
                 * 加载相机
                 */
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    try {
                        // Camera.open(int) takes a camera id. CAMERA_FACING_BACK has the value 0,
                        // so this opens camera 0. The return after finish stops the rest of the
                        // handler.
                        mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    } catch (Exception e) {
                        e.printStackTrace();
                        setResult(20); //返回code = 20，说明问题发生在打开相机的时候
                        finish(); //结束当前页面
                        return;
                    }
                } else {
                    mCamera = Camera.open();
                }

                // Binds the preview to the holder here instead of waiting for surfaceCreated, then
                // calls initCamera directly to pick sizes and restart the preview.
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.addCallback(CaptureSignActivity.this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                if (mCamera != null) {
                    try {
                        mCamera.setPreviewDisplay(surfaceHolder);
                        mCamera.setDisplayOrientation(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                        setResult(20); //返回code = 20，说明问题发生在打开相机的时候
                        finish(); //结束当前页面
                    }
                }

                // initCamera dereferences mCamera, so it relies on the open above having
                // succeeded.
                initCamera();
                imgSign.setVisibility(View.INVISIBLE);
                btnUseSign.setVisibility(View.INVISIBLE);
                cpvSign.setVisibility(View.VISIBLE);
                txvCapsignTip.setVisibility(View.VISIBLE);
            }
        });
        flayoutCapBtnArea.addView(btnUseSign, new FrameLayout.LayoutParams(
                (int) (screenWidth * 0.15),
                (int) (screenHeight * 0.77)));
        btnCapBtnAreaRight.addView(flayoutCapBtnArea, new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.1), (int) (screenHeight * 0.77)));
        layoutCapBtnArea.addView(btnCapBtnAreaRight, new FrameLayout.LayoutParams(
                (int) (screenWidth * 0.1), (int) (screenHeight * 0.77)));
        // This row is the only weighted child of layoutCenter. It therefore receives whatever
        // height remains after the 12% title row and the 23% tip row.
        layoutCenter.addView(layoutCapBtnArea, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0,
                0.77f));
        layoutCapTipArea = new LinearLayout(this);
        layoutCapTipArea.setId(id_ll_capsign_tip);
        layoutCapTipArea.setGravity(Gravity.CENTER);
        layoutCapTipArea.setBackgroundColor(0xffffffff);
        layoutCapTipArea.setOrientation(LinearLayout.VERTICAL);
        layoutCapTipArea.setVisibility(View.VISIBLE);

        flayoutCapTipArea = new FrameLayout(this);
        flayoutCapTipArea.setId(id_fl_capsign_tip);
        flayoutCapBtnArea.setVisibility(View.VISIBLE);

        /**********处理灰阈值区域****************/
        layoutSkbArea = new LinearLayout(this);
        layoutSkbArea.setId(id_ll_skb_area);
        layoutSkbArea.setOrientation(LinearLayout.VERTICAL);
        layoutSkbArea.setGravity(Gravity.CENTER);
        layoutSkbArea.setVisibility(View.INVISIBLE);

        txvRatio = new TextView(this);
        txvRatio.setId(id_txv_ratio);
        txvRatio.setGravity(Gravity.CENTER);
        txvRatio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txvRatio.setTextColor(0xff999999);
        txvRatio.setText("\u6ed1\u52a8\u8c03\u6574\u5bf9\u6bd4\u5ea6");

        layoutSkbArea.addView(txvRatio, new LinearLayout.LayoutParams(screenWidth,
                (int) (screenHeight * 0.06)));

        skbRatio = new SeekBar(this);
        skbRatio.setId(id_skb_ratio);
        // The default maximum is 100, so 30 maps to (30/100)*255 = 76.5, which truncates to 76.
        skbRatio.setProgress(30);
        skbRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Worked example: progress 50 gives 0.5*255 = 127.5, which becomes 127. Progress
                // 100 gives 255 and progress 0 gives 0.
                threaShold = (int) ((seekBar.getProgress() / 100.0f) * 255);
                // The task reads the activity's threaShold field when it runs, and that field was
                // just updated above.
                HandleRatioTask task = new HandleRatioTask(threaShold);
                task.execute((Void) null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Reprocessing happens only when the drag stops, so one drag starts one background
            // conversion instead of one per step.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        // Slider row laid out as an empty 10% cell, the 80% slider, and another empty 10% cell,
        // all 8% of the screen height tall.
        LinearLayout skbAreaLayout = new LinearLayout(this);
        skbAreaLayout.setOrientation(LinearLayout.HORIZONTAL);
        skbAreaLayout.setGravity(Gravity.CENTER);
        skbAreaLayout.addView(new TextView(this), (int) (screenWidth * 0.1),
                (int) (screenHeight * 0.08));
        skbAreaLayout.addView(skbRatio, new LinearLayout.LayoutParams((int) (screenWidth * 0.8),
                (int) (screenHeight * 0.08)));
        skbAreaLayout.addView(new TextView(this), (int) (screenWidth * 0.1),
                (int) (screenHeight * 0.08));
        layoutSkbArea.addView(skbAreaLayout, screenWidth,
                (int) (screenHeight * 0.08));

        // Blank spacer row. The label (6%), slider (8%) and this spacer (6%) together take 20% of
        // the 23% tip area.
        TextView txvNullskb = new TextView(this);
        txvNullskb.setGravity(Gravity.CENTER);
        txvNullskb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txvNullskb.setTextColor(0xff999999);
        layoutSkbArea.addView(txvNullskb, new LinearLayout.LayoutParams(
                screenWidth, (int) (screenHeight * 0.06)));
        flayoutCapTipArea.addView(layoutSkbArea, new LinearLayout.LayoutParams(
                screenWidth,
                (int) (screenHeight * 0.23)));

        // Shown while shooting and hidden by HandleImgtask once a photo has been processed.
        txvCapsignTip = new TextView(this);
        txvCapsignTip.setId(id_txv_capsign_tip);
        txvCapsignTip.setGravity(Gravity.CENTER);
        txvCapsignTip.setText("\u8bf7\u5c06\u7b7e\u540d\u5b8c\u6574\u653e\u4e8e\u53d6\u666f\u6846\u5185");
        txvCapsignTip.setTextColor(0xff999999);
        txvCapsignTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        flayoutCapTipArea.addView(txvCapsignTip, new LinearLayout.LayoutParams(
                screenWidth,
               (int) (screenHeight * 0.23)));
        layoutCapTipArea.addView(flayoutCapTipArea, new FrameLayout.LayoutParams(
                screenWidth,
                (int) (screenHeight * 0.23)));
        layoutCenter.addView(layoutCapTipArea, new LinearLayout.LayoutParams(
                screenWidth, (int) (screenHeight * 0.23)));
        // Added last, so the controls are drawn above the preview, the overlay and the result
        // image.
        capSignLayout.addView(layoutCenter, new LinearLayout.LayoutParams(
                screenWidth, screenHeight));


        return capSignLayout;
    }

    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            // 快门按下的回调
        }
    };

    private Camera.PictureCallback mRawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            // 拍摄的未压缩原数据的回调,可以为null
        }
    };

    private Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {
        // Runs on the main thread with the compressed JPEG bytes. Decoding and thresholding are
        // handed to a background task.
        public void onPictureTaken(byte[] data, Camera camera) {
            HandleImgtask imgTask = new HandleImgtask();
            imgTask.execute(data);
        }
    };

    /**
     * 得到预览之后的长宽比，主要是为了与屏幕分辨率做一个比对
     *
     * @return 流的长宽比
     */
    private float getPictureRate() {
        // picHeight holds the converted width and picWidth the converted height, so the rate is
        // the surface width over its height in dp. initCamera uses it to choose the picture size.
        float picHeight = DisplayUtil.px2dip(CaptureSignActivity.this, surfaceView.getWidth());
        float picWidth = DisplayUtil.px2dip(CaptureSignActivity.this, surfaceView.getHeight());
        float rate = picHeight / picWidth;
        return rate;
    }

    /**
     * 获取虚拟取景器尺寸比例
     *
     * @return 画布尺寸比
     */
    private float getDisplayRate() {
        // Same width-over-height ratio, but in pixels. initCamera uses it to choose the preview
        // size.
        mSurfaceViewH = surfaceView.getWidth();
        mSurfaceViewW = surfaceView.getHeight();
        float rate = (float) (mSurfaceViewH) / (float) (mSurfaceViewW);
        return rate;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                // Attaches the camera opened in onResume to the new surface. initCamera later sets
                // the orientation to 0, so the 90 set here is replaced whenever surfaceChanged
                // follows.
                mCamera.setPreviewDisplay(holder);
                mCamera.setDisplayOrientation(90);
            } catch (Exception e) {
                e.printStackTrace();
                setResult(20); //返回code = 20，说明问题发生在打开相机的时候
                finish(); //结束当前页面
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
        // If opening the camera failed, nothing is configured. Otherwise every size change selects
        // the sizes again and restarts the preview.
        if (mCamera == null) {
            return;
        }
        initCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The camera is set to null here, so the release in onPause is skipped when both run.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 初始化相机
     */
    private void initCamera() {


        // Both ratios are read from the surface view's current size. initCamera therefore needs
        // the view to be laid out, and surfaceChanged guarantees that.
        float previewRate = getDisplayRate();
        float pictureRate = getPictureRate();

        mParams = mCamera.getParameters();
        mParams.setPictureFormat(ImageFormat.JPEG);

        // The picture size is taken from the camera's supported list, matched against the surface
        // ratio. The same size later fixes the output dimensions for toBlackWhite.
        pictureSize = CamParaUtil.getInstance().getPropSize(mParams.getSupportedPictureSizes(),
                pictureRate, -1, 1600);

        /**
         * 设置图片尺寸
         */
        mParams.setPictureSize(pictureSize.width, pictureSize.height);
        /**
         * 根据在上面取得的视图展示比，初始化相机显示区域
         */
        previewSize = CamParaUtil.getInstance().getPropSize(mParams.getSupportedPreviewSizes(),
                previewRate);
        mParams.setPreviewSize(previewSize.width, previewSize.height);
        mCamera.setDisplayOrientation(0);
        CamParaUtil.getInstance().printSupportFocusMode(mParams);
        List<String> focusModes = mParams.getSupportedFocusModes();

        // Continuous focus is requested only when the camera lists it, because setParameters
        // rejects a focus mode the camera does not support.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);// 连续对焦
        }

        // Parameters must be applied before startPreview. A preview that fails to start ends the
        // activity with result code 20.
        mCamera.setParameters(mParams);
        try {
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            setResult(20); //返回code = 20，说明问题发生在打开相机的时候
            finish(); //结束当前页面
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause frees the camera for other apps. onResume opens it again.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        /**
         * 加载相机
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                // Runs on every resume. Because onPause released the previous instance, only one
                // camera is held at a time.
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } catch (Exception e) {
                e.printStackTrace();
                setResult(20); //返回code = 20，说明问题发生在打开相机的时候
                finish(); //结束当前页面
            }
        } else {
            mCamera = Camera.open();
        }


    }

    /**
     * Thresholds the stored photo again after a slider change and replaces the displayed image,
     * with a progress dialog shown on the main thread while it works.
     */
    private class HandleRatioTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog pDialog;
        private Bitmap bitmap = null;

        public HandleRatioTask(int threaShold) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(CaptureSignActivity.this, null, "\u7b7e\u540d\u5904\u7406\u4e2d...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Always starts from originBitmap. The slider is visible only after a capture has set
            // that field.
            bitmap = ImageUtil.toBlackWhite(originBitmap, threaShold,
                    pictureSize.width, pictureSize.height);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            imgSign.setImageBitmap(bitmap);
            pDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Turns the JPEG bytes from takePicture into a bitmap, thresholds it in the background, then
     * switches the UI into the review state on the main thread.
     */
    private class HandleImgtask extends AsyncTask<byte[], Integer, Boolean> {
        private ProgressDialog pDialog;
        private Bitmap resultImage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(CaptureSignActivity.this, null, "\u7b7e\u540d\u5904\u7406\u4e2d...");
        }

        @Override
        protected Boolean doInBackground(byte[]... params) {

            // With null data, originBitmap keeps whatever a previous capture left in it.
            if (null != params[0]) {
                originBitmap = BitmapFactory.decodeByteArray(
                        params[0], 0, params[0].length);
            }

            // Uses the current threaShold, so a retake keeps the contrast chosen for the previous
            // shot.
            Bitmap bwImage = ImageUtil.toBlackWhite(originBitmap, threaShold,
                    pictureSize.width, pictureSize.height);

            resultImage = bwImage;
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            pDialog.dismiss();
            // Stopping the preview freezes the camera while the result is reviewed. The retake
            // button releases the camera and opens it again.
            if (mCamera != null) {
                mCamera.stopPreview();
            }

            // Review state: capture icon and tip hidden, and the slider, title bar and btnUseSign
            // shown.
            imgvCapture.setVisibility(View.INVISIBLE);
            btnUseSign.setVisibility(View.VISIBLE);
            layoutSkbArea.setVisibility(View.VISIBLE);
            txvCapsignTip.setVisibility(View.INVISIBLE);
            layoutTitle.setVisibility(View.VISIBLE);
            cpvSign.setVisibility(View.INVISIBLE);
            if (result) {
                imgSign.setImageBitmap(resultImage);
                surfaceView.setVisibility(View.INVISIBLE);
                imgSign.setVisibility(View.VISIBLE);
                // Relabels and recolours btnUseSign, whose click handler restarts shooting.
                btnUseSign.setText("\u91cd\u62cd");
                btnUseSign.setTextColor(0xff0073c8);
                btnUseSign.setBackgroundColor(Color.WHITE);
                txvCapsignTip.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(CaptureSignActivity.this, "\u5931\u8d25...",
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with result 19, the same as the title-bar cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(19);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
