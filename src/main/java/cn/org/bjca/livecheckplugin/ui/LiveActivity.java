/*
 * Runs a face liveness check as a full-screen activity whose whole layout is built in code: a
 * camera preview with a square mask on top, a bottom panel whose pager holds an intro page plus
 * one page per randomly chosen action, and a circular countdown. onResume resets state and plays
 * the intro sound, and three seconds later stepReady is set. When the SDK then calls detectReady,
 * the activity walks the chosen actions: each one shows an animation, plays a voice prompt, starts
 * a countdown and asks the SDK to check that action. SDK callbacks, the countdown and delayed
 * messages all run through one MessageHandler, and currentStep climbs from 0 to the page count,
 * where the best face images are copied into LivenessConfig and optionally verified. Cancelling,
 * by the back key or a button, reports a JSON result with errcode -2 through
 * LivenessConfig.callback.
 */
package cn.org.bjca.livecheckplugin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cloudwalk.CloudwalkSDK;
import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.callback.LivessCallBack;
import cn.cloudwalk.jni.FaceInfo;
import cn.org.bjca.livecheckplugin.LivenessConfig;
import cn.org.bjca.livecheckplugin.listener.LiveResultHolder;
import cn.org.bjca.livecheckplugin.camera.PreviewView;
import cn.org.bjca.livecheckplugin.util.CameraUtil;
import cn.org.bjca.livecheckplugin.util.DensityUtil;
import cn.org.bjca.livecheckplugin.util.Logger;
import cn.org.bjca.livecheckplugin.progress.CircleProgressBar;
import cn.org.bjca.livecheckplugin.progress.GuideViewPager;
import cn.org.bjca.livecheckplugin.progress.TipDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the SDK as both the face-info and the liveness callback at the end of onCreate.
 * The callbacks change currentStep under a lock on the class and hand UI work to handler or
 * runOnUiThread. currentStep is 0 until detectReady, and k while page k runs stepOrder[k-1].
 */
public class LiveActivity extends Activity implements FaceInfoCallback, LivessCallBack {
    private String operationStr;
    private int orientation;
    private ImageView topImage;
    //人脸活体检测参考提示图片
    private ImageView stepImage;
    //人脸活体检测参考提示文字
    private TextView stepTip;

    private View rootView;
    /** 用于展现人脸框和预览图像 **/
    PreviewView previewView;
    private GuideViewPager viewPager;
    //人脸活体检测步骤View集合
    ArrayList<View> stepViews;
    private StepPagerAdapter pagerAdapter;
    private int cameraFacing;
    //人脸活体检测步骤个数
    int completedSteps = 0;
    //当前人脸活体检测步骤
    int currentStep;

    MessageHandler handler;

    //是否验证OK
    private boolean verified;
    private static int MSG_RESERVED = 256;
    /**
     * Message codes for handler: MSG_NEXT_STEP starts the next prompt or the finish, MSG_PROGRESS
     * carries seconds left as an Integer, and MSG_RESULT carries a result code for showResultTip.
     */
    private static int MSG_NEXT_STEP = 101;
    private static int MSG_PROGRESS = 106;
    private static int MSG_RESULT = 122;
    /**
     * Ticks once a second on the activity's handler. Each run posts the seconds left to the
     * progress ring, then either reschedules itself or, after the tick for 0, stops the SDK check
     * and posts result 703, which showResultTip shows as the timeout text. With 3 seconds it posts
     * 3, 2, 1 and 0 at 0, 1, 2 and 3 s, and it times out on that last tick.
     */
    static final class CountdownTask implements Runnable {
        private int secondsLeft;
        private final WeakReference<LiveActivity> activityRef;
        boolean active = true;

        private boolean isActive() {
            return active;
        }

        /**
         * Sets active to false whatever value is passed, so a run that is already queued returns
         * without posting or rescheduling.
         */
        public final void deactivate(boolean value) {
            active = false;
        }

        public CountdownTask(int seconds, LiveActivity activity) {
            secondsLeft = seconds;
            activityRef = new WeakReference<LiveActivity>(activity);
        }

        @Override public final void run() {
            LiveActivity activity;
            // Ends the chain once it is cancelled or once the activity has been collected, so a
            // cancelled countdown can no longer report a timeout.
            if (!active || (activity = activityRef.get()) == null) return;
            activity.handler.obtainMessage(MSG_PROGRESS, Integer.valueOf(secondsLeft)).sendToTarget();
            if (0 <= --secondsLeft) {
                // The next tick is posted one second later through the activity's countdownTask
                // field.
                activity.handler.postDelayed(activity.countdownTask, 1000L);
                return;
            }
            // This is skipped when sdk is null. Otherwise the running action check is stopped and
            // its target reset before the timeout result is posted.
            if (activity.sdk != null) {
                activity.sdk.cwStopLivess();
                activity.sdk.cwResetLivenessTarget();
            }
            activity.handler.obtainMessage(MSG_RESULT, Integer.valueOf(703)).sendToTarget();
        }
    }

    /**
     * MSG_STEP_READY marks the intro wait as over, MSG_SHOW_STEP shows the page and animation for
     * the current action, and MSG_POLL retries advanceStep every 400 ms until stepReady is set.
     */
    private static int MSG_STEP_READY = 125;
    private static int MSG_SHOW_STEP = 124;
    private static int MSG_POLL = 126;

    /**
     * Runs the activity's delayed messages on the looper of the thread that built it, which is
     * onCreate's thread. It holds the activity only weakly and drops every message once the
     * activity has been collected.
     */
    public static final class MessageHandler extends Handler {
        private final WeakReference<LiveActivity> activityRef;

        public MessageHandler(LiveActivity activity) {
            activityRef = new WeakReference<LiveActivity>(activity);
        }

        @Override public final void handleMessage(android.os.Message msg) {
            LiveActivity activity = activityRef.get();
            if (activity == null) return;
            int what = msg.what;
            if (what == MSG_NEXT_STEP) {
                // Equality means every page has passed: the best faces are copied, the SDK target
                // is reset and, when verification is on, the face is verified and reported.
                if (activity.completedSteps == activity.currentStep) {
                    activity.fetchBestFaces();
                    if (activity.sdk != null) activity.sdk.cwResetLivenessTarget();

                    if (LivenessConfig.verifyEnabled) {
                        activity.finishWithVerifyResult();
                    }
                } else {
                    // Otherwise this starts the action for the current page. The index is
                    // currentStep - 1 because page 0 is the intro.
                    activity.playPrompt(stepOrder.get(activity.currentStep - 1));
                }
            } else if (what == MSG_PROGRESS) {
                Integer seconds = (Integer) msg.obj;
                // The seconds left go straight to the ring, whose maximum showStepAnimation set to
                // countdownSeconds.
                activity.progressBar.setProgress(seconds);
            } else if (what == MSG_RESULT) {
                activity.showResultTip((Integer) msg.obj);
            } else if (what == MSG_SHOW_STEP) {
                // Shows the page and the animation for the action about to be prompted.
                activity.showStepAnimation(stepOrder.get(activity.currentStep - 1));
            } else if (what == MSG_STEP_READY) {
                // stepReady arrives three seconds after the intro sound starts, and resetDetection
                // clears it. detectReady and MSG_POLL both wait on it before the first action.
                activity.stepReady = true;
            } else if (what == MSG_POLL) {
                // Removes any queued duplicate polls before deciding, so at most one poll stays
                // pending.
                removeMessages(MSG_POLL);
                if (activity.stepReady) activity.advanceStep();
                else sendEmptyMessageDelayed(MSG_POLL, 400);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Set once the sample with ID 1, the one startPrompt plays, has finished loading.
     */
    boolean soundLoaded;
    /**
     * True from onStop until onResume. While it is set, liveness results and result dialogs are
     * ignored.
     */
    private boolean stopped;
    private SoundPool soundPool;
    /**
     * Maps prompt names to SoundPool sample IDs, and is null if any asset failed to open.
     */
    private Map<String, Integer> soundIds;
    /**
     * Stream of the most recent play call, which onStop stops.
     */
    private int streamId;
    public CloudwalkSDK sdk;
    /**
     * Result of cwInit: resetDetection treats 0 as success and otherwise posts result 720, which
     * is shown as the invalid licence text.
     */
    private int initResult;
    /**
     * A subList view over LivenessConfig.steps holding the chosen action codes in run order.
     * Shuffling that list again changes what this view holds.
     */
    public static List<Integer> stepOrder;
    CircleProgressBar progressBar;
    /**
     * Countdown for the running action; startCountdown replaces it and cancelCountdown deactivates
     * it.
     */
    CountdownTask countdownTask;
    //设备检测状态（预检状态未完成、预检状态完成等待检测）
    volatile boolean stepReady;
    private static int timeoutMs = 1000;
    private RelativeLayout bottomRL;

    public LiveActivity() {
        Logger.log("LiveActivity");
    }
    /**
     * Set when a result dialog is shown, so later results and dialogs are ignored until
     * resetDetection clears it.
     */
    private boolean tipShown = false;
    /**
     * Lets startPrompt play the intro once per reset. The intro starts on whichever comes last,
     * the sound load finishing or onResume.
     */
    private boolean promptPending = true;

    /**
     * Builds the view tree, loads the voice prompts, wires the cancel button, picks the camera,
     * creates the step pages and initialises the SDK. Detection itself starts only in onResume.
     */
    @SuppressWarnings("deprecation") @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Orientation is read once here and handed to the preview view below.
        orientation = getResources().getConfiguration().orientation;

        Context context = this;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams _rootParam_ = new LinearLayout.LayoutParams(-1, -1);
        root.setLayoutParams(_rootParam_);

        DisplayMetrics m = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(m);
        int width = m.widthPixels;
        int height = m.heightPixels;

        LiveLayoutFactory.getStatusBarHeight(context);

        // The preview keeps a 480:640 aspect at full width, e.g. a width of 1080 gives (int)(1080
        // * 640 / 480) = 1440 px of height.
        int previewHeight = (int) (width * 640.0 / 480.0); // 预览视图的高度w/h=640/480

        RelativeLayout rl_item1_child1 = new RelativeLayout(context);
        // The main area takes 92% of the display height, and the title bar added first takes the
        // other 8%.
        LinearLayout.LayoutParams _rl_item1_child2Param_ = new LinearLayout.LayoutParams(-1,
                (int) (m.heightPixels * 0.92));
        rl_item1_child1.setLayoutParams(_rl_item1_child2Param_);

        LinearLayout textTitleRL = new LinearLayout(context);
        textTitleRL.setGravity(Gravity.CENTER);
        textTitleRL.setOrientation(LinearLayout.HORIZONTAL);
        textTitleRL.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams textTitleRLParent = new LinearLayout.LayoutParams(-1, (int) (m.heightPixels * 0.08));
        textTitleRL.setLayoutParams(textTitleRLParent);
        textTitleRL.setVisibility(View.VISIBLE);

        // A text view with no text, used as a spacer 2.5% of the width wide before the cancel
        // button.
        TextView btnHelp = new TextView(context);
        LinearLayout.LayoutParams btnHelpParent = new LinearLayout.LayoutParams((int) (m.widthPixels * 0.025),
                (int) (m.heightPixels * 0.04));
        btnHelp.setLayoutParams(btnHelpParent);
        textTitleRL.addView(btnHelp);

        TextView btnBack = new TextView(context);
        // Tags let onCreate find these views again with findViewWithTag after setContentView.
        btnBack.setTag("BACK");
        LinearLayout.LayoutParams btnBackParent = new LinearLayout.LayoutParams((int) (m.widthPixels * 0.15),
                (int) (m.heightPixels * 0.04));
        btnBack.setLayoutParams(btnBackParent);
        btnBack.setText("取消");
        btnBack.setGravity(Gravity.CENTER);
        btnBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        textTitleRL.addView(btnBack);

        TextView textTitle = new TextView(context);
        LinearLayout.LayoutParams textTitleParent = new LinearLayout.LayoutParams((int) (m.widthPixels * 0.7), -2);
        textTitle.setLayoutParams(textTitleParent);
        textTitle.setGravity(Gravity.CENTER);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textTitle.setTextColor(Color.WHITE);

        textTitleRL.addView(textTitle);

        TextView tvBriefcase = new TextView(context);
        LinearLayout.LayoutParams tvBriefcaseParent = new LinearLayout.LayoutParams((int) (m.widthPixels * 0.15), -1);
        tvBriefcase.setLayoutParams(tvBriefcaseParent);

        textTitleRL.addView(tvBriefcase);

        root.addView(textTitleRL);
        /** 用于展现人脸框和预览图像 **/
        PreviewView rv1 = new PreviewView(context);
        rv1.setTag("PREVIEW");
        RelativeLayout.LayoutParams rvParent = new RelativeLayout.LayoutParams(width, previewHeight);
        rv1.setLayoutParams(rvParent);
        rl_item1_child1.addView(rv1);

        ImageView topIV = new ImageView(context);
        topIV.setTag("TOP_IV");
        // The mask image lies over the preview as a full-width square pinned to the top.
        topIV.setBackground(LiveLayoutFactory.loadAssetDrawable(context, "LiveImage/cloudwalk_face_main_camera_mask.png"));
        RelativeLayout.LayoutParams rvParent1 = new RelativeLayout.LayoutParams(width, width);
        rvParent1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topIV.setLayoutParams(rvParent1);
        rl_item1_child1.addView(topIV);

        RelativeLayout bottomRL = new RelativeLayout(context);
        bottomRL.setTag("BOTTOM_RL");
        // The bottom panel fills the main area below the square mask and covers the lower part of
        // the preview, e.g. a height of 1920 and a width of 1080 give 1766 - 1080 = 686 px.
        RelativeLayout.LayoutParams bottomRvParent = new RelativeLayout.LayoutParams(width,
                (int) (m.heightPixels * 0.92) - width);
        bottomRvParent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomRL.setLayoutParams(bottomRvParent);
        bottomRL.setBackgroundColor(Color.WHITE);

        CircleProgressBar progressBar = new CircleProgressBar(context);
        progressBar.setTag("FACE_STEP_PROCESS");
        // The ring starts full at 8, and showStepAnimation later rescales it to countdownSeconds.
        progressBar.setMax(8);
        progressBar.setPadding(5, 5, 5, 5);
        progressBar.setProgress(8);
        RelativeLayout.LayoutParams progressBarParent = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 80), DensityUtil.dpToPx(context, 80));
        progressBarParent.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        progressBarParent.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressBar.setLayoutParams(progressBarParent);

        GuideViewPager viewPager = new GuideViewPager(context);
        viewPager.setTag("VIEW_PAGER");
        RelativeLayout.LayoutParams viewPagerParent = new RelativeLayout.LayoutParams(-1, -1);
        viewPagerParent.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewPager.setLayoutParams(viewPagerParent);

        bottomRL.addView(viewPager);
        bottomRL.addView(progressBar);
        rl_item1_child1.addView(bottomRL);
        root.addView(rl_item1_child1);

        setContentView(rootView = root);
        // The handler must exist before the sounds load, because the load listener can call
        // startPrompt, which posts to it.
        handler = new MessageHandler(this);
        /** --- 以下代码用于在验证提示前，播放配音 --- **/
        soundIds = new HashMap<String, Integer>();
        // The pool allows one stream at a time, so a new prompt cuts off one that is still
        // playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
            public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Only the sample with ID 1, the intro that startPrompt plays, triggers the start,
                // and startPrompt also waits for promptPending.
                if (1 == sampleId) {
                    LiveActivity.this.soundLoaded = true;
                    LiveActivity.this.startPrompt();
                }
            }
        });
        try {
            soundIds.put("main", loadAsset("LiveSound/cloudwalk_main.mp3"));
            soundIds.put("good", loadAsset("LiveSound/cloudwalk_good.mp3"));
            soundIds.put("mouth_open", loadAsset("LiveSound/cloudwalk_live_mouth.mp3"));
            soundIds.put("head_up", loadAsset("LiveSound/cloudwalk_live_top.mp3"));
            soundIds.put("head_down", loadAsset("LiveSound/cloudwalk_live_down.mp3"));
            soundIds.put("head_left", loadAsset("LiveSound/cloudwalk_live_left.mp3"));
            soundIds.put("head_right", loadAsset("LiveSound/cloudwalk_live_right.mp3"));
            soundIds.put("eye_blink", loadAsset("LiveSound/cloudwalk_live_eye.mp3"));
        } catch (IOException e) {
            e.printStackTrace();
            soundIds = null;
        }
        /*** --- 以上代码用于在验证提示前，播放配音 --- ***/

        rootView.findViewWithTag("BACK").setOnClickListener(new OnClickListener() {
            // Cancel reports empty data, errcode -2 and a user-cancel message through
            // LivenessConfig.callback, then closes. If building the JSON fails, the callback gets
            // null instead.
            @Override public void onClick(View v) {
                JSONObject returnData = new JSONObject();
                try {
                    returnData.put("data", "");
                    returnData.put("errcode", "-2");
                    returnData.put("errmsg", "用户取消操作");
                } catch (JSONException e) {
                    e.printStackTrace();
                    returnData = null;
                }
                LivenessConfig.callback.onResult(returnData);
                finish();
            }
        });
        // The pager, preview and ring are fetched back by tag from the tree that was just set as
        // content.
        this.viewPager = (GuideViewPager) rootView.findViewWithTag("VIEW_PAGER");
        this.previewView = (PreviewView) rootView.findViewWithTag("PREVIEW");
        this.previewView.setOrientation(orientation);
        // Uses the front camera when one exists and the back camera otherwise, and tells the
        // preview which one it is.
        if (CameraUtil.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            this.previewView.setCameraFacing(cameraFacing);
        } else {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            this.previewView.setCameraFacing(cameraFacing);
        }
        rootView.findViewWithTag("TOP_IV");
        rootView.findViewWithTag("BOTTOM_RL");
        this.progressBar = (CircleProgressBar) rootView.findViewWithTag("FACE_STEP_PROCESS");
        /** 初始化活体检测步骤 */
        setupStepViews();

        // Uses the shared SDK instance with operator 4070 and liveness level 2. cwInit's result is
        // kept for resetDetection rather than checked here.
        sdk = CloudwalkSDK.getInstance();
        // 设置接入方标识
        sdk.setOperator(4070);
        sdk.cwSetLivessLevel(2);
        // 初始化，成功返回0
        initResult = sdk.cwInit(LiveActivity.this, LivenessConfig.licenseKey);
        //注册回调函数
        sdk.cwFaceInfoCallback(this);
        sdk.cwLivessInfoCallback(this);
    }

    /**
     * Repeats the sound setup from onCreate: a one-stream pool, the intro started once sample 1
     * loads, and soundIds set to null if an asset fails.
     */
    private void loadSounds() {
        soundIds = new HashMap<String, Integer>();
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
            public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (1 == sampleId) {
                    soundLoaded = true;
                    startPrompt();
                }
            }
        });
        try {
            soundIds.put("main", loadAsset("LiveSound/cloudwalk_main.mp3"));
            soundIds.put("good", loadAsset("LiveSound/cloudwalk_good.mp3"));
            soundIds.put("mouth_open", loadAsset("LiveSound/cloudwalk_live_mouth.mp3"));
            soundIds.put("head_up", loadAsset("LiveSound/cloudwalk_live_top.mp3"));
            soundIds.put("head_down", loadAsset("LiveSound/cloudwalk_live_down.mp3"));
            soundIds.put("head_left", loadAsset("LiveSound/cloudwalk_live_left.mp3"));
            soundIds.put("head_right", loadAsset("LiveSound/cloudwalk_live_right.mp3"));
            soundIds.put("eye_blink", loadAsset("LiveSound/cloudwalk_live_eye.mp3"));
        } catch (IOException e) {
            e.printStackTrace();
            soundIds = null;
        }
    }

    /**
     * A back press reports a user cancel the same way as the cancel button and finishes, and the
     * key still goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            JSONObject returnData = new JSONObject();
            try {
                returnData.put("data", "");
                returnData.put("errcode", "-2");
                returnData.put("errmsg", "用户取消操作");
            } catch (JSONException e) {
                e.printStackTrace();
                returnData = null;
            }
            LivenessConfig.callback.onResult(returnData);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Repeats the view wiring from onCreate, but finds a front camera by scanning
     * Camera.getCameraInfo on API 9 and later. Without a front camera, or below API 9, the back
     * camera is used.
     */
    private void bindViews() {
        rootView.findViewWithTag("BACK").setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                JSONObject returnData = new JSONObject();
                try {
                    returnData.put("data", "");
                    returnData.put("errcode", "-2");
                    returnData.put("errmsg", "用户取消操作");
                } catch (JSONException e) {
                    e.printStackTrace();
                    returnData = null;
                }
                LivenessConfig.callback.onResult(returnData);
                finish();
            }
        });
        this.viewPager = (GuideViewPager) rootView.findViewWithTag("VIEW_PAGER");
        this.previewView = (PreviewView) rootView.findViewWithTag("PREVIEW");
        this.previewView.setOrientation(orientation);
        //过滤前后摄像头
        boolean cameraFlag = false;
        //查找前置摄像头
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int Number = Camera.getNumberOfCameras();
            int i = 0;
            while (i < Number) {
                Camera.CameraInfo info = new CameraInfo();
                Camera.getCameraInfo(i, info);
                if (CameraInfo.CAMERA_FACING_FRONT == info.facing) {
                    cameraFlag = true;
                    break;
                }
                i++;
            }
        }

        if (cameraFlag) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            previewView.setCameraFacing(cameraFacing);
        } else {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            previewView.setCameraFacing(cameraFacing);
        }
        rootView.findViewWithTag("TOP_IV");
        rootView.findViewWithTag("BOTTOM_RL");
        this.progressBar = (CircleProgressBar) rootView.findViewWithTag("FACE_STEP_PROCESS");
    }

    /** 初始化活体检测步骤 */
    private void setupStepViews() {
        /* -- 随机选取步骤；若候选中含转头类和眨眼/张嘴类动作，则选出的步骤须各含其一 -- */
        if (1 < LivenessConfig.stepCount && LivenessConfig.stepCount <= 4) {
            // For 2 to 4 steps, the list is reshuffled until the chosen prefix holds a head turn
            // (1000 or 1001) and an eye or mouth action (1004 or 1005), or whichever of the two
            // the candidates offer. For example, with candidates [1000, 1001, 1004, 1005] and 2
            // steps, a prefix [1000, 1001] is rejected and [1001, 1004] is kept.
            boolean headFrontStep =
                    LivenessConfig.steps.contains(1000) || LivenessConfig.steps.contains(1001) ? true
                            : false;
            boolean eyeBlinkAndMouthOpen =
                    LivenessConfig.steps.contains(1005) || LivenessConfig.steps.contains(1004) ? true
                            : false;
            if (headFrontStep && eyeBlinkAndMouthOpen) {
                boolean isOK = false;
                while (!isOK) {
                    Collections.shuffle(LivenessConfig.steps);
                    // subList is a view over the shuffled config list, so stepOrder shares its
                    // storage, and a stepCount above the list size throws
                    // IndexOutOfBoundsException.
                    stepOrder = LivenessConfig.steps.subList(0, LivenessConfig.stepCount);
                    isOK = ((stepOrder.contains(1000) || stepOrder.contains(1001)) && (stepOrder.contains(1005)
                            || stepOrder.contains(1004))) ? true : false;
                }
            } else if (headFrontStep) {
                boolean isOK = false;
                while (!isOK) {
                    Collections.shuffle(LivenessConfig.steps);
                    stepOrder = LivenessConfig.steps.subList(0, LivenessConfig.stepCount);
                    isOK = ((stepOrder.contains(1000) || stepOrder.contains(1001))) ? true : false;
                }
            } else if (eyeBlinkAndMouthOpen) {
                boolean isOK = false;
                while (!isOK) {
                    Collections.shuffle(LivenessConfig.steps);
                    stepOrder = LivenessConfig.steps.subList(0, LivenessConfig.stepCount);
                    isOK = ((stepOrder.contains(1005) || stepOrder.contains(1004))) ? true : false;
                }
            } else {
                Collections.shuffle(LivenessConfig.steps);
                stepOrder = LivenessConfig.steps.subList(0, LivenessConfig.stepCount);
            }
        } else {
            // Outside 2 to 4, one plain shuffle is taken with no mix required, e.g. a single step
            // may be any candidate.
            Collections.shuffle(LivenessConfig.steps);
            stepOrder = LivenessConfig.steps.subList(0, LivenessConfig.stepCount);
        }
        LayoutInflater inflater = this.getLayoutInflater();
        inflater = LayoutInflater.from(this);
        stepViews = new ArrayList<View>();
        //add first page
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics m = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(m);
        // Step images are 80% of 40% of the display width, e.g. a width of 1080 gives 432 and then
        // 345 px.
        int h = (int) (m.widthPixels * 0.4);

        Context context = LiveActivity.this;
        RelativeLayout stepItemTopRL = new RelativeLayout(context);
        RelativeLayout.LayoutParams _stepItemTopRLParam_ = new RelativeLayout.LayoutParams(-1, -2);
        stepItemTopRL.setLayoutParams(_stepItemTopRLParam_);
        // The intro page has a transparent background, while the action pages below are white.
        stepItemTopRL.setBackgroundColor(Color.argb(000, 000, 000, 000));
        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams llParam = new RelativeLayout.LayoutParams(-2, -2);
        llParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll.setLayoutParams(llParam);
        ImageView iv2 = new ImageView(context);
        // The FACE_STEP_TIP text on this page is where detectInfo writes its positioning hints.
        iv2.setTag("FACE_START");
        LinearLayout.LayoutParams iv2Param = new LinearLayout.LayoutParams((int) (h * 0.8), (int) (h * 0.8));
        iv2.setBackground(LiveLayoutFactory.loadAssetDrawable(context, "LiveImage/live_start.png"));
        iv2.setLayoutParams(iv2Param);
        ll.addView(iv2);
        TextView tv2 = new TextView(context);
        tv2.setTag("FACE_STEP_TIP");
        LinearLayout.LayoutParams llp1Param = new LinearLayout.LayoutParams(-2, -2);
        llp1Param.setMargins(0, DensityUtil.dpToPx(context, 6), 0, 0);
        llp1Param.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
        tv2.setLayoutParams(llp1Param);
        tv2.setGravity(Gravity.CENTER);
        tv2.setText("请按图示将人脸放入取景框中");
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv2.setTextColor(0xFF999999);
        ll.addView(tv2);
        stepItemTopRL.addView(ll);

        // The intro becomes page 0. Like every page, it also raises completedSteps through
        // addStepView.
        addStepView(stepItemTopRL);
        //add step pages
        for (int i = 0, l = stepOrder.size(); i < l; i++) {
            // Each chosen step gets a white page with a neutral head image and empty text, which
            // showStepAnimation fills when that step is reached.
            Context context2 = LiveActivity.this;
            WindowManager wm2 = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics m2 = new DisplayMetrics();
            wm2.getDefaultDisplay().getMetrics(m2);
            int h2 = (int) (m2.widthPixels * 0.4);
            RelativeLayout stepItemRL = new RelativeLayout(context2);
            RelativeLayout.LayoutParams _stepItemRLParam_ = new RelativeLayout.LayoutParams(-1, -2);
            stepItemRL.setLayoutParams(_stepItemRLParam_);
            stepItemRL.setBackgroundColor(Color.WHITE);
            LinearLayout ll3 = new LinearLayout(context2);
            RelativeLayout.LayoutParams ll3Param = new RelativeLayout.LayoutParams(-2, -2);
            ll3Param.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll3.setLayoutParams(ll3Param);
            ll3.setGravity(Gravity.CENTER);
            ll3.setOrientation(LinearLayout.VERTICAL);
            ImageView iv3 = new ImageView(context2);
            iv3.setTag("FACE_STEP");
            iv3.setLayoutParams(new LinearLayout.LayoutParams((int) (h2 * 0.8), (int) (h2 * 0.8)));
            iv3.setBackground(LiveLayoutFactory.loadAssetDrawable(context2, "LiveImage/head.png"));
            ll3.addView(iv3);
            TextView tv3 = new TextView(context2);
            tv3.setTag("FACE_STEP_TIP");
            LinearLayout.LayoutParams tv3Param = new LinearLayout.LayoutParams(-2, -2);
            tv3Param.setMargins(0, DensityUtil.dpToPx(context2, 6), 0, 0);
            tv3.setLayoutParams(tv3Param);
            tv3.setGravity(Gravity.CENTER);
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv3.setTextColor(0xFF999999);
            ll3.addView(tv3);
            stepItemRL.addView(ll3);
            addStepView(stepItemRL);
        }
        // The page list is fixed from here, and page k belongs to stepOrder[k-1].
        pagerAdapter = new StepPagerAdapter(stepViews);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Serves the prebuilt pages. instantiateItem attaches a page and returns that same view as its
     * key, destroyItem detaches it, and isViewFromObject matches the two by identity.
     */
    final class StepPagerAdapter extends PagerAdapter {
        private List<View> views;
        private LiveActivity activity;

        public StepPagerAdapter(List<View> views) {
            this.views = views;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override public final int getCount() {
            return views.size();
        }

        @Override public final boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Applies the same step selection as at the start of setupStepViews, without building any
     * pages.
     */
    private static void shuffleSteps() {
        if (1 < LivenessConfig.stepCount && LivenessConfig.stepCount <= 4) {
            boolean headFrontStep =
                    LivenessConfig.steps.contains(1000) || LivenessConfig.steps.contains(1001) ? true
                            : false;
            boolean eyeBlinkAndMouthOpen =
                    LivenessConfig.steps.contains(1005) || LivenessConfig.steps.contains(1004) ? true
                            : false;
            if (headFrontStep && eyeBlinkAndMouthOpen) {
                boolean isOK = false;
                while (!isOK) {
                    Collections.shuffle(LivenessConfig.steps);
                    stepOrder = LivenessConfig.steps.subList(0, LivenessConfig.stepCount);
                    isOK = ((stepOrder.contains(1000) || stepOrder.contains(1001)) && (stepOrder.contains(1005)
                            || stepOrder.contains(1004))) ? true : false;
                }
            } else if (headFrontStep) {
                boolean isOK = false;
                while (!isOK) {
                    Collections.shuffle(LivenessConfig.steps);
                    stepOrder = LivenessConfig.steps.subList(0, LivenessConfig.stepCount);
                    isOK = ((stepOrder.contains(1000) || stepOrder.contains(1001))) ? true : false;
                }
            } else if (eyeBlinkAndMouthOpen) {
                boolean isOK = false;
                while (!isOK) {
                    Collections.shuffle(LivenessConfig.steps);
                    stepOrder = LivenessConfig.steps.subList(0, LivenessConfig.stepCount);
                    isOK = ((stepOrder.contains(1005) || stepOrder.contains(1004))) ? true : false;
                }
            } else {
                Collections.shuffle(LivenessConfig.steps);
                stepOrder = LivenessConfig.steps.subList(0, LivenessConfig.stepCount);
            }
        } else {
            Collections.shuffle(LivenessConfig.steps);
            stepOrder = LivenessConfig.steps.subList(0, LivenessConfig.stepCount);
        }
    }

    /**
     * Applies the same SDK setup as onCreate without registering callbacks, which
     * registerCallbacks does separately.
     */
    private void initSdk() {
        sdk = CloudwalkSDK.getInstance();
        //设置接入方标识
        sdk.setOperator(4070);
        sdk.cwSetLivessLevel(2);
        // 初始化，成功返回0
        initResult = sdk.cwInit(LiveActivity.this, LivenessConfig.licenseKey);
    }

    private void registerCallbacks() {
        //注册回调函数
        sdk.cwFaceInfoCallback(this);
        sdk.cwLivessInfoCallback(this);
    }

    /**
     * Plays the intro sample only when a reset is pending and the sound has loaded, so whichever
     * of the two happens last triggers it. MSG_STEP_READY follows three seconds later and lets the
     * actions begin.
     */
    final void startPrompt() {
        if (!promptPending || !soundLoaded) return;
        promptPending = false;
        streamId = soundPool.play(1, 1, 1, 0, 0, 1);
        handler.sendEmptyMessageDelayed(MSG_STEP_READY, 3000);
    }

    /**
     * Loads one asset into the pool at priority 1 and returns its sample ID, closing the
     * descriptor even if load throws. Loading is asynchronous, so playing the ID only works after
     * its load completes.
     */
    private int loadAsset(String path) throws IOException {
        AssetFileDescriptor afd = getAssets().openFd(path);
        try {
            return soundPool.load(afd, 1);
        } finally {
            afd.close();
        }
    }

    /**
     * The listener is removed before release and the field is cleared, so a repeated call does
     * nothing.
     */
    private void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.setOnLoadCompleteListener(null);
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * completedSteps counts pages, the intro included, so 3 chosen actions make it 4. currentStep
     * reaching that value means every action has passed.
     */
    private void addStepView(View step) {
        stepViews.add(step);
        completedSteps += 1;
    }

    /**
     * Copies the SDK's best-face images and info into static LivenessConfig fields.
     * finishWithVerifyResult then passes oriBestFace on to the result holder.
     */
    private void fetchBestFaces() {
        LivenessConfig.clipedBestFace = sdk.cwGetClipedBestFace();
        LivenessConfig.oriBestFace = sdk.cwGetOriBestFace();
        LivenessConfig.nextFace = sdk.cwGetNextFace();
        LivenessConfig.bestInfo = sdk.cwGetBestInfo();
        LivenessConfig.nextInfo = sdk.cwGetNextInfo();
    }

    private void clearBestFace() {
        //清除最优图
        sdk.cwClearBestFace();
    }

    /** 人脸验证及验证结果提示 */
    private void finishWithVerifyResult() {
        // A return of 0 from cwVerifyBestImg counts as verified.
        verified = (this.sdk.cwVerifyBestImg() == 0);

        // With no result holder, the 618 success text or the 6 failure text is shown and the
        // activity stays open.
        // Otherwise the holder gets the original best face with the verdict, and the activity
        // finishes.
        if (LivenessConfig.resultHolder == null) {
            this.handler.obtainMessage(MSG_RESULT, verified ? 618 : 6).sendToTarget();
            return;
        }
        LivenessConfig.resultHolder.notifyResult(LivenessConfig.oriBestFace, verified);
        finish();
    }

    /**
     * Clears every pending message and runnable first, countdown ticks and polls included, so
     * nothing advances behind the dialog. After that it shows at most one dialog until
     * resetDetection clears tipShown, and none while the activity is stopped.
     */
    private void showResultTip(int result) {
        this.handler.removeCallbacksAndMessages(null);
        if (this.tipShown || this.stopped) return;
        this.tipShown = true;

        String alertMessage = null;
        // Codes not listed, such as ones passed on from OnActionNotStandard, fall to the default
        // retry text, which 702 and 704 share.
        switch (result) {
        case 5:
            alertMessage = "验证成功,感谢您的配合!";
            break;
        case 6:
            alertMessage = "抱歉,人脸验证失败!";
            break;
        case 7:
            alertMessage = "网络连接失败,请检查网络后再试!";
            break;
        case 8:
            alertMessage = "检测失败,获取最佳人脸失败";
            break;
        case 618:
            alertMessage = "检测成功,感谢您的配合!";
            break;
        case 700:
            alertMessage = "没有检测到人脸";
            break;
        case 701:
            alertMessage = "多张人脸!";
            break;
        case 702:
            alertMessage = "检测失败,请正对屏幕、调整光线并按提示完成相应的动作!";
            break;
        case 703:
            alertMessage = "检测超时,请在规定的时间内做出相应的动作";
            break;
        case 704:
            alertMessage = "检测失败,请正对屏幕、调整光线并按提示完成相应的动作!";
            break;
        case 720:
            alertMessage = "初始化失败,授权码无效!";
            break;
        default:
            alertMessage = "检测失败,请正对屏幕、调整光线并按提示完成相应的动作!";
        }

        // Retry calls onResume directly, which resets the run to the intro and resumes the
        // preview. Cancel reports errcode -2 like the cancel button.
        TipDialog alonePasswordDialog =
                new TipDialog(LiveActivity.this, "提示", alertMessage, "重新检测", "取消", true,
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                onResume();
                            }
                        }, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        JSONObject returnData = new JSONObject();
                        try {
                            returnData.put("data", "");
                            returnData.put("errcode", "-2");
                            returnData.put("errmsg", "用户取消操作");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            returnData = null;
                        }
                        LivenessConfig.callback.onResult(returnData);
                        finish();
                    }
                });
        alonePasswordDialog.show();
    }

    /**
     * Returns the same text that showResultTip picks for each result code, with the same default.
     */
    @NonNull private static String getResultMessage(int result) {
        String alertMessage;
        switch (result) {
        case 5:
            alertMessage = "验证成功,感谢您的配合!";
            break;
        case 6:
            alertMessage = "抱歉,人脸验证失败!";
            break;
        case 7:
            alertMessage = "网络连接失败,请检查网络后再试!";
            break;
        case 8:
            alertMessage = "检测失败,获取最佳人脸失败";
            break;
        case 618:
            alertMessage = "检测成功,感谢您的配合!";
            break;
        case 700:
            alertMessage = "没有检测到人脸";
            break;
        case 701:
            alertMessage = "多张人脸!";
            break;
        case 702:
            alertMessage = "检测失败,请正对屏幕、调整光线并按提示完成相应的动作!";
            break;
        case 703:
            alertMessage = "检测超时,请在规定的时间内做出相应的动作";
            break;
        case 704:
            alertMessage = "检测失败,请正对屏幕、调整光线并按提示完成相应的动作!";
            break;
        case 720:
            alertMessage = "初始化失败,授权码无效!";
            break;
        default:
            alertMessage = "检测失败,请正对屏幕、调整光线并按提示完成相应的动作!";
        }
        return alertMessage;
    }

    /**
     * Schedules the move into currentStep, which the caller has already raised. At step 1 it shows
     * the first action page after 250 ms and prompts after 500 ms. When currentStep reaches
     * completedSteps, it plays the success sound and finishes after 500 ms. Otherwise it plays the
     * success sound, shows the next page at 500 ms and prompts at 1000 ms. With 2 actions,
     * completedSteps is 3 and the finish runs when currentStep becomes 3.
     */
    private void advanceStep() {
        int delay;
        if (currentStep == 1) {
            delay = 500;
            handler.sendEmptyMessageDelayed(MSG_SHOW_STEP, 250);
        } else {
            if (completedSteps == currentStep) {
                // Setting verified here also makes OnActionNotStandard ignore late complaints once
                // the last action has passed.
                this.verified = true;
                if (soundPool != null) streamId = soundPool.play(soundIds.get("good"), 1, 1, 0, 0, 1);
                delay = 500;
            } else {
                if (soundPool != null) streamId = soundPool.play(soundIds.get("good"), 1, 1, 0, 0, 1);
                delay = 1000;

                handler.sendEmptyMessageDelayed(MSG_SHOW_STEP, 500);
            }
        }
        handler.sendEmptyMessageDelayed(MSG_NEXT_STEP, delay);
    }

    /**
     * Brings the run back to the intro. Queued work is cleared first so that the MSG_STEP_READY
     * posted by startPrompt below survives. It also re-arms the intro, drops stored best faces,
     * returns the pager to page 0 and hides the ring.
     */
    private void resetDetection() {
        handler.removeCallbacksAndMessages(null);
        promptPending = true;
        LivenessConfig.clipedBestFace = LivenessConfig.oriBestFace = null;
        verified = false;
        // If the sounds have not loaded yet, this does nothing and the load listener starts the
        // intro later.
        startPrompt();
        tipShown = false;
        synchronized (LiveActivity.class) {
            currentStep = 0;
        }
        viewPager.setCurrentItem(currentStep);
        progressBar.setVisibility(View.GONE);
        // Cleared after startPrompt on purpose: the ready message it posted arrives three seconds
        // later and sets the flag again.
        stepReady = false;
        // Only after a successful cwInit is the SDK put into live-detect mode at stage 1.
        // Otherwise result 720 goes to the dialog.
        if (initResult == 0) {
            // 设置工作模式
            sdk.setWorkType(CloudwalkSDK.DetectType.LIVE_DETECT);
            sdk.setStageflag(1);
        } else this.handler.obtainMessage(MSG_RESULT, 720).sendToTarget();
    }

    /**
     * stopped is cleared before the reset so that results and dialogs are accepted again.
     */
    @Override protected void onResume() {
        super.onResume();
        stopped = false;
        resetDetection();
        previewView.resume();
    }

    @Override protected void onRestart() {
        super.onRestart();
    }

    /**
     * Pending work is cleared before the SDK is destroyed and the pool released, so no queued step
     * can reach either of them afterwards.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
        sdk.cwDestory();
        releaseSoundPool();
    }

    /**
     * Pauses the preview, cancels the countdown, marks the activity stopped and clears queued
     * work, so no step, timeout or dialog proceeds while it is hidden. onResume then starts over
     * from the intro.
     */
    @Override protected void onStop() {
        super.onStop();
        previewView.pause();
        cancelCountdown();
        stopped = true;
        this.handler.removeCallbacksAndMessages(null);
        soundPool.stop(streamId);
    }

    /**
     * Plays the voice prompt for an action code, then after 100 ms starts the countdown and the
     * SDK check for that same code. Codes not listed play nothing and start no check.
     */
    private void playPrompt(final int step) {
        //播放音频
        switch (step) {
        case 1000:
            streamId = soundPool.play(soundIds.get("head_left"), 1, 1, 0, 0, 1);
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    LiveActivity.this.startCountdown(LivenessConfig.countdownSeconds);
                    sdk.cwStartLivess(step);
                }
            }, 100);
            break;
        case 1001:
            streamId = soundPool.play(soundIds.get("head_right"), 1, 1, 0, 0, 1);
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    LiveActivity.this.startCountdown(LivenessConfig.countdownSeconds);
                    sdk.cwStartLivess(step);
                }
            }, 100);
            break;
        case 1005:
            streamId = soundPool.play(soundIds.get("mouth_open"), 1, 1, 0, 0, 1);
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    LiveActivity.this.startCountdown(LivenessConfig.countdownSeconds);
                    sdk.cwStartLivess(step);
                }
            }, 100);
            break;
        case 1004:
            streamId = soundPool.play(soundIds.get("eye_blink"), 1, 1, 0, 0, 1);
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    LiveActivity.this.startCountdown(LivenessConfig.countdownSeconds);
                    sdk.cwStartLivess(step);
                }
            }, 100);
            break;
        default:
            break;
        }
    }

    /**
     * Fills the page at currentStep with a two-frame animation that alternates a neutral head and
     * the action, one second each, and sets the instruction text. It also resets the ring to
     * countdownSeconds and scrolls the pager to that page.
     */
    private void showStepAnimation(int step) {
        /** 各步骤引导动画 **/
        View view = stepViews.get(currentStep);
        stepTip = (TextView) view.findViewWithTag("FACE_STEP_TIP");
        stepImage = (ImageView) view.findViewWithTag("FACE_STEP");

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(LivenessConfig.countdownSeconds);
        progressBar.setProgress(LivenessConfig.countdownSeconds);

        switch (step) {
        case 1000:
            AnimationDrawable anim = new AnimationDrawable();
            anim.addFrame(LiveLayoutFactory.loadAssetDrawable(this, "LiveImage/head.png"), 1000);
            anim.addFrame(LiveLayoutFactory.loadAssetDrawable(this, "LiveImage/head_left.png"), 1000);
            stepImage.setBackground(anim);
            stepTip.setText("向左缓慢转头");
            anim.start();
            break;
        case 1001:
            AnimationDrawable anim2 = new AnimationDrawable();
            anim2.addFrame(LiveLayoutFactory.loadAssetDrawable(this, "LiveImage/head.png"), 1000);
            anim2.addFrame(LiveLayoutFactory.loadAssetDrawable(this, "LiveImage/head_right.png"), 1000);
            stepImage.setBackground(anim2);
            stepTip.setText("向右缓慢转头");
            anim2.start();
            break;
        case 1005:
            AnimationDrawable anim3 = new AnimationDrawable();
            anim3.addFrame(LiveLayoutFactory.loadAssetDrawable(this, "LiveImage/head.png"), 1000);
            anim3.addFrame(LiveLayoutFactory.loadAssetDrawable(this, "LiveImage/head_mouth.png"), 1000);
            stepImage.setBackground(anim3);
            stepTip.setText("张嘴");
            anim3.start();
            break;
        case 1004:
            AnimationDrawable anim4 = new AnimationDrawable();
            anim4.addFrame(LiveLayoutFactory.loadAssetDrawable(this, "LiveImage/head.png"), 1000);
            anim4.addFrame(LiveLayoutFactory.loadAssetDrawable(this, "LiveImage/head_eye.png"), 1000);
            stepImage.setBackground(anim4);
            stepTip.setText("眨眼");
            anim4.start();

            break;
        default:
            break;
        }
        viewPager.setCurrentItem(currentStep, true);
    }

    /**
     * 人脸信息回调函数，此处不做处理。
     *
     * @param infos 单个或多个人脸框信息 {@link FaceInfo}
     * @param faceCount 识别到人脸框个数
     */
    @SuppressWarnings("UnusedParameters")
    public void detectFaceInfo(FaceInfo[] infos, int faceCount) {
    }

    /**
     * 活体检测结果回调函数。通过时进入下一步骤。
     *
     * @param code 活体检测结果响应码
     * @param bestImages 目标最优图
     */
    public void detectLivess(int code, byte[] bestImages) {
        // The check is stopped and the countdown cancelled before the stopped and tipShown test,
        // so even an ignored result ends the timer.
        sdk.cwStopLivess();
        cancelCountdown();
        if (this.tipShown || this.stopped) return;
        // Codes 600 to 605 all count as a passed action, and any other code changes no step here.
        switch (code) {
        case 600:
            // currentStep is changed under a lock on the class, as detectReady and resetDetection
            // also do.
            synchronized (LiveActivity.class) {
                currentStep += 1;
            }
            advanceStep();
            break;
        case 601:
            synchronized (LiveActivity.class) {
                currentStep += 1;
            }
            advanceStep();
            break;
        case 602:
            synchronized (LiveActivity.class) {
                currentStep += 1;
            }
            advanceStep();
            break;
        case 603:
            synchronized (LiveActivity.class) {
                currentStep += 1;
            }
            advanceStep();
            break;
        case 604:
            synchronized (LiveActivity.class) {
                currentStep += 1;
            }
            advanceStep();
            break;
        case 605:
            synchronized (LiveActivity.class) {
                currentStep += 1;
            }
            advanceStep();
            break;
        default:
            break;
        }
    }

    /**
     * Time of the last hint shown by detectInfo, 0 until the first hint is shown.
     */
    long lastTipTime = 0L;

    /**
     * 人脸提示信息回调，在首页显示如何正确配合的提示，每秒最多更新一次。
     */
    public void detectInfo(final int errCode) {
        // Hints are written on the UI thread, only to the intro page and only while currentStep is
        // 0.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                long now;
                // Code 0 is skipped until some other hint has appeared, so the default intro text
                // stays until then.
                if (errCode == 0 && lastTipTime == 0) return;
                // Hints change at most once per second. For example, codes 2 at 0 ms and 3 at 600
                // ms show only the come-closer text.
                if ((now = System.currentTimeMillis()) - lastTipTime > 1000) {
                    lastTipTime = now;
                    TextView stepTipTV;
                    if (currentStep == 0 && stepViews != null && stepViews.get(0) != null &&
                            (stepTipTV = (TextView) stepViews.get(0).findViewWithTag("FACE_STEP_TIP")) !=
                                    null) switch (errCode) {
                    case 0:
                        stepTipTV.setText("请按图示将人脸放入取景框中");
                        break;
                    case 2:
                        stepTipTV.setText("请再近一点");
                        break;
                    case 3:
                        stepTipTV.setText("请再远一点");
                        break;
                    case 4:
                        stepTipTV.setText("请正对屏幕");
                        break;
                    case 5:
                        stepTipTV.setText("请不要晃动");
                        break;
                    case 6:
                        stepTipTV.setText("请正对屏幕,确保光线充足");
                        break;
                    case 7:
                        stepTipTV.setText("请调整光线,避开强光");
                        break;
                    case 8:
                        stepTipTV.setText("请按图示将人脸放入取景框中");
                        break;
                    case 15:
                        stepTipTV.setText("请勿遮挡人脸");
                        break;
                    case 20002:
                        stepTipTV.setText("没有检测到人脸");
                        break;
                    case 20007:
                        stepTipTV.setText("初始化失败,授权码无效!");
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }

    /**
     * Takes currentStep from 0 to 1 and stops the SDK check. The actions start at once if the
     * intro wait is over, and otherwise MSG_POLL retries every 400 ms.
     */
    public void detectReady() {
        synchronized (LiveActivity.class) {
            currentStep++;
        }
        this.sdk.cwStopLivess();
        if (stepReady) advanceStep();
        else handler.sendEmptyMessageDelayed(MSG_POLL, 400);
    }


    public void detectFinished() {

    }

    /**
     * 用户未按指定方式配合时的回调，停止检测并提示重新检测。
     *
     * @param code 响应码
     */
    public void OnActionNotStandard(int code) {
        // Acts only after the readiness stage and before the last action has passed. It then stops
        // the SDK check and shows the retry dialog for the given code.
        if (currentStep != 0) {
            if (!verified) {
                if (sdk != null) {
                    sdk.cwStopLivess();
                    sdk.cwResetLivenessTarget();
                }
                //显示重新检测对话框
                handler.obtainMessage(MSG_RESULT, code).sendToTarget();
            }
        }
    }

    /**
     * A fresh task is created for each action, and its first tick runs at once on the handler.
     */
    private void startCountdown(int seconds) {
        countdownTask = new CountdownTask(seconds, this);
        handler.postDelayed(countdownTask, 0);
    }

    private void cancelCountdown() {
        // Only deactivates the task; any tick already queued on the handler returns without
        // effect.
        if (this.countdownTask != null) this.countdownTask.deactivate(false);
    }

}
