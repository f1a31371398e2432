/*
 * Hosts the seal-image UI and reports every outcome to the static baseCallBack, which
 * SealBaseCallBack sets before starting the activity. onCreate reads the request code from the
 * extras built by SetSealCallBack. Code 1 checks the camera permission and then starts
 * CaptureSignActivity; its result returns through onActivityResult. Code 2 loads the bundled
 * signSetting.html page into the WebView and can first push an existing image into it. The page
 * calls transmit through the "signet" JavaScript namespace. Each result path builds a SealResult,
 * hands it to baseCallBack and finishes the activity.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.org.bjca.signet.component.seal.bean.SealResult;
import cn.org.bjca.signet.component.seal.callback.SealBaseCallBack;
import cn.org.bjca.signet.component.seal.consts.SetSignImgConst;
import cn.org.bjca.signet.component.seal.interfaces.ISealWebView;
import cn.org.bjca.signet.component.seal.utils.AndroidUtil;
import cn.org.bjca.signet.component.seal.utils.StringUtil;
import cn.org.bjca.signet.component.seal.view.DynamicLayout;

public class SignetSealApiActivity extends Activity implements ISealWebView,SetSignImgConst {

	/**
	 * Name under which the page's JavaScript reaches transmit; it must match the object name the
	 * page calls.
	 */
	private final String namespace = "signet";
	private WebView contentWebView;
	/**
	 * Static, so it holds only the most recently launched callback; every result path dereferences
	 * it, so it must be set before the activity starts.
	 */
	public static SealBaseCallBack baseCallBack;
	private ViewGroup vg;
	
	private Bundle inBundle;
	private int requestCode;
	private String imgSrc;
	private String distinguishContent;
	private int originalColor;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vg = new DynamicLayout(this);
		setContentView(vg);
		// initView must run before initWebView, because it assigns contentWebView from the
		// children of the DynamicLayout.
		initView(vg);
		AndroidUtil.initWebView(contentWebView);
		contentWebView.addJavascriptInterface(this, namespace);
		inBundle = getIntent().getExtras();
		requestCode = inBundle.getInt("BUNDLE_REQ_CODE");
		// 1: capture a new image, 2: edit an existing image, 4: distinguish an image
		switch (requestCode) {
		case 1:
			capSignImageCheckPermission();
			break;
		case 2:
			imgSrc = inBundle.getString("BUNDLE_IMG_SRC");
			if (!StringUtil.isEmpty(imgSrc)) {
				// The client is installed before loadSignPage, so onPageFinished sees the first
				// load of the setting page and passes imgSrc, wrapped in single quotes, to
				// revertScreenCallBack.
				contentWebView.setWebViewClient(new WebViewClient(){
					@Override
					public void onPageFinished(WebView view, String url) {
						if (url.equalsIgnoreCase("file:///android_asset/SignImgPages/signSetting.html")) {
							contentWebView.loadUrl("javascript:revertScreenCallBack('"+imgSrc+"')");
						}
					}
				});
			}
			// The page is loaded whether or not an image was supplied; without one the page starts
			// empty.
			loadSignPage();
			break;
		case 4:
			// Request code 4 only stores the image and distinguish content; nothing is shown or
			// loaded for it here.
			imgSrc = inBundle.getString("BUNDLE_IMG_SRC");
			distinguishContent = inBundle.getString("BUNDLE_DISTINGUISH_CONTENET");
			break;
		default:
			break;
		}
	}
	 
	private void capSignImageCheckPermission() {
		// Runtime permission checks exist from API 23; below that, the camera permission is
		// granted at install, so capture starts directly.
		if (Build.VERSION.SDK_INT >= 23) {
	        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
	            // 0x100 identifies this request in onRequestPermissionsResult and
	            // onActivityResult.
	            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},0x100);
	            return ;
	        }
	        capSignImage();
		}else {
			capSignImage();
		}
	}
	 
	 private void capSignImage () {
		 Intent intent = new Intent();
		 intent.setClass(this, CaptureSignActivity.class);
		 // Request code 17 is matched in onActivityResult to read the capture result.
		 startActivityForResult(intent, 17);
	 }
	 
	 @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if( requestCode == 0x100 ) {
			// An empty grantResults array, as when the request is interrupted, counts as a denial.
			if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
				capSignImage();
			} else {
				exceptionBack("no camera permission");
			}
		}
	 }
	 
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == 0x100 ) {
	        // Rechecks the permission itself instead of trusting resultCode, then starts capture
	        // or reports the failure.
	        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
        		exceptionBack("no camera permission");
	        }else{
		        capSignImage();
	        }
		}
		// capture result: 18 = image returned, 19 = user cancelled, otherwise an error
		if (requestCode == 17) {
			// Result code 18 carries the image in BUNDLE_KEY_SIGN_IMAGE, and 19 means the user
			// cancelled; any other code is an error.
			if (resultCode == 18) {
				successBack(data.getStringExtra("BUNDLE_KEY_SIGN_IMAGE"));
			}else if (resultCode == 19){
				userCancelBack();
			}else{
				// data may be null on the error path; the message then becomes "异常 : null".
				final String msg = data == null ? null : data.getStringExtra("BUNDLE_KEY_EXCEPTION_MSG");
				userCancelException(msg);
			}
		}
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press reports a cancel and finishes; super still handles the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			userCancelBack();	
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reports error code 0x12200000 with an empty image source and the given message appended to
	 * the prefix.
	 */
	private void userCancelException(String msg) {
		SealResult sealResult = new SealResult();
		sealResult.setSignImageSrc("");
		sealResult.setErrCode("0x12200000");
		sealResult.setErrMsg("异常 : " + msg);
		baseCallBack.onSignetResult(sealResult);
		finish();
	}


	private void successBack(String imgSrc) {
		SealResult sealResult = new SealResult();
		sealResult.setSignImageSrc(imgSrc);
		sealResult.setErrCode("0x00000000");
		sealResult.setErrMsg("成功");
		baseCallBack.onSignetResult(sealResult);
		finish();
	}

	private void userCancelBack() {
		SealResult sealResult = new SealResult();
		sealResult.setSignImageSrc("");
		sealResult.setErrCode("0x11000001");
		sealResult.setErrMsg("用户取消操作");
		baseCallBack.onSignetResult(sealResult);
		finish();
	}
	
	/**
	 * Reports 0x12200000 with a fixed camera-permission text and leaves the image source unset.
	 */
	private void exceptionBack(String msg) {
		SealResult sealResult = new SealResult();
		sealResult.setErrCode("0x12200000");
		sealResult.setErrMsg("为正确使用功能,请开启相机权限");
		baseCallBack.onSignetResult(sealResult);
		finish();
	}
	
	private void loadSignPage() {
		// Posting queues the load on the view's message queue, so it runs after onCreate returns
		// rather than during it.
		contentWebView.post(new Runnable() {
			
			@Override
			public void run() {
				contentWebView.loadUrl("file:///android_asset/SignImgPages/signSetting.html");
			}
		});
	}
	
	/**
	 * Only direct children are scanned; if several are WebViews, the last one wins, and if none
	 * is, contentWebView stays null.
	 */
	private void initView(ViewGroup vg){
		if (vg != null) {
			for (int i = 0; i < vg.getChildCount(); i++) {
				View v = vg.getChildAt(i);
				if (v instanceof WebView) {
					contentWebView = (WebView) v;
				}
			}
		}
	}

	/**
	 * The page calls this from WebView JavaScript; function names are compared case-insensitively,
	 * and unknown names are ignored.
	 */
	@JavascriptInterface
	@Override
	public void transmit(String namespace, String function, String jsonObject) {
		if (function.equalsIgnoreCase("updatepersonalseal")) {
			SealResult sealResult = new SealResult();
			// Strips the data-URL prefix so that only the base64 payload is reported; replaceAll
			// treats the prefix as a regex, whose characters here are all literal.
			sealResult.setSignImageSrc(jsonObject.replaceAll("data:image/png;base64,", ""));
			sealResult.setErrCode("0x00000000");
			sealResult.setErrMsg("成功");
			baseCallBack.onSignetResult(sealResult);
			finish();
		}else if (function.equalsIgnoreCase("showToast")) {
			Toast.makeText(SignetSealApiActivity.this, jsonObject, Toast.LENGTH_LONG).show();
		}else if (function.equalsIgnoreCase("userCancel")) {
			userCancelBack();
		}
	}
	
}
