/*
 * Hosts the scan screen: it builds its layout in code, obtains camera permission, and starts the
 * camera preview once a surface exists, handing frame decoding to CaptureHandler. It can also
 * decode a QR code from a gallery image by trying up to maxAttempts pages on separate threads and
 * collecting their replies in resultHandler. Success, cancel and error results are written into
 * the shared QrResultBean and passed to the static callback, and most of these paths finish the
 * activity. The camera is started in startCamera from either onResume or surfaceCreated, depending
 * on hasSurface, and is closed in onPause.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrBaseCallBack;
import cn.org.bjca.signet.component.qr.camera.CameraManager;
import cn.org.bjca.signet.component.qr.decode.DecodeCallback;
import com.google.zxing.decoding.InactivityTimer;
import cn.org.bjca.signet.component.qr.listener.CaptureListener;
import cn.org.bjca.signet.component.qr.util.PageBitmapLoader;
import cn.org.bjca.signet.component.qr.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly.
 * A QR code can also be decoded from an image picked from the gallery.
 */
public class QRScanActivity extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        SurfaceHolder.Callback, CaptureListener,
        DecodeCallback {

    /**
     * Passed to setVolume for both channels, as a fraction of full volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * View ids set on the preview surface and on the viewfinder overlay.
     */
    private static final int DEFAULT_PREVIEW_ID = 1;
    private static final int DEFAULT_OVERLAY_ID = 2;

    /**
     * Result paths in this activity and in CaptureHandler call onQrResult on this field, so it
     * must be set before the activity starts.
     */
    public static QrBaseCallBack callback;

    /**
     * The same bean is handed to CaptureHandler, so camera results, gallery results and errors all
     * reuse this one object.
     */
    private QrResultBean result = new QrResultBean();
    private CaptureHandler captureHandler;

    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume starts the
     * camera itself or waits for surfaceCreated.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private FrameLayout rootView;

    private Context context = this;

    private String[] permissions = {Manifest.permission.CAMERA};

    // 因为需要解析图片是异步的，需要对解析结果做一下记录，防止重复返回
    private boolean hasResult = false;
    // 已收到的解析结果计数
    private int attemptCount = 1;
    // 图片解析支持的最大次数（当次数用完后，认为该图片不存在二维码）
    private int maxAttempts = 10;
    // 对图片解析结果的支持Handler
    private Handler resultHandler = new Handler() {

        // Worked count: attemptCount starts at 1 and each of the ten page replies adds one, so the
        // tenth reply brings it to 11, which equals maxAttempts + 1. If page 3 succeeds, success
        // is reported on that reply and the final check is skipped because hasResult is true; if
        // all ten fail, the error is reported once, on the tenth reply.
        @Override
        public void handleMessage(Message msg) {
            // 因为每次解析结果都是异步的，需要一个attemptCount去记录当前处理过的次数
            attemptCount++;
            // 0代表解析成功，1代表失败，失败可以理解为内部解析出现异常，也可以认为当前页不存在二维码图片
            if (msg.what == 0 && !hasResult) {
                // Set before the callback so that a later successful page of the same image is
                // ignored.
                hasResult = true;
                result.setErrCode("0x00000000");
                result.setErrMsg("成功");
                result.setQrCode((String) msg.obj);
                callback.onQrResult(result);
            }
            // 所有图片都解析完毕，但是没有二维码的时候，认为该图片无法识别
            if (attemptCount == (maxAttempts + 1) && !hasResult) {
                result.setErrCode("0x12200000");
                result.setErrMsg("异常 : 此图片无法识别");
                callback.onQrResult(result);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("QR", "onCreate");

        // Must run before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();

        // Optional text shown above the scan frame; a null or empty value leaves that area blank.
        String tips = intent.getStringExtra("tips");

        setContentView(buildContentView(tips));

        //动态获取权限
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later the permission is requested at runtime and onCreate returns;
            // initCamera then runs from onRequestPermissionsResult once the permission is granted.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                try {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            256);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            } else {
                //初始化摄像头
                initCamera();
            }
        } else {
            // 通过该方法判断摄像头权限是否被打开
            boolean isCameraCanUse = checkCameraAvailable();

            // Below API 23 the camera is probed directly, and a failed probe ends the scan with
            // the camera-permission error.
            if (isCameraCanUse) {
                initCamera();
            } else {
                finishCameraUnavailable();
            }
        }
    }

    /**
     * 检查摄像头是否可用
     */
    public boolean checkCameraAvailable() {
        // Opening the camera and writing its own parameters back serves as the test; an exception
        // from any of these steps marks it unusable.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            // 权限被禁止时，打开或设置摄像头会抛出异常
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // The probe camera is released so that CameraManager can open it later; if the release
        // throws, the probe's result is still returned.
        if (mCamera != null) {
            try {
                //将Camera释放出来给别的应用使用
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }

        return isCanUse;
    }

    /**
     * 初始化摄像头
     */
    private void initCamera() {
        // Must run before CameraManager.get is used. It also creates inactivityTimer, which stays
        // null when this method is skipped after a refused permission.
        CameraManager.init(context);
        inactivityTimer = new InactivityTimer(QRScanActivity.this);
    }

    /**
     * 构建View
     *
     * @param tips 扫描框上面提示语
     * @return View
     */
    @SuppressWarnings("deprecation")
    private View buildContentView(String tips) {
        // The root FrameLayout stacks, in order, the preview surface, the viewfinder overlay, the
        // header bar and the hint column; later children draw over earlier ones.
        rootView = new FrameLayout(this);
        ViewGroup.LayoutParams parm = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        rootView.setLayoutParams(parm);

        // 相机预览控件
        surfaceView = new SurfaceView(this);
        // This one params object is shared by the preview surface and the overlay.
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        surfaceView.setId(DEFAULT_PREVIEW_ID);
        rootView.addView(surfaceView, coverParams);

        // 扫描框控件
        viewfinderView = new ViewfinderView(this, null);
        viewfinderView.setId(DEFAULT_OVERLAY_ID);
        rootView.addView(viewfinderView, coverParams);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Sizes are fractions of the display. On a 1080 x 1920 display the side spacers are (int)
        // 43.2 = 43 px, the cancel text is 108 px, and the header height is (int) 153.6 = 153 px.
        int emptyLeftWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.04);
        int emptyRightWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.04);
        int cancelWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.1);
        int titleWidth = wm.getDefaultDisplay().getWidth();
        int topViewHeight = (int) (wm.getDefaultDisplay().getHeight() * 0.08);

        // 顶部按钮布局
        FrameLayout headWarpContainer = new FrameLayout(this);
        // Alpha 0x99 makes the header a translucent black bar over the preview.
        headWarpContainer.setBackgroundColor(0x99000000);

        // 取消按钮布局
        LinearLayout cancelLayout = new LinearLayout(this);
        cancelLayout.setOrientation(LinearLayout.HORIZONTAL);
        cancelLayout.setGravity(Gravity.CENTER);
        // 取消按钮左部空白
        TextView leftEmptyView = new TextView(this);
        LinearLayout.LayoutParams leftEmptyLayoutParams = new LinearLayout.LayoutParams(
                emptyLeftWidth, topViewHeight);
        cancelLayout.addView(leftEmptyView, leftEmptyLayoutParams);
        // 取消按钮
        TextView cancelTextView = new TextView(this);
        cancelTextView.setText("取消");
        cancelTextView.setTextColor(Color.WHITE);
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        cancelTextView.setGravity(Gravity.CENTER);
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelScan();
            }
        });
        LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(
                cancelWidth, topViewHeight);
        cancelLayout.addView(cancelTextView, cancelLayoutParams);
        // A width of 0.14 holds the 0.04 spacer plus the 0.1 cancel text, which is 151 px on a
        // 1080 px display.
        LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(
                (int) (wm.getDefaultDisplay().getWidth() * 0.14), topViewHeight);
        headWarpContainer.addView(cancelLayout, cancelButtonLayoutParams);

        // 标题布局
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);
        // 标题
        TextView titleTextView = new TextView(this);
        titleTextView.setText("扫描二维码");
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        titleTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                titleWidth, topViewHeight);
        titleLayout.addView(titleTextView, titleLayoutParams);
        // The title spans the full width and is centred, so it shares the header's FrameLayout
        // with the cancel and album areas.
        FrameLayout.LayoutParams titleButtonLayoutParams = new FrameLayout.LayoutParams(
                titleWidth, topViewHeight);
        headWarpContainer.addView(titleLayout, titleButtonLayoutParams);

        // 相册布局
        LinearLayout albumLayout = new LinearLayout(this);
        albumLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Right gravity on a full-width row places the album text and its spacer against the right
        // edge.
        albumLayout.setGravity(Gravity.RIGHT);
        // 相册
        TextView albumTextView = new TextView(this);
        albumTextView.setText("相册");
        albumTextView.setTextColor(Color.WHITE);
        albumTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        albumTextView.setGravity(Gravity.CENTER);
        albumTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        // 相册右部空白
        TextView rightEmptyView = new TextView(this);
        LinearLayout.LayoutParams albumLayoutParams = new LinearLayout.LayoutParams(
                (int) (wm.getDefaultDisplay().getWidth() * 0.1), topViewHeight);
        LinearLayout.LayoutParams rightEmptyLayoutParams = new LinearLayout.LayoutParams(
                emptyRightWidth, topViewHeight);
        albumLayout.addView(albumTextView, albumLayoutParams);
        albumLayout.addView(rightEmptyView, rightEmptyLayoutParams);
        LinearLayout.LayoutParams albumButtonLayoutParams = new LinearLayout.LayoutParams(
                (int) (wm.getDefaultDisplay().getWidth()), topViewHeight);
        headWarpContainer.addView(albumLayout, albumButtonLayoutParams);

        FrameLayout.LayoutParams headContainerLayoutParams = new FrameLayout.LayoutParams(
                (int) (wm.getDefaultDisplay().getWidth()), (int) (wm.getDefaultDisplay().getHeight() * 0.08));

        rootView.addView(headWarpContainer, headContainerLayoutParams);

        // 其他文本提示布局
        LinearLayout bottomLayout = new LinearLayout(this);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setGravity(Gravity.CENTER);

        // The bottom column splits the screen height 40 to 60: the tips, or an empty placeholder
        // of the same size, take the top 40 percent, and the in-frame hint is centred in the
        // remaining 60 percent.
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        final int screenHeight = wm.getDefaultDisplay().getHeight();
        // 重定义部分文本提示
        if (!TextUtils.isEmpty(tips)) {
            TextView reservedTextView = new TextView(this);
            reservedTextView.setText(tips);
            reservedTextView.setTextColor(Color.WHITE);
            reservedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            reservedTextView.setGravity(Gravity.CENTER);
            bottomLayout.addView(reservedTextView, new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.4)));
        } else {
            bottomLayout.addView(new TextView(this), new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.4)));
        }

        // 扫描框内文本提示
        TextView inTextView = new TextView(this);
        inTextView.setText("请将二维码放入框内");
        inTextView.setTextColor(Color.WHITE);
        inTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        inTextView.setGravity(Gravity.CENTER);
        bottomLayout.addView(inTextView, new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.6)));

        rootView.addView(bottomLayout, new FrameLayout.LayoutParams(screenWidth, screenHeight));

        return rootView;
    }

    /**
     * 调起相册扫描二维码
     */
    private void openGallery() {
        // Request code 512 identifies the gallery pick in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 512);
    }

    /**
     * A valid barcode has been found, so give an indication of success.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   A greyscale bitmap of the camera data which was decoded.
     */
    @Override
    public void handleDecodeResult(Result rawResult, Bitmap barcode) {
        // The feedback follows the playBeep and vibrate flags set in onResume.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String fullscreenUrl = "";
        String resultString = "Error";

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.d("QR", "onResume");
        // Landscape is switched back to portrait; other orientations are left as they are.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            try {
                startCamera(surfaceHolder);
            } catch (Exception e) {
                // Cleared so that a later surfaceCreated can try to start the camera again.
                hasSurface = false;
                // 当前部分机型摄像头可能被占用（在部分情况下，依然无法提示出错的原因）
                finishWithError(e.getMessage());
                // super.onResume is still called on this early return, because Android throws if
                // an Activity's onResume skips it.
                super.onResume();
                return;
            }
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }

        decodeFormats = null;
        characterSet = null;

        // The beep stays on only in RINGER_MODE_NORMAL, so silent and vibrate modes turn it off.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
        vibrate = true;

        super.onResume();
    }

    /**
     * 扫描错误
     *
     * @param msg 提示语
     */
    private void finishWithError(String msg) {
        // 0x12200000 is also the code used when a gallery image cannot be read.
        result.setErrCode("0x12200000");
        result.setErrMsg("异常 : " + msg);
        callback.onQrResult(result);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the cancel button and reports the cancel code, rather than closing
        // without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelScan();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消扫描
     */
    private void cancelScan() {
        result.setErrCode("0x11000001");
        result.setErrMsg("用户取消操作");
        callback.onQrResult(result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the same request code as the runtime permission request in onCreate, and re-checks
        // the permission directly.
        if (requestCode == 256) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            } else {
                finishWithError("未开启摄像头权限");
            }
        }

        // This check runs for every request code, including 256, so a canceled result from any
        // request reports a user cancel and finishes the activity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 512:
                    handleGalleryResult(data);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            result.setErrCode("0x11000001");
            result.setErrMsg("用户取消操作");
            callback.onQrResult(result);
            finish();
        }
    }

    private void handleGalleryResult(Intent data) {
        // Finishing is requested before decoding starts; results still arrive through
        // resultHandler and callback, which do not depend on this activity's views.
        finish();

        final Uri uri = data.getData();
        // 按不同页码分别解析所选图片，结果异步汇总到resultHandler
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each page is decoded on its own new thread, so up to ten decodes run at once and
                // their replies can arrive in any order; resultHandler only depends on how many
                // have arrived.
                for (int i = 1; i <= maxAttempts; i++) {
                    decodePage(uri, i);
                }
            }
        });
    }

    /**
     * 图库解析第几页
     *
     * @param uri  图片路径
     * @param page 页码
     */
    public void decodePage(final Uri uri, final int page) {
        // A null uri sends a failure, so the count for that pick still reaches maxAttempts + 1.
        if (uri == null) {
            Message msg = new Message();
            msg.what = 1;
            resultHandler.sendMessage(msg);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                //参数类型, 编码
                Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
                // Text is decoded as UTF8 whatever the characterSet field holds.
                hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
                // 获取图片
                Bitmap bitmap = PageBitmapLoader.load(
                        context, uri, page);
                // A null bitmap counts as a failed page, so it still adds one to attemptCount.
                if (bitmap != null) {
                    // getPixels fills one packed ARGB int per pixel, row by row, with a stride
                    // equal to the width; a 100 x 50 bitmap gives 5000 ints.
                    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                            bitmap.getWidth(), bitmap.getHeight());
                    // RGBLuminanceSource converts the ARGB pixels to luminance, and
                    // HybridBinarizer thresholds them in local blocks before the reader runs.
                    RGBLuminanceSource source = new RGBLuminanceSource(
                            bitmap.getWidth(), bitmap.getHeight(), pixels);
                    //二值化
                    BinaryBitmap bitmap1 = new BinaryBitmap(
                            new HybridBinarizer(source));
                    // Each thread builds its own reader, so the parallel page decodes share no
                    // reader object.
                    QRCodeReader reader = new QRCodeReader();
                    try {
                        // 解码成功
                        com.google.zxing.Result result = reader.decode(bitmap1,
                                hints);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = result.getText();
                        resultHandler.sendMessage(msg);
                    } catch (Exception e) {
                        // Any exception from decode, including finding no QR code, is reported as
                        // a failed page.
                        e.printStackTrace();
                        // 解码失败
                        Message msg = new Message();
                        msg.what = 1;
                        resultHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    resultHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // quitSynchronously joins the decode thread before the camera driver is closed below, and
        // nulling the handler lets startCamera build a new one on the next resume.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        // 关闭摄像头
        if (CameraManager.get(context) != null) {
            CameraManager.get(context).closeDriver();
        }

        Log.d("QR", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d("QR", "onStop");
    }

    @Override
    public void onDestroy() {
        // Null when initCamera never ran, for example after a refused permission.
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        super.onDestroy();

        Log.d("QR", "onDestroy");
    }

    // 调用相机失败
    private void finishCameraUnavailable() {
        result.setErrCode("0x12200001");
        result.setErrMsg("未开启相机权限");
        callback.onQrResult(result);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 256) {

            // An empty grantResults array, which Android returns when the request is interrupted,
            // is treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            } else {
                finishWithError("未开启摄像头权限");
            }
        }
    }

    /**
     * Exceptions from openDriver are logged and rethrown to the caller before CaptureHandler is
     * built. At most one handler exists between pauses.
     */
    private void startCamera(SurfaceHolder surfaceHolder) throws Exception {

        try {
            CameraManager.get(context).openDriver(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats,
                    characterSet, result);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the camera only while hasSurface is still false; on failure the error goes to
        // callback and the activity finishes.
        if (!hasSurface) {
            hasSurface = true;
            try {
                startCamera(holder);
            } catch (Exception e) {
                finishWithError(e.getMessage());
                return;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera itself is closed in onPause.
        hasSurface = false;
    }

    /**
     * Prepares the beep player.
     */
    private void initBeep() {
        // The player is built once and kept across resumes, and playBeep false skips it. A failed
        // prepare releases and nulls the player, so playBeepAndVibrate then plays nothing.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            try {
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding to the start lets the next start call play the beep again.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Plays the beep and vibrates.
     */
    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }

    }

    @Override
    public Handler getHandler() {
        // Null before the camera starts and again after onPause.
        return captureHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void refreshViewfinder() {
        viewfinderView.drawViewfinder();
    }

}
