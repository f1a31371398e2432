/*
 * Builds a full-screen barcode scanner entirely in code: a camera preview, a viewfinder overlay, a
 * translucent title bar with a cancel button, and a hint text. The camera opens once the preview
 * surface exists, either from onResume or from surfaceCreated, and onPause stops decoding and
 * closes the camera again. Decoded results arrive in handleDecode, where the USE_FLAG extra
 * chooses how the text is parsed. A usable value is returned with result code 302 under
 * SIGN_JOB_ID; bad content or a camera failure shows a dialog and returns 303 with an error code;
 * cancel returns 800.
 */
package cn.org.bjca.signet.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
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

import cn.org.bjca.signet.helper.bean.ActiveCodeImageBean;
import cn.org.bjca.signet.helper.bean.QRImageBean;
import cn.org.bjca.signet.helper.utils.DialogUtils;
import cn.org.bjca.signet.helper.utils.JSONUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.IScanResult;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class QRScanActivity extends Activity implements SurfaceHolder.Callback, IScanResult {
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Only ever set to null here, so the handler is always built with null formats and a null
	 * character set.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/**
	 * Taken from the FLAG_EXIT extra; when true, the back key returns result 800 just like the
	 * cancel button.
	 */
	private boolean flagExit = false;

	/**
	 * Taken from the USE_FLAG extra; handleDecode calls equalsIgnoreCase on it, so the starting
	 * intent must supply it.
	 */
	private String useFlag = null;

	private SurfaceView surfaceView = null;

	private FrameLayout qrScanLayout = null;

	private static final int svId = 1;

	private static final int vfinderViewId = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View qrScanView = createView();
		setContentView(qrScanView);
		useFlag = getIntent().getStringExtra("USE_FLAG");
		flagExit = getIntent().getBooleanExtra("FLAG_EXIT", false);

		// Must run before any CameraManager.get() call in onResume, initCamera or onPause.
		CameraManager.init(getApplication());
		inactivityTimer = new InactivityTimer(this);
	}

	/**
	 * Children are stacked in the order they are added: preview, viewfinder drawn over it, title
	 * bar at the top, then a tip layer covering the whole window.
	 */
	private View createView() {
		qrScanLayout = new FrameLayout(this);
		qrScanLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		/***************** SurfaceView start ****************/
		surfaceView = new SurfaceView(this);
		FrameLayout.LayoutParams svLayoutParam = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		surfaceView.setId(svId);
		qrScanLayout.addView(surfaceView, svLayoutParam);
		/***************** SurfaceView end ****************/
		/***************** ViewfinderView start ****************/
		viewfinderView = new ViewfinderView(this, null);
		viewfinderView.setId(vfinderViewId);
		qrScanLayout.addView(viewfinderView, svLayoutParam);
		/***************** ViewfinderView end ****************/

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int titleWidth = wm.getDefaultDisplay().getWidth();
		// The title bar is 8% of the display height, e.g. 153 px on a 1920 px tall screen.
		int titleHeight = (int) (wm.getDefaultDisplay().getHeight() * 0.08);
		/***************** title start ****************/
		// 标题布局
		FrameLayout titleAreaLayout = new FrameLayout(this);
		// 标题布局-半透明
		titleAreaLayout.setBackgroundColor(0x99000000);

		LinearLayout backArea = new LinearLayout(this);
		backArea.setOrientation(LinearLayout.HORIZONTAL);
		backArea.setGravity(Gravity.CENTER);
		// leftPadding and backButton
		TextView txvNull = new TextView(this);
		// A 4% spacer plus the 10% back button fill the 14% back area, e.g. 43 + 108 = 151 px on a
		// 1080 px wide screen.
		backArea.addView(txvNull, new LinearLayout.LayoutParams(
				(int) (titleWidth * 0.04), titleHeight));
		// backButton
		TextView txvBack = new TextView(this);
		txvBack.setText("取消");
		txvBack.setTextColor(Color.WHITE);
		txvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txvBack.setGravity(Gravity.CENTER);
		txvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 800 tells the caller the scan was cancelled.
				setResult(800);
				finish();
			}
		});
		backArea.addView(txvBack, new LinearLayout.LayoutParams(
				(int) (titleWidth * 0.10), titleHeight));
		titleAreaLayout.addView(backArea, new LinearLayout.LayoutParams(
				(int) (titleWidth * 0.14), titleHeight));

		// 标题文本区域
		LinearLayout titleTxtArea = new LinearLayout(this);
		titleTxtArea.setOrientation(LinearLayout.HORIZONTAL);
		titleTxtArea.setGravity(Gravity.CENTER);

		TextView txvTitle = new TextView(this);
		txvTitle.setText("扫描二维码");
		txvTitle.setTextColor(Color.WHITE);
		txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		txvTitle.setGravity(Gravity.CENTER);

		titleTxtArea.addView(txvTitle, new LinearLayout.LayoutParams(
				titleWidth, titleHeight));
		// Spans the full width over the back area, so the title stays centred on the screen.
		titleAreaLayout.addView(titleTxtArea, new FrameLayout.LayoutParams(
				titleWidth, titleHeight));

		qrScanLayout.addView(titleAreaLayout, new FrameLayout.LayoutParams(
				titleWidth, titleHeight));
		/***************** title end ****************/

		/***************** tip start ****************/
		// 说明
		LinearLayout tipLayout = new LinearLayout(this);
		tipLayout.setOrientation(LinearLayout.VERTICAL);
		tipLayout.setGravity(Gravity.CENTER);
		int winWidth = wm.getDefaultDisplay().getWidth();
		int winHeight = wm.getDefaultDisplay().getHeight();

		TextView txvNullTwo = new TextView(this);
		// This empty 40% spacer pushes the hint into the lower 60% of the window, where it is
		// centred.
		tipLayout.addView(
				txvNullTwo,
				new LinearLayout.LayoutParams(winWidth, (int) (winHeight * 0.4)));
		TextView txvTip = new TextView(this);

		txvTip.setText("请将二维码放入框内");
		txvTip.setTextColor(Color.WHITE);
		txvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txvTip.setGravity(Gravity.CENTER);

		tipLayout.addView(txvTip, new LinearLayout.LayoutParams(winWidth,
				(int) (winHeight * 0.6)));
		qrScanLayout.addView(tipLayout, new FrameLayout.LayoutParams(winWidth,
				winHeight));
		/***************** tip end ****************/

		return qrScanLayout;
	}

	/**
	 * Called with each decoded code. It resets the inactivity timer and beeps first, then builds
	 * resultString according to useFlag. Any other flag leaves resultString empty, so the dialog
	 * shows the default "Error" message.
	 */
	@Override
	public void handleDecode(Result result, Bitmap barcode) {

		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = "";
		String qrErrMsg = "Error";
		if (useFlag.equalsIgnoreCase("SCAN_SIGNJOBID")) {
			QRImageBean bean = null;
			bean = JSONUtils.JSON2Object(result.getText(), QRImageBean.class);
			if (bean!= null) {
				// If the token is empty, qrErrMsg keeps "Error" and the dialog branch below runs.
				resultString = bean.getSigntoken();
			} else {
				qrErrMsg = "无效的二维码\n请确认后重新扫描";
			}
		}

		if (useFlag.equalsIgnoreCase("SCAN_ACTIVECODE")) {
			ActiveCodeImageBean bean = JSONUtils.JSON2Object(
					result.getText(), ActiveCodeImageBean.class);
			if (bean != null) {
				// The parsed bean only checks that the JSON is valid; the raw text is what gets
				// returned.
				resultString = result.getText();
			} else {
				qrErrMsg = "无效的二维码\n请确认后重新扫描";
			}
		}

		try {

			if (!StringUtils.isEmpty(resultString)) {

				Intent qrIntent = new Intent();
				// Both modes use the SIGN_JOB_ID key, even for an activation code.
				qrIntent.putExtra("SIGN_JOB_ID", resultString);
				setResult(302, qrIntent);
				finish();
			} else {
				DialogUtils.showMsg(this, "提示", qrErrMsg, "确定",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((LinearLayout) ((LinearLayout) v.getParent()).getParent())
										.setVisibility(View.INVISIBLE);
								Intent intent = new Intent();
								// E0007 marks unusable QR content; showCameraErr uses E0008 for
								// camera failures.
								intent.putExtra("QR_ERR_TYPEQR_ERR_TYPE",
										"E0007");
								setResult(303, intent);
								finish();
							}
						});
			}
		} catch (Exception e) {
			DialogUtils.showMsg(this, "提示", "无效的二维码\n请确认后重新扫描", "确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((LinearLayout) ((LinearLayout) v.getParent()).getParent())
									.setVisibility(View.INVISIBLE);
							Intent intent = new Intent();
							intent.putExtra("QR_ERR_TYPEQR_ERR_TYPE", "E0007");
							setResult(303, intent);
							finish();
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// The surface outlives a pause, so on return the camera can open at once; otherwise
		// surfaceCreated opens it later.
		if (hasSurface) {
			try {
				initCamera(surfaceHolder);
			} catch (Exception e) {
				// Clearing the flag on failure stops the next onResume from retrying directly.
				hasSurface = false;
				showCameraErr();
				return;
			}
		} else {
			surfaceHolder.addCallback(this);

		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn the beep off; vibration stays enabled either way.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	private void showCameraErr() {
		String title = "提示";
		String msg = "摄像头不可用,请在设置中开启摄像头权限\n";
		String posBtnMsg = "关闭";

		View.OnClickListener posListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LinearLayout) ((LinearLayout) v.getParent()).getParent())
						.setVisibility(View.INVISIBLE);
				Intent intent = new Intent();
				intent.putExtra("QR_ERR_TYPEQR_ERR_TYPE", "E0008");
				setResult(303, intent);
				finish();
			}
		};
		DialogUtils.showMsg(this, title, msg, posBtnMsg, posListener);
	}

	protected void onPause() {
		super.onPause();
		// The decode thread is stopped before the camera driver is closed. Nulling the handler
		// makes initCamera create a new one on the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Turns any openDriver failure into a plain Exception so that both callers show the camera
	 * error dialog. Reuses the existing handler if there is one.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (Exception e) {
			throw new Exception();
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a repeated callback opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			try {
				initCamera(holder);
			} catch (Exception e) {
				showCameraErr();
			}

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this, the next onResume waits for surfaceCreated instead of opening the camera.
		hasSurface = false;

	}

	/**
	 * The decoding code posts results through this handler; it returns null while the activity is
	 * paused.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * Creates the player only once, and only when the beep is enabled. If prepare fails, the
	 * player is released and left null, so playBeepSoundAndVibrate skips the sound.
	 */
	private void initBeepSound() {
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
			} catch (Exception ee) {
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
			// Rewinding lets the next successful scan play the beep from the start.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Back with flagExit returns 800. Plain back finishes without setting a result, so the caller
	 * gets the default cancelled result. All other keys get the normal handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && flagExit) {
			setResult(800);
			finish();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
