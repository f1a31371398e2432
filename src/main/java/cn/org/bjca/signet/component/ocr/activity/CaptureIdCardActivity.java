/*
 * Guides the user through photographing the portrait side and then the emblem side of an ID card
 * with the legacy Camera API, runs IDCardScanner OCR on each photo, and reports a map of text
 * fields and Base64 images to the static ScanResultListener. onCreate gates on the CAMERA
 * permission, initScanner builds the whole view tree in code and starts the engine, and the
 * SurfaceHolder callbacks open, configure and release the camera. One Handler runs the focus,
 * shoot and decode steps in order. frontSide picks which side the next photo must be, and
 * resultMap collects fields from both photos until the emblem side passes. The back button, a
 * denied permission, a camera failure and a completed scan each report through
 * resultCallback.onResult before finish().
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.R2.api.core.ocr.idcard.IDCardScanner;
import cn.org.bjca.signet.component.ocr.listener.ScanResultListener;
import cn.org.bjca.signet.component.ocr.overlay.FrameOverlayView;
import cn.org.bjca.signet.component.ocr.result.ResultCodes;
import cn.org.bjca.signet.component.ocr.util.CameraManager;
import cn.org.bjca.signet.component.ocr.util.CameraUtils;
import cn.org.bjca.signet.component.ocr.util.ScreenUtil;
import cn.org.bjca.signet.component.ocr.util.ValidationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the SurfaceHolder callback, so the camera is opened in surfaceCreated,
 * started in surfaceChanged and released in surfaceDestroyed.
 */
@SuppressLint("NewApi")
public class CaptureIdCardActivity extends Activity implements SurfaceHolder.Callback {

    private TextView backButton;
    private TextView titleView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private FrameOverlayView overlayView;
    /**
     * True while the portrait side is expected; set to false after a valid portrait-side read,
     * after which only emblem-side results are accepted.
     */
    private boolean frontSide = true;
    private TextView headLabel;
    private Button confirmButton;
    private LinearLayout topPanel;
    private LinearLayout bottomPanel;
    private FrameLayout rootLayout;
    private ImageView faceImage;
    private ImageView flagImage;
    /**
     * Set true only after configureCamera starts the preview, and cleared when a shot is requested
     * or a picture arrives; the confirm button uses it to ignore taps while a shot is in flight.
     */
    private boolean previewing = false;
    private Camera camera = null;
    private Bitmap bitmap = null;
    /**
     * Static, so it outlives one activity instance; initScanner recycles any crop left from an
     * earlier scan before a new one starts.
     */
    private static Bitmap cardBitmap = null;
    /**
     * Assigned in initScanner; the shoot callback turns a finished focus into a delayed picture,
     * and the retry callback keeps the preview in focus.
     */
    private Camera.AutoFocusCallback shootFocusCallback = null;
    private Camera.AutoFocusCallback retryFocusCallback = null;
    /**
     * Message codes for the Handler below; each stage of the capture sequence posts the next one.
     */
    private final static int MSG_FOCUS = 110;
    private final static int MSG_SHOOT_FOCUS = 111;
    private final static int MSG_TAKE_PICTURE = 222;
    private final static int MSG_PICTURE_READY = 333;
    private Camera.Parameters cameraParams;
    /**
     * Counts successful retry focuses; reset only in initScanner and read by retryFocusCallback to
     * stop refocusing after the second success.
     */
    int focusCount = 0;
    private int previewHeight;
    private int previewWidth;
    /**
     * Shared by every instance; initScanner calls initengine on it before any RunOCR, and the
     * emblem-side success path calls FreeImage.
     */
    public static IDCardScanner scanner = new IDCardScanner();
    private static final int SURFACE_VIEW_ID = 0x70000001;
    private static final int OVERLAY_VIEW_ID = 0x70000002;

    /**
     * Must be assigned by the caller before this activity starts: every finishing path calls
     * onResult on it with no null check.
     */
    public static ScanResultListener resultCallback = null;
    /**
     * Holds the portrait-side fields first, then gains the emblem-side fields and the result code,
     * and is handed whole to resultCallback.
     */
    private Map<String, String> resultMap = new HashMap<String, String>();

    /**
     * Constructed when the activity is created on the main thread, so each stage below and all UI
     * updates run on that thread in message order.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Refocus loop driven by retryFocusCallback; does nothing once camera has been
                // released and set to null.
                case MSG_FOCUS:
                    if (camera != null) {
                        camera.autoFocus(retryFocusCallback);
                    }
                    break;

                // Posted by the confirm button; focusing with shootFocusCallback makes the picture
                // follow the focus attempt whether or not it succeeded.
                case MSG_SHOOT_FOCUS:
                    if (camera != null) {
                        camera.autoFocus(shootFocusCallback);
                    }
                    break;

                // Only the JPEG callback is used; pictureCallback forwards the bytes back here as
                // MSG_PICTURE_READY.
                case MSG_TAKE_PICTURE:
                    if (camera != null) {
                        camera.takePicture(shutterCallback, null, pictureCallback);
                    }
                    break;

                // Decodes the photo, crops the card image, runs OCR and decides whether to accept
                // the photo for the current side, restart the preview, or finish.
                case MSG_PICTURE_READY:
                    byte[] data = (byte[]) msg.obj;
                    if (data == null) {
                        Toast.makeText(getApplicationContext(), "拍照数据获取失败，请手动对焦", Toast.LENGTH_SHORT).show();
                        camera.startPreview();
                        camera.autoFocus(retryFocusCallback);
                        return;
                    }
                    // RGB_565 uses two bytes per pixel instead of four, halving the memory of the
                    // full-size decode; the same options decode the head image later.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

                    // Turns a landscape decode upright, so the crop arithmetic below always works
                    // on a portrait bitmap.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        bitmap = CameraUtils.rotateBitmap(90, bitmap);
                    }

                    getSystemService(Context.WINDOW_SERVICE);

                    int bitmapWidth = bitmap.getWidth() ;
                    int bitmapHeight = bitmap.getHeight() ;

                    // Bounds of the framing box as fractions of the bitmap: 10% to 90% of the
                    // width and 25% to 55% of the height.
                    int top = (int) (bitmapHeight*0.25);
                    int left = (int) (bitmapWidth * 0.1);
                    int right =  (int) (bitmapWidth * 0.9);
                    int bottom = (int) (bitmapHeight * 0.55);

                    // Box width minus box height; half of it is taken off top so the square crop
                    // below starts above the box. For a 1080x1920 bitmap: top 480, left 108, right
                    // 972, bottom 1056, distance 864 − 576 = 288.
                    int distance = (right-left) - (bottom-top);

                    // Crops a square of side right starting at x = left, y = top − distance/2; for
                    // 1080x1920 that is 972x972 at (108, 336). Because (int)(0.1w) + (int)(0.9w)
                    // never exceeds w, the crop stays inside the width.
                    cardBitmap = Bitmap.createBitmap(bitmap, left, top - (int) (distance*0.5), right, right) ;

                    // OCR runs on the full rotated bitmap; cardBitmap is only the image that gets
                    // Base64-encoded into the result.
                    int error = scanner.RunOCR(bitmap);

                    switch (error) {

                        case 1:
                            //识别成功
                            String name = scanner.GetFieldString(0);//获取姓名
                            String sex = scanner.GetFieldString(1);//获取性别
                            String folk = scanner.GetFieldString(2);//获取民族
                            String birthday = scanner.GetFieldString(3);//获取出生日期
                            String address = scanner.GetFieldString(4);//获取地址
                            String id = scanner.GetFieldString(5);//获取身份证号
                            String issue = scanner.GetFieldString(6);//获取签发机关
                            String effectDate = scanner.GetFieldString(7);//获取有效期
                            byte[] headBitmap = scanner.GetHeadImgBuf();

                            // Portrait side: a photo is accepted only if it carries no emblem-side
                            // fields and yields a Chinese name of at least two characters and an
                            // ID number that passes format and check-digit tests.
                            if(frontSide){

                                // Issuing authority or validity period present means the emblem
                                // side was shot, so the preview restarts without a toast and the
                                // user shoots again.
                                if(!ValidationUtils.isNullOrEmpty(issue) || !ValidationUtils.isNullOrEmpty(effectDate)){
                                    configureCamera();
                                    return;
                                }

                                if(!ValidationUtils.isNullOrEmpty(name) && !ValidationUtils.isNullOrEmpty(id)){

                                    // Anything that fails here falls through to the failure toast
                                    // below and a preview restart.
                                    if(ValidationUtils.isChineseText(name) && name.length() >= 2) {
                                        // Uppercases a lowercase x only for validation; resultMap
                                        // stores id as OCR returned it.
                                        String idNumber = id.replace("x", "X");
                                        // Eighteen characters: six digits with a non-zero first
                                        // digit, a four-digit year not starting with 0, a month
                                        // 00–12, a day, three digits and a final digit or X.
                                        Pattern pattern = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|X|x)$");
                                        Matcher matcher = pattern.matcher(idNumber);
                                        // format check plus the trailing check digit
                                        boolean isValidate = matcher.matches() && idNumber.endsWith(ValidationUtils.computeCheckCode(idNumber));
                                        if(isValidate) {
                                            resultMap.put("USER_NAME", name);
                                            resultMap.put("USER_SEX", sex);
                                            resultMap.put("USER_FOLK", folk);
                                            resultMap.put("USER_BIRTHDAY", birthday);
                                            resultMap.put("USER_ID_CARD_NUMBER", id);
                                            resultMap.put("USER_ADDRESS", address);
                                            // Portrait-side entries; they stay in resultMap while
                                            // the emblem side is shot so both reach the listener
                                            // together.
                                            resultMap.put("USER_ID_CARD_INFOSIDE_IMGBASE64", CameraUtils.bitmapToBase64(cardBitmap));

                                            // Decodes the head image buffer from the scanner with
                                            // the same RGB_565 options and stores it
                                            // Base64-encoded.
                                            Bitmap headFile = BitmapFactory.decodeByteArray(headBitmap, 0, headBitmap.length, options);
                                            resultMap.put("USER_ID_CARD_HEAD_IMGBASE64", CameraUtils.bitmapToBase64(headFile));

                                            // Switches the prompt and icons to the emblem side and
                                            // restarts the preview; from here only the else branch
                                            // handles new photos.
                                            if (null != camera) {
                                                headLabel.setText("国徽面");
                                                titleView.setText("拍摄证件");
                                                confirmButton.setText("确定");
                                                frontSide = false;
                                                faceImage.setVisibility(View.INVISIBLE);
                                                flagImage.setVisibility(View.VISIBLE);
                                                configureCamera();
                                            }

                                            return;
                                        }
                                    }

                                }

                                Toast.makeText(CaptureIdCardActivity.this, "辨识失败,请重新拍摄", Toast.LENGTH_SHORT).show();
                                configureCamera();
                            }else{
                                // Emblem side: any one of the five portrait-side fields present
                                // means the wrong side was shot, so the preview restarts silently;
                                // only a photo with all five empty goes on.
                                if (!(ValidationUtils.isNullOrEmpty(name) && ValidationUtils.isNullOrEmpty(address) && ValidationUtils.isNullOrEmpty(birthday) && ValidationUtils.isNullOrEmpty(folk) && ValidationUtils.isNullOrEmpty(sex))) {
                                    configureCamera();
                                    return;
                                }

                                // Both emblem-side fields are required; then the accumulated map
                                // gets the success code and message.
                                if(!ValidationUtils.isNullOrEmpty(effectDate) && !ValidationUtils.isNullOrEmpty(issue)){
                                    resultMap.put("USER_ID_CARD_ISSUE", issue);
                                    resultMap.put("USER_ID_CARD_PERIOD", effectDate);
                                    resultMap.put("USER_ID_CARD_FLAGSIDE_IMGBASE64", CameraUtils.bitmapToBase64(cardBitmap));

                                    resultMap.put("ERR_CODE", "0x00000000");
                                    resultMap.put("ERR_MSG", ResultCodes.MESSAGES.get("0x00000000"));

                                    // Releases the camera before calling back and finishing, so
                                    // any late Handler message sees camera as null and does
                                    // nothing.
                                    camera.stopPreview();
                                    camera.release();
                                    camera = null;
                                    resultCallback.onResult(resultMap);
                                    scanner.FreeImage();

                                    finish();
                                    return;
                                }

                                Toast.makeText(CaptureIdCardActivity.this, "辨识失败,请重新拍摄", Toast.LENGTH_SHORT).show();
                                configureCamera();
                            }
                            break;

                        default:
                            configureCamera();
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Empty shutter callback passed to takePicture; nothing is done at shutter time.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };

    /**
     * Receives the JPEG bytes from takePicture; stops the preview so the frame stays still, then
     * moves decoding onto the Handler's MSG_PICTURE_READY stage.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

                        @Override
                        public final void onPictureTaken(byte[] data, Camera camera) {

                            if (data != null) {

                                // Uses the activity's camera field rather than the parameter,
                                // which shadows it with the same name.
                                CaptureIdCardActivity.this.camera.stopPreview();
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_PICTURE_READY;
                                msg.obj = data;

                                handler.sendMessage(msg);

                                // Keeps the confirm button inactive until configureCamera restarts
                                // the preview after the result is handled.
                                previewing = false;
                            }
                        }
                    };

    private Camera.PictureCallback emptyPictureCallback = new Camera.PictureCallback() {
        public final void onPictureTaken(byte[] data, Camera camera) {
        }
    };
    private static String lastResult = null;

    /**
     * On API 23 and up the UI is built only once CAMERA is granted; otherwise the request result
     * under code 256 continues in onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission (this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        256);
            } else {
                initScanner();
            }
        }else{
            initScanner();
        }
    }

    /**
     * Same permission gate as onCreate, using the same request code 256 so the result lands in the
     * same handlers.
     */
    private void checkPermissionAndStart() {
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission (this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        256);
            } else {
                initScanner();
            }
        }else{
            initScanner();
        }
    }

    /**
     * Builds the capture screen, starts the OCR engine and arms the focus callbacks; it may run
     * from onCreate or later from a permission result.
     */
    private void initScanner() {
        // requestWindowFeature must come before setContentView; since onCreate sets no content
        // while permission is pending, the deferred call still meets that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(buildLayout());

        scanner.GetTheIDcardEngineCopyrightInfo();
        focusCount = 0;

        // Drops the square crop left by an earlier scan, because cardBitmap is static and survives
        // between activity instances.
        if (cardBitmap != null) {
            cardBitmap.recycle();
            cardBitmap = null;
        }

        // Engine init must come before any RunOCR, which first happens in MSG_PICTURE_READY.
        scanner.initengine(this);

        IDCardScanner.SetParam(2, 1);
        surfaceView.setZOrderOnTop(false);


        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Whether or not focus succeeded, the picture is taken 300 ms later through
        // MSG_TAKE_PICTURE.
        shootFocusCallback = new Camera.AutoFocusCallback() {
            public final void onAutoFocus(boolean success, Camera camera) {
                handler.sendEmptyMessageDelayed(MSG_TAKE_PICTURE, 300);
            }
        };
        // Failures retry indefinitely; successes refocus only while focusCount ≤ 1, so from a
        // fresh start the loop ends after the second successful focus.
        retryFocusCallback = new Camera.AutoFocusCallback() {
            public final void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    focusCount++;
                    if (focusCount <= 1) {
                        handler.sendEmptyMessage(MSG_FOCUS);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_FOCUS);
                }
            }
        };
        // Starts the refocus loop after 100 ms; the MSG_FOCUS case acts only if the camera has
        // been opened by then.
        handler.sendEmptyMessageDelayed(MSG_FOCUS, 100);
    }

    /**
     * Builds the view tree in code from the display size, stacking the preview surface, frame
     * overlay, title bar, side prompt, side icons and confirm button in one FrameLayout.
     */
    private View buildLayout() {
        AssetManager am = this.getAssets();
        InputStream is;

        rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);

        surfaceView = new SurfaceView(this);
        surfaceView.setId(SURFACE_VIEW_ID);
        rootLayout.addView(
                surfaceView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));

        overlayView = new FrameOverlayView(this, null);
        overlayView.setId(OVERLAY_VIEW_ID);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(overlayView,params3);

        // title begin
        WindowManager my_wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Title bar height is 8% of the display height; the back area and icon are sized as
        // fractions of the display width.
        int widthPixels = my_wm.getDefaultDisplay().getWidth();
        int heightPixels = (int) (my_wm.getDefaultDisplay().getHeight() * 0.08);

        FrameLayout fl = new FrameLayout(this);
        fl.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout llBackButton = new LinearLayout(this);
        llBackButton.setOrientation(LinearLayout.HORIZONTAL);
        llBackButton.setGravity(Gravity.CENTER);
        TextView space = new TextView(this);
        LayoutParams space_params = new LayoutParams((int) (widthPixels * 0.04), heightPixels);
        llBackButton.addView(space, space_params);


        // A missing asset leaves the stream null; closeStream accepts null, and the drawable is
        // created from whatever stream was opened.
        try {
            is = am.open("ocrIcons/icon_back.png");
        } catch (IOException e) {
            is = null;
        }

        Drawable d = Drawable.createFromStream(is, null);
        closeStream(is);
        backButton = new TextView(this);
        backButton.setBackgroundDrawable(d);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        backButton.setGravity(Gravity.CENTER);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow reports the same code as the system back button.
                finishWithError("0x11000001", "");
            }
        });

        LayoutParams rowParams2 = new LayoutParams((int) (widthPixels * 0.06), (int) (heightPixels * 0.5));
        llBackButton.addView(backButton, rowParams2);
        fl.addView(llBackButton, new LayoutParams((int) (widthPixels * 0.14), heightPixels));

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);

        titleView = new TextView(this);
        titleView.setText("拍摄证件");
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams rowParams = new LayoutParams(widthPixels, heightPixels);
        ll.addView(titleView, rowParams);
        fl.addView(ll, new FrameLayout.LayoutParams(widthPixels,heightPixels));

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(widthPixels,heightPixels);
        // Pushes the title bar 70 pixels below the top of the full-screen window.
        params2.setMargins(0, 70, 0, 0);
        rootLayout.addView(fl,params2);
        // title end

        int UI_Width = my_wm.getDefaultDisplay().getWidth();
        int UI_Height = my_wm.getDefaultDisplay().getHeight();


        topPanel = new LinearLayout(this);
        rootLayout.addView(topPanel, new LinearLayout.LayoutParams(UI_Width, (int) (UI_Height * 0.2)));

        bottomPanel = new LinearLayout(this);
        bottomPanel.setOrientation(LinearLayout.HORIZONTAL);
        bottomPanel.setGravity(Gravity.CENTER);
        rootLayout.addView(bottomPanel, new LinearLayout.LayoutParams(UI_Width, (int) (UI_Height * 0.4)));

        // head tips
        LinearLayout headContainer = new LinearLayout(this);
        headContainer.setOrientation(LinearLayout.VERTICAL);
        headContainer.setGravity(Gravity.CENTER);

        // An empty 30% spacer pushes the prompt row into the lower 70% of the screen height.
        headContainer.addView(new TextView(this), new LayoutParams(UI_Width, (int) (UI_Height * 0.3)));

        LinearLayout headLayout = new LinearLayout(this);
        headLayout.setOrientation(LinearLayout.HORIZONTAL);
        headLayout.setGravity(Gravity.CENTER);

        TextView textView = new TextView(this);
        textView.setText("将身份证");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setGravity(Gravity.CENTER);
        LayoutParams rowParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headLayout.addView(textView, rowParams3);

        // The only prompt word that changes; the portrait-side success path sets it to the
        // emblem-side label.
        headLabel = new TextView(this);
        headLabel.setText("头像面");
        headLabel.setTextColor(0xff66ccff);
        headLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        headLabel.setGravity(Gravity.CENTER);

        headLayout.addView(headLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView textView1 = new TextView(this);
        textView1.setText("完整放入框内");
        textView1.setTextColor(Color.WHITE);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView1.setGravity(Gravity.CENTER);
        headLayout.addView(textView1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        headContainer.addView(headLayout, new LayoutParams(UI_Width, (int) (UI_Height * 0.7)));

        rootLayout.addView(headContainer, new FrameLayout.LayoutParams(UI_Width, UI_Height));

        // bottom tips
        LinearLayout bottomContainer = new LinearLayout(this);
        bottomContainer.setOrientation(LinearLayout.VERTICAL);
        bottomContainer.setGravity(Gravity.CENTER);

        bottomContainer.addView(new LinearLayout(this), new LayoutParams(UI_Width, (int) (UI_Height * 0.3)));

        LinearLayout bottomLayout = new LinearLayout(this);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER);

        TextView v4 = new TextView(this);
        bottomLayout.addView(v4, new LayoutParams((int) (UI_Width * 0.1), (int) (UI_Height * 0.2)));

        RelativeLayout flagPanel;

        try {
            is = am.open("ocrIcons/icon_flag.png");
        } catch (IOException e) {
            is = null;
        }
        flagPanel = new RelativeLayout(this);
        // A width of -1 is MATCH_PARENT for the height argument's sibling; here the panel is a
        // quarter of the screen wide and fills its row's height.
        flagPanel.setLayoutParams(new RelativeLayout.LayoutParams((int) (UI_Width * 0.25), -1));
        flagImage = new ImageView(this);
        Drawable flagDrawable = Drawable.createFromStream(is, null);
        closeStream(is);
        RelativeLayout.LayoutParams flagPanel_relativeParams = (RelativeLayout.LayoutParams) new RelativeLayout.LayoutParams((int) (UI_Width * 0.15),
                (int) (UI_Width * 0.15));
        flagPanel_relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        flagPanel_relativeParams.setMargins(0, (int) (UI_Width * 0.005), 0, 0);
        flagImage.setLayoutParams(flagPanel_relativeParams);
        flagImage.setBackgroundDrawable(flagDrawable);
        // Hidden until the portrait side is accepted, when it and faceImage swap visibility.
        flagImage.setVisibility(View.INVISIBLE);
        flagPanel.addView(flagImage);
        bottomLayout.addView(flagPanel);

        TextView v5 = new TextView(this);
        bottomLayout.addView(v5, new LayoutParams((int) (UI_Width * 0.2), (int) (UI_Height * 0.2)));

        faceImage = new ImageView(this);

        try {
            is = am.open("ocrIcons/icon_face.png");
        } catch (IOException e) {
            is = null;
        }
        Drawable faceDrawable = Drawable.createFromStream(is, null);
        closeStream(is);
        faceImage.setBackgroundDrawable(faceDrawable);
        LayoutParams face_params = new LayoutParams((int) (UI_Width * 0.25), (int) (UI_Width * 0.25));
        bottomLayout.addView(faceImage, face_params);

        TextView v6 = new TextView(this);
        bottomLayout.addView(v6, new LinearLayout.LayoutParams((int) (UI_Width * 0.1), (int) (UI_Height * 0.2)));

        bottomContainer.addView(bottomLayout, new LinearLayout.LayoutParams(UI_Width, (int) (UI_Height * 0.2)));

        LinearLayout linLayout6 = new LinearLayout(this);
        linLayout6.setOrientation(LinearLayout.HORIZONTAL);
        linLayout6.setGravity(Gravity.CENTER);
        confirmButton = new Button(this);
        try {
            is = am.open("ocrIcons/icon_confirm.png");
        } catch (IOException e) {
            is = null;
        }

        Drawable confirm_drawable = Drawable.createFromStream(is, null);
        closeStream(is);
        confirmButton.setBackground(confirm_drawable);
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        confirmButton.setPadding(5, 5, 5, 5);
        confirmButton.setVisibility(View.VISIBLE);
        // Clears previewing before posting so repeated taps cannot queue a second shot while one
        // is in flight.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (previewing && null != camera) {
                    previewing = false;
                    handler.sendEmptyMessage(MSG_SHOOT_FOCUS);
                }
            }
        });

        LayoutParams confirm_params = new LayoutParams((int) (UI_Width * 0.2), (int) (UI_Width * 0.2));
        linLayout6.addView(confirmButton, confirm_params);

        bottomContainer.addView(linLayout6, new LinearLayout.LayoutParams(UI_Width, (int) (UI_Height * 0.5)));

        rootLayout.addView(bottomContainer, new LinearLayout.LayoutParams(UI_Width, UI_Height));

        return rootLayout;
    }

    /**
     * Close failures are ignored; the stream has already been read by then.
     */
    private static void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Grant starts the scanner; a denial or an empty result finishes with the permission error
     * code.
     */
    @Override
    public void onRequestPermissionsResult (int requestCode,
                                            String[] permissions,
                                            int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 256) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initScanner();
            }else{
                finishWithError("0x14100001", "");
            }
        }
    }

    /**
     * Rechecks CAMERA when an activity started with request code 256 returns, and starts or
     * finishes the same way as the permission result.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {

        if (requestCode == 256) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                initScanner();
            }else{
                finishWithError("0x14100001", "");
            }
        }
    }

    /**
     * Records the code and looks up its message in ResultCodes.MESSAGES, calls the listener, then
     * finishes.
     */
    private void finishWithError(String errCode, String errMsg) {
        resultMap.put("ERR_CODE", errCode);

        // Only this camera-failure code gets errMsg appended, which carries the exception message
        // from surfaceCreated.
        if(errCode.equalsIgnoreCase("0x12200000")) {
            resultMap.put("ERR_MSG", ResultCodes.MESSAGES.get("0x12200000") + errMsg);
        }else{
            resultMap.put("ERR_MSG", ResultCodes.MESSAGES.get(errCode));
        }

        resultCallback.onResult(resultMap);
        finish();
    }

    /**
     * Opens the camera and binds it to the surface; any failure finishes the activity with the
     * camera error code instead of leaving an empty preview.
     */
    public void surfaceCreated(SurfaceHolder holder) {

        if(android.os.Build.VERSION.SDK_INT >= 23) {
            //已经被授权
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                try {
                    camera = Camera.open();
                    camera.setPreviewDisplay(surfaceHolder);

                } catch (IOException e) {
                    // The IOException branch releases a camera that opened but could not attach to
                    // the surface, so the device is not left locked.
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                    finishWithError("0x12200000", e.getMessage());
                } catch (Exception e) {
                    finishWithError("0x12200000", e.getMessage());
                }
            }else{
                finishWithError("0x14100001", "");
            }
        }else{
            try {
                camera = Camera.open();
                camera.setPreviewDisplay(surfaceHolder);

            } catch (IOException e) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                finishWithError("0x12200000", e.getMessage());
            } catch (Exception e) {

                finishWithError("0x12200000", e.getMessage());
            }
        }
    }

    /**
     * Called after surfaceCreated with the surface size, which configureCamera needs to pick the
     * preview size.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int arg2, int arg3) {
        if (camera == null) {
            return;
        }

        configureCamera();
    }

    /**
     * After release camera is null, so Handler messages still queued do nothing instead of
     * touching a released camera.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {

            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;

            camera.release();
            camera = null;
        }
    }

    /**
     * Stops any running preview, chooses picture and preview sizes, focus mode, JPEG format and a
     * 90° display rotation, then restarts the preview; used on surface change and after every
     * rejected or accepted photo.
     */
    public final void configureCamera() {
        if (previewing) {
            camera.stopPreview();
        }

        if(null != camera) {
            // getPreviewRatio records the surface size in previewWidth and previewHeight as it
            // computes the ratio.
            float previewRatio = getPreviewRatio();
            float screenRatio = getScreenRatio();

            cameraParams = camera.getParameters();
            List<Camera.Size> supportedPreviewSizes = null;
            // Holds picture sizes, not preview sizes; the preview size is chosen separately
            // through CameraUtils.
            supportedPreviewSizes = cameraParams.getSupportedPictureSizes();

            // choosePictureSize needs a non-empty list, which this check ensures.
            if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
                Camera.Size optSize = choosePictureSize((List<Camera.Size>) supportedPreviewSizes);
                cameraParams.setPictureSize(optSize.width, optSize.height);
            }
            Point p = CameraUtils.getPreviewSize(camera, this);
            cameraParams.setPreviewSize(p.x, p.y);

            camera.setDisplayOrientation(0);
            CameraManager.getInstance();
            CameraManager.logFocusModes(cameraParams);

            List<String> supportedFocusModes = cameraParams.getSupportedFocusModes();

            // Prefers AUTO so that the explicit autoFocus calls work; continuous video is the
            // fallback, and otherwise the mode is left as the camera reports it.
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

            }

            // Asks the camera to rotate captured JPEGs by 90°; the decode step still rotates any
            // bitmap that arrives landscape.
            cameraParams.set("rotation", 90);

            List<Integer> supportedPictureFormats = cameraParams.getSupportedPictureFormats();

            if (supportedPictureFormats != null && supportedPictureFormats.size() > 0 && supportedPictureFormats.contains(ImageFormat.JPEG)) {
                cameraParams.setPictureFormat(ImageFormat.JPEG);

            }

            // The later 90° call overrides the earlier 0°, so the preview shows portrait.
            camera.setDisplayOrientation(90);

            // A rejected parameter set is only logged; the preview starts with whatever parameters
            // the camera kept.
            try {
                camera.setParameters(cameraParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // previewing becomes true only here, which re-enables the confirm button.
            camera.startPreview();
            previewing = true;
        }

    }

    /**
     * Picks a picture size by area rank from the supported list; the list must be non-empty
     * because the index arithmetic reads areas directly.
     */
    private static Camera.Size choosePictureSize(List<Camera.Size> cameraSizeList) {

        Camera.Size pictureSize = null;
        // Areas are sorted apart from the sizes, so the loop below maps the chosen area back to a
        // size.
        int[] areas = new int[cameraSizeList.size()];
        for (int i = 0; i < cameraSizeList.size(); i++) {
            Camera.Size tmpSize = (Camera.Size) cameraSizeList.get(i);
            areas[i] = (tmpSize.width * tmpSize.height);
        }

        java.util.Arrays.sort(areas);

        int targetArea;
        // Picks the larger of index length−5 and length/2+1 (capped at the last index) in the
        // ascending area list, so long
        // lists give the fifth-largest size and short lists give one just above the middle.
        // Example: 20 sizes give index 15, and 6 sizes give index 4.
        if ((areas.length - 5) > (areas.length / 2 + 1)) {
            targetArea = areas[(areas.length - 5)];
        } else {
            targetArea = areas[Math.min(areas.length / 2 + 1, areas.length - 1)];
        }
        // Always finds a match because targetArea came from this same list; when sizes share an
        // area, the first one in the camera's order wins.
        for (int i = 0; i < cameraSizeList.size(); i++) {
            Camera.Size tempSize = (Camera.Size) cameraSizeList.get(i);
            if (targetArea == tempSize.width * tempSize.height) {
                pictureSize = tempSize;
                return pictureSize;
            }

        }

        return null;
    }

    /**
     * Height-to-width ratio of the surface in dp; float division, so a zero width gives Infinity
     * or NaN rather than an exception.
     */
    private float getScreenRatio() {
        int vH = ScreenUtil.pxToDp(this, surfaceView.getHeight());
        int vW = ScreenUtil.pxToDp(this, surfaceView.getWidth());
        return (float) vH / vW;
    }

    private float getPreviewRatio() {
        previewWidth = surfaceView.getWidth();
        previewHeight = surfaceView.getHeight();
        return (float) previewHeight / previewWidth;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sets an activity result, releases the camera and reports the back code to the listener
     * before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // lastResult is concatenated as is, so a null value appears as the text "null".
        intent.putExtra("Result", "识别结果：" + lastResult + "    时间:0ms");
        setResult(RESULT_FIRST_USER, intent);

        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        // finishWithError calls finish(), so the super.onBackPressed call that follows acts on an
        // activity that is already finishing.
        finishWithError("0x11000001", "");

        super.onBackPressed();
    }

    /**
     * Releases the camera if surfaceDestroyed has not already done so.
     */
    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.stopPreview();
            previewing = false;

            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
