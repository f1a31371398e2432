/*
 * Full-screen QR scanner whose camera surface, overlay, title bar and hint are all built in code.
 * onCreate checks the camera permission, and once it is granted initCamera sets up CameraManager
 * and a ScanController. onResume then opens the camera, either at once if the surface already
 * exists or later from surfaceCreated. startPreview creates a CaptureHandler, which runs the
 * decode loop and reports results; onPause tears it down and closes the camera, so the next
 * onResume starts afresh. Decoded text, cancels and errors are all reported through the static
 * scanCallback, using the single QrResultBean held here.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import cn.org.bjca.signet.component.qr.camera.CameraManager;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrScanCallback;
import cn.org.bjca.signet.component.qr.listener.ScanListener;
import cn.org.bjca.signet.component.qr.decode.CaptureHost;
import cn.org.bjca.signet.component.qr.decode.ScanController;
import cn.org.bjca.signet.component.qr.view.ScanOverlayView;

import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.util.Vector;

public class QRScanActivity extends Activity implements SurfaceHolder.Callback, ScanListener, CaptureHost {

    /**
     * Static, so it must be assigned before this activity starts; cancelScan, showError and
     * CaptureHandler all call it without a null check.
     */
    public static QrScanCallback scanCallback;

    /**
     * Non-null only from startPreview until onPause; getHandler exposes it, so callers may see
     * null.
     */
    private CaptureHandler captureHandler;
    private ScanOverlayView viewfinderView;
    /**
     * Tracks whether the preview surface exists, because surfaceCreated is not called again when a
     * resumed activity still has its surface.
     */
    private boolean hasSurface;
    /**
     * Nothing in this class assigns these anything but null, so CaptureHandler always receives
     * null for both.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    /**
     * Scalar passed to MediaPlayer.setVolume for both channels, i.e. 10% of full volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION_MS = 200L;
    private ScanController scanController;
    private SurfaceView surfaceView;
    private FrameLayout rootLayout;
    /**
     * One bean is reused for every report from this activity and its CaptureHandler; each report
     * overwrites its error code and message before the callback.
     */
    private QrResultBean resultBean;

    public QRScanActivity() {
        resultBean = new QrResultBean();
    }

    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private String[] permissions = {
            Manifest.permission.CAMERA
    };
    /**
     * Set while a runtime permission dialog is outstanding, so that onResume, which runs again
     * once the dialog closes, does not issue a second request.
     */
    private boolean permissionRequestPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        surfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The surface and the overlay get fixed ids 1 and 2 and are added first, so the title bar
        // and hint text added later are drawn above them.
        surfaceView.setId(MODE_ONE);
        rootLayout.addView(surfaceView, layoutParams);

        viewfinderView = new ScanOverlayView(this, null);
        viewfinderView.setId(MODE_TWO);
        rootLayout.addView(viewfinderView, layoutParams);


        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // Title bar height is 8% of the screen height, e.g. 0.08 × 1920 = 153.6, which the int
        // cast truncates to 153 px.
        int barHeight = (int) (screenHeight * 0.08);

        FrameLayout topLayout = new FrameLayout(this);
        // ARGB with alpha 0x99 (153 of 255), roughly 60% opaque black behind the title.
        int titleBackColor = 0x99000000;
        topLayout.setBackgroundColor(titleBackColor);
        // -1 is 0xFFFFFFFF as an ARGB int, opaque white.
        int textColor = -1;
        LinearLayout topLeftLayout = new LinearLayout(this);
        topLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLeftLayout.setGravity(Gravity.CENTER);
        TextView tempTitleText = new TextView(this);
        // An empty TextView serves as a 4% wide spacer left of the cancel label; together with the
        // 10% label it fills the 14% group, e.g. 43 + 108 = 151 px of a 1080 px width.
        topLeftLayout.addView(tempTitleText, new LinearLayout.LayoutParams((int) (screenWidth * 0.04), barHeight));
        TextView titleText = new TextView(this);
        titleText.setText("取消");
        titleText.setTextColor(textColor);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setGravity(Gravity.CENTER);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label reports a cancel through scanCallback and finishes, the same
                // as the back key.
                cancelScan();
            }
        });
        topLeftLayout.addView(titleText, new LinearLayout.LayoutParams((int) (screenWidth * 0.1), barHeight));
        topLayout.addView(topLeftLayout, new LinearLayout.LayoutParams((int) (screenWidth * 0.14), barHeight));

        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);
        TextView scanText = new TextView(this);
        scanText.setText("扫描二维码");
        scanText.setTextColor(textColor);
        scanText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        scanText.setGravity(Gravity.CENTER);
        // The title row spans the full width and is stacked over the cancel group in the same
        // FrameLayout, so the title text stays centred on the whole screen.
        titleLayout.addView(scanText, new LinearLayout.LayoutParams(screenWidth, barHeight));

        topLayout.addView(titleLayout, new FrameLayout.LayoutParams(screenWidth, barHeight));
        rootLayout.addView(topLayout, new FrameLayout.LayoutParams(screenWidth, barHeight));

        LinearLayout textLayout = new LinearLayout(this);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER);
        int realScreenWidth = wm.getDefaultDisplay().getWidth();
        int realScreenHeight = wm.getDefaultDisplay().getHeight();
        TextView tempText = new TextView(this);
        // An empty spacer takes the top 40% of the height and the hint takes the remaining 60%,
        // with its text centred; on a 1920 px screen that puts the text near y = 768 + 576 = 1344.
        textLayout.addView(tempText, new LinearLayout.LayoutParams(realScreenWidth, (int) (realScreenHeight * 0.4)));
        TextView topTextView = new TextView(this);
        topTextView.setText("请将二维码放入框内");
        topTextView.setTextColor(textColor);
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        topTextView.setGravity(Gravity.CENTER);
        textLayout.addView(topTextView, new LinearLayout.LayoutParams(realScreenWidth, (int) (realScreenHeight * 0.6)));
        rootLayout.addView(textLayout, new FrameLayout.LayoutParams(realScreenWidth, realScreenHeight));

        setContentView(rootLayout);
        // From Android 6.0 (M) the camera permission must be granted at runtime; on older versions
        // initCamera runs directly. Request code 256 is matched again in
        // onRequestPermissionsResult and onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionRequestPending = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 256);
            } else {
                initCamera();
            }
        } else {
            initCamera();
        }
    }

    /**
     * Must run before startPreview, since startPreview and onPause use CameraManager.get(); it is
     * only reached once the permission is known to be granted.
     */
    private void initCamera() {
        // init the CameraManager
        CameraManager.init(getApplication());
        scanController = new ScanController(this);
    }

    /**
     * Builds the same view tree as onCreate and returns its root, reassigning rootLayout,
     * surfaceView and viewfinderView to the new views.
     */
    private View createContentView() {

        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        surfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        surfaceView.setId(MODE_ONE);
        rootLayout.addView(surfaceView, layoutParams);

        viewfinderView = new ScanOverlayView(this, null);
        viewfinderView.setId(MODE_TWO);
        rootLayout.addView(viewfinderView, layoutParams);


        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int barHeight = (int) (screenHeight * 0.08);

        FrameLayout topLayout = new FrameLayout(this);
        int titleBackColor = 0x99000000;
        topLayout.setBackgroundColor(titleBackColor);
        int textColor = -1;
        LinearLayout topLeftLayout = new LinearLayout(this);
        topLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLeftLayout.setGravity(Gravity.CENTER);
        TextView tempTitleText = new TextView(this);
        topLeftLayout.addView(tempTitleText, new LinearLayout.LayoutParams((int) (screenWidth * 0.04), barHeight));
        TextView titleText = new TextView(this);
        titleText.setText("取消");
        titleText.setTextColor(textColor);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setGravity(Gravity.CENTER);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelScan();
            }
        });
        topLeftLayout.addView(titleText, new LinearLayout.LayoutParams((int) (screenWidth * 0.1), barHeight));
        topLayout.addView(topLeftLayout, new LinearLayout.LayoutParams((int) (screenWidth * 0.14), barHeight));

        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);
        TextView scanText = new TextView(this);
        scanText.setText("扫描二维码");
        scanText.setTextColor(textColor);
        scanText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        scanText.setGravity(Gravity.CENTER);
        titleLayout.addView(scanText, new LinearLayout.LayoutParams(screenWidth, barHeight));

        topLayout.addView(titleLayout, new FrameLayout.LayoutParams(screenWidth, barHeight));
        rootLayout.addView(topLayout, new FrameLayout.LayoutParams(screenWidth, barHeight));

        LinearLayout textLayout = new LinearLayout(this);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER);
        int realScreenWidth = wm.getDefaultDisplay().getWidth();
        int realScreenHeight = wm.getDefaultDisplay().getHeight();
        TextView tempText = new TextView(this);
        textLayout.addView(tempText, new LinearLayout.LayoutParams(realScreenWidth, (int) (realScreenHeight * 0.4)));
        TextView topTextView = new TextView(this);
        topTextView.setText("请将二维码放入框内");
        topTextView.setTextColor(textColor);
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        topTextView.setGravity(Gravity.CENTER);
        textLayout.addView(topTextView, new LinearLayout.LayoutParams(realScreenWidth, (int) (realScreenHeight * 0.6)));
        rootLayout.addView(textLayout, new FrameLayout.LayoutParams(realScreenWidth, realScreenHeight));

        return rootLayout;
    }

    @Override
    public void onDecodeSuccess() {
        scanController.onDecoded();
        beepAndVibrate();
    }


    @Override
    protected void onResume() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission the camera is left untouched, but super.onResume must still
            // be called before returning, as Activity requires.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 动态权限申请
                if (!permissionRequestPending) {
                    permissionRequestPending = true;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 256);
                }
                super.onResume();
                return;
            }
        }

        // Forces portrait only when landscape was explicitly requested; any other requested
        // orientation is left as it is.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onResume();

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The surface still exists, so surfaceCreated() won't be called;
            // start the camera here.
            try {
                startPreview(surfaceHolder);
            } catch (Exception e) {
                // Clears the flag so that a later surfaceCreated would try again, then reports the
                // error and finishes.
                hasSurface = false;
                showError(e.getMessage());
                return;
            }


        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }

        decodeFormats = null;
        characterSet = null;

        // The beep is off whenever the ringer is silent or set to vibrate, while vibration stays
        // on in every ringer mode.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepPlayer();
        vibrate = true;

    }

    /**
     * Reports an error code plus the given message through scanCallback, then finishes; used when
     * the camera fails to open and when the permission is denied.
     */
    private void showError(String message) {
        resultBean.setErrCode("0x12200000");
        resultBean.setErrMsg("异常 : " + message);
        scanCallback.onResult(resultBean);
        finish();
    }

    /**
     * Reports a user cancel with its own error code through scanCallback and finishes; reached
     * from the cancel label and the back key.
     */
    final void cancelScan() {
        resultBean.setErrCode("0x11000001");
        resultBean.setErrMsg("用户取消操作");
        scanCallback.onResult(resultBean);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending flag is cleared first so a later onResume may ask again; an empty
        // grantResults array, which Android delivers when the request is interrupted, counts as
        // denied.
        if (requestCode == 256) {
            permissionRequestPending = false;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            } else {
                showError("no camera permission");
            }
        }
    }


    /**
     * Opens the camera on the given surface and rethrows any failure as a plain Exception carrying
     * only the message, which callers pass to showError. A CaptureHandler is created only when
     * none exists, so a repeated call before onPause keeps the running decode loop.
     */
    private void startPreview(SurfaceHolder holder) throws Exception {
        try {
            CameraManager.get().openDriver(holder);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(QRScanActivity.this, decodeFormats, characterSet, resultBean);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceCreated can repeat; the flag lets only the first call open the camera.
        if (!hasSurface) {
            hasSurface = true;
            try {
                startPreview(holder);
            } catch (Exception e) {
                showError(e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is closed in onPause.
        hasSurface = false;
    }


    /**
     * Creates the player once and keeps it across resumes; if setting the volume or prepare
     * throws, the player is released and set to null, and beepAndVibrate then skips the sound.
     */
    private void initBeepPlayer() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);


            try {
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException ioe) {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ioe) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public Handler getHandler() {
        // Returns null while no CaptureHandler exists, e.g. before the surface is ready or after
        // onPause.
        return captureHandler;
    }

    public final ScanOverlayView getViewfinderView() {
        return viewfinderView;
    }

    public final void refreshViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is consumed and treated as a cancel, so the caller receives a result instead of the
        // activity just closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelScan();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rechecks the permission itself rather than relying on resultCode when a result arrives
        // for request code 256.
        if (requestCode == 256) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            } else {
                showError("no camera permission");
            }
        }

    }

    @Override
    protected void onPause() {
        // Stops the decode thread and waits for it before the driver closes, so no decode work or
        // queued result arrives after the camera is gone; the handler is nulled so the next
        // startPreview builds a fresh one.
        super.onPause();
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }


    @Override
    public void onDestroy() {
        // scanController stays null if the permission was never granted, because initCamera then
        // never ran.
        if (scanController != null) {
            scanController.shutdown();
        }
        super.onDestroy();
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final OnCompletionListener beepCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds to the start so the next start() plays the beep from its beginning.
            mediaPlayer.seekTo(0);
        }
    };


    /**
     * Plays a short beep and vibrates the phone after a successful QR scan.
     */
    private void beepAndVibrate() {
        // Sound plays only when the ringer mode allowed it and the player was prepared; vibration
        // lasts VIBRATE_DURATION_MS, 200 ms.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }

}
