/*
 * Hosts the seal flow on screen. It builds a layout that contains a WebView, exposes itself to
 * page script as "signet", and reads the request code from the launching intent's extras to choose
 * a path. Code 1 asks for the camera permission if needed and then starts CaptureSignActivity for
 * a result. Code 2 loads the bundled signSetting page and, when an image was passed, hands it to
 * the page's revertScreenCallBack once that page has loaded. Capture results, page messages, the
 * back key and a permission denial are each turned into a SealResult. That result goes to the
 * static currentRequest, which SealRequest sets before launching, and then the activity finishes.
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

import org.json.JSONObject;

import cn.org.bjca.signet.component.core.bridge.JsBridgeCallback;
import cn.org.bjca.signet.component.core.view.ContentLayoutView;
import cn.org.bjca.signet.component.seal.request.SealRequest;
import cn.org.bjca.signet.component.seal.bean.SealResult;
import cn.org.bjca.signet.component.seal.callback.SealResultCallback;
import cn.org.bjca.signet.component.seal.utils.WebViewConfigurer;

@SuppressWarnings("ALL")
public class SignetSealApiActivity extends Activity implements JsBridgeCallback, SealResultCallback {

    /**
     * Package-visible so LoadSettingsPage can load into it. findWebView sets it, and it stays null
     * if the layout has no WebView child.
     */
    WebView webView;
    private Bundle bundle;
    private ViewGroup vg;
    /**
     * 当前请求
     **/
    public static SealRequest currentRequest = null;
    /**
     * 请求码
     **/
    private int requestCode;
    /**
     * 图片
     **/
    private String imageSrc = null;
    private String distinguishText;
    private int requestCode2;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.vg = new ContentLayoutView(this);
        setContentView(vg);

        // This must run before configure and addJavascriptInterface, because both of them use
        // webView.
        findWebView(vg);

        WebViewConfigurer.configure(webView);
        // Page script reaches transmit through the name "signet".
        webView.addJavascriptInterface(this, "signet");

        this.bundle = getIntent().getExtras();
        // Request code values come from SealCallbackRequest: 1 is a new capture, 2 edits an
        // existing image, and 4 carries an image plus text.
        requestCode = bundle.getInt("BUNDLE_REQ_CODE");
        switch (requestCode) {
            case 1:
                startCaptureWithPermission();
                break;
            case 2://revise a current img

                imageSrc = bundle
                        .getString("BUNDLE_IMG_SRC");


                if (imageSrc != null && !imageSrc.isEmpty()) {
                    // The client is installed before the page load is posted, so onPageFinished
                    // sees the settings page finish and ignores other URLs. JSONObject.quote
                    // escapes the image into a JavaScript string literal, so quotes or backslashes
                    // inside it cannot break the call.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            if (url.equalsIgnoreCase("file:///android_asset/SignImgPages/signSetting.html")) {
                                //这里执行你想调用的js函数
                                webView.loadUrl("javascript:revertScreenCallBack(" + JSONObject.quote(imageSrc) + ")");
                            }
                        }
                    });
                }

                // Posting queues the load on the view's message queue rather than loading it
                // during onCreate.
                webView.post(new LoadSettingsPage(this));
                break;

            case 4://revise dis identify img then reDis
                imageSrc = bundle
                        .getString("BUNDLE_IMG_SRC");
                bundle.getString("BUNDLE_DISTINGUISH_CONTENET");
                break;
            default:
                break;

        }

    }

    /**
     * On API 23 and above, the camera permission is requested at runtime with code 256, and
     * capture starts from onRequestPermissionsResult once it is granted. Older versions grant the
     * permission at install time, so capture starts at once.
     */
    private void startCaptureWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 256);
            } else {
                startCaptureActivity();
            }
        } else {
            startCaptureActivity();
        }
    }

    private void startCaptureActivity() {
        //qr scan
        Intent imgSrcIntent = new Intent();
        imgSrcIntent.setClass(this, CaptureSignActivity.class);
        startActivityForResult(imgSrcIntent, 0x11);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 256) {
            // An empty grantResults array, which Android returns when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivity();
            } else {
                onCameraPermissionDenied();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 256) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivity();
            } else {
                onCameraPermissionDenied();
            }
        }

        // 0x11 is the code startCaptureActivity used. 0x12 means success and 0x13 means cancel,
        // and any other result code, such as RESULT_CANCELED, is an error. In the error case data
        // may be null, so the message becomes the prefix followed by "null".
        if (requestCode == 0x11) {
            if (resultCode == 0x12) {
                //success
                String msg = data.getStringExtra("BUNDLE_KEY_SIGN_IMAGE");
                finishWithSuccess(msg);
            } else if (resultCode == 0x13) {
                //cancle
                onUserCancel();
            } else {
                //error
                String exMsg = data == null ? null : data
                        .getStringExtra("BUNDLE_KEY_EXCEPTION_MSG");
                finishWithError(exMsg);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press reports the cancel result first and then lets the default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            onUserCancel();

        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each finisher builds a SealResult, delivers it through currentRequest and then calls finish,
     * so one result reaches the request before the activity closes. For example, an exception text
     * "timeout" yields the error prefix followed by "timeout", with an empty image.
     */
    private void finishWithError(String exception) {
        SealResult rst = new SealResult();
        rst.setSignImageSrc("");
        rst.setErrCode("0x12200000");
        rst.setErrMsg("异常 : " + exception);
        currentRequest.onResult(rst);
        finish();
    }

    private void finishWithSuccess(String msg) {
        SealResult rst = new SealResult();
        rst.setSignImageSrc(msg);
        rst.setErrCode("0x00000000");
        rst.setErrMsg("成功");
        currentRequest.onResult(rst);
        finish();
    }

    private void onUserCancel() {
        SealResult rst = new SealResult();
        rst.setSignImageSrc("");
        rst.setErrCode("0x11000001");
        rst.setErrMsg("用户取消操作");
        currentRequest.onResult(rst);
        finish();
    }

    /**
     * Unlike the other finishers, this one sets no image source, so the result keeps whatever
     * default SealResult has.
     */
    private void onCameraPermissionDenied() {
        SealResult rst = new SealResult();
        rst.setErrCode("0x12200000");
        rst.setErrMsg("为正确使用功能,请开启相机权限");
        currentRequest.onResult(rst);
        finish();

    }


    private void reloadWebPage() {
        webView.post(new LoadSettingsPage(this));
    }

    /**
     * Scans only direct children. If several children are WebViews the last one wins, and a
     * WebView nested deeper is not found.
     */
    private void findWebView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = viewGroup.getChildAt(i);

                if (v instanceof WebView) {
                    webView = (WebView) v;
                }
            }
        }
    }

    /**
     * Called by page script on a JavaScript bridge thread, not the UI thread. data picks the
     * action, compared case-insensitively; tag is ignored, and unknown actions do nothing.
     */
    @Override
    @JavascriptInterface
    public void transmit(String tag, String data, String param) {
        if (data
                .equalsIgnoreCase("updatepersonalseal")) {
            // Removes every occurrence of the data-URL prefix so only base64 remains; for example
            // "data:image/png;base64,AAAA" becomes "AAAA". None of the prefix's characters are
            // regex metacharacters, so replaceAll matches it literally.
            param = param.replaceAll("data:image/png;base64,", "");
            SealResult rst = new SealResult();
            rst.setSignImageSrc(param);
            rst.setErrCode("0x00000000");
            rst.setErrMsg("成功");
            currentRequest.onResult(rst);
            finish();
        } else if (data
                .equalsIgnoreCase("showToast")) {
            Toast.makeText(this, param, Toast.LENGTH_LONG)
                    .show();
        } else if (data
                .equalsIgnoreCase("userCancel")) {
            onUserCancel();
        }
    }

    /**
     * Shared by onCreate and reloadWebPage to load the bundled settings page. It reads the
     * activity's webView at run time, so that field must already be set.
     */
    private static final class LoadSettingsPage implements Runnable {
        /** activity */
        private SignetSealApiActivity activity;

        /**
         * 构造函数
         * @param ssua
         */
        LoadSettingsPage(SignetSealApiActivity ssua) {
            activity = ssua;
        }

        @Override
        public final void run() {
            activity.webView.loadUrl("file:///android_asset/SignImgPages/signSetting.html");
        }

    }
}
