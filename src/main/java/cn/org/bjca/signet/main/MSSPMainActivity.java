/*
 * Hosts a WebView-based signing front end in an Activity. onCreate builds the layout, finds its
 * WebView and starts a network check task. reqProcess then reads the launching Intent's
 * requestCode and picks a flow: login signing, activation, old-user check, document signing, ID
 * capture, anonymous registration, or fingerprint setup and cancellation. Most flows wait for a
 * page whose URL contains preActive, then inject JavaScript or start another activity. The page
 * answers through transmit and child activities through onActivityResult; both share msspID,
 * appId, intentRequestCode and progressDialog.
 */
package cn.org.bjca.signet.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.org.bjca.signet.AnonymousUserType;
import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.IReqProcess;
import cn.org.bjca.signet.SignetConfig;
import cn.org.bjca.signet.core.SignDataUtil;
import cn.org.bjca.signet.core.Signet;
import cn.org.bjca.signet.helper.bean.ActiveCodeImageBean;
import cn.org.bjca.signet.helper.bean.LoginRegistResponse;
import cn.org.bjca.signet.helper.bean.ParamUser;
import cn.org.bjca.signet.helper.bean.RegWithUserAccountRequest;
import cn.org.bjca.signet.helper.bean.ScanActiveCodeBean;
import cn.org.bjca.signet.helper.bean.ScanSignCodeBean;
import cn.org.bjca.signet.helper.bean.UserGetSignDataResponse;
import cn.org.bjca.signet.helper.utils.AndroidUtils;
import cn.org.bjca.signet.helper.utils.DialogUtils;
import cn.org.bjca.signet.helper.utils.JSONUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;
import cn.org.bjca.signet.invoke.IWebView;
import cn.org.bjca.signet.invoke.SignetFactory;
import cn.org.bjca.signet.keyboard.KeyBoardUtils;
import cn.org.bjca.signet.task.GainOrgDataTask;
import cn.org.bjca.signet.task.NetCheckTask;
import cn.org.bjca.signet.task.SignDataTask;
import cn.org.bjca.signet.task.UploadIDPicTask;
import cn.org.bjca.signet.view.FingerCheckDialog;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * MSSP主界面
 */
@SuppressLint("NewApi")
public class MSSPMainActivity extends Activity implements IReqProcess, IWebView {

    /**
     * 特定应用的APP_ID，该应用登录后不走签名/结果返回流程
     */
    private static final String SPECIAL_APP_ID = "YOUR_APP_ID";

    /**
     * 内容页面对应WebView
     */
    private WebView contentWebView;

    /*
     * 启动APP传递过来的参数*/

    private String appId = null;

    /**
     * Sign job id from the SIGN_JOB_ID extra, read only when a request code was supplied. Requests
     * 1001 and 1002 require it to be non-empty. After auto-login it goes to GainOrgDataTask, and a
     * failed scan passes it to msspBack.
     */
    private String signJobId = null;

    /**
     * Request code from the launching Intent, -1 when absent. It selects the branch in reqProcess
     * and is written into the requestCode extra of the result Intents built here. It also steers
     * later callbacks: 1033 scans after login, 1010 rotates the screen and 1013 opens signature
     * capture.
     */
    private int intentRequestCode = -1;

    /**
     * Shared by several transmit branches. userRegiest, userActive and showProgressDialog create
     * it, and userRequestCert only retitles it, so it expects one of the first two to have run.
     * stopProgressDialog, setUserAutoLoginResponse and the cert-property branches close it.
     */
    private ProgressDialog progressDialog;

    /**
     * Copied into the FLAG_EXIT extra when QRScanActivity starts, so it must be set before qrScan
     * or scanActiveCode runs. Flows 1003, 1004/1008, 1005, 1010/1033 and 1013 set it to true.
     */
    private boolean flagExit = false;

    /**
     * Passed to GainOrgDataTask; no shown code assigns it, so it stays false.
     */
    private boolean noCertFlag = false;

    /**
     * Activation code from the ACTIVE_CODE extra, read only for request 1005. If it is empty, the
     * preActive handler fails the request through certFailResult; otherwise handleUserReg parses
     * it.
     */
    private String activeCode = null;

    /**
     * Created in onCreate. It supplies device info for outgoing requests and stores login
     * properties in setUserAutoLoginResponse.
     */
    private Signet isignet;

    /**
     * Account id from the mssp_id extra. It is appended to most DeviceStore keys: token, sign
     * image, fingerprint flag, IV and login certificate. setUserAutoLoginResponse declares a local
     * of the same name, so this field keeps the Intent's value.
     */
    private String msspID;

    /**
     * Document id, taken from DOCU_ID for request 1009 or from a scanned SignDocu code. After
     * auto-login a non-empty value takes priority over signJobId.
     */
    private String docuID;

    /**
     * Identity data from the USER_NAME, ID_CARD_NUMBER and ID_CARD_TYPE extras. Request 1007
     * validates it and sends it to the page.
     */
    private String name;

    private String idCardNumber;

    /**
     * A null type becomes an empty string before validation, and an empty type is sent to the page
     * as SF.
     */
    private String idCardType;

    /**
     * Root layout built in onCreate; initView scans only its direct children for the WebView.
     */
    private ViewGroup vg;

    /**
     * Fetched in checkPin, and only on API level 23 or above, where FingerprintManager exists.
     */
    private FingerprintManager fingerPrintmanager;

    private KeyStore mKeyStore;

    private Boolean bEncrypt;

    private KeyguardManager mKeyManager;

    /**
     * checkPin replaces this with the IV the AES/CBC cipher generates. The IV is also stored
     * base64-encoded under KEY_FINGER_IV plus msspID, because CBC decryption with the same key
     * needs the same IV.
     */
    byte[] myIV = new byte[1];

    private String fingerOperType;

    /**
     * Last successful fingerprint authentication. The PIN-error retry in transmit reopens the
     * number keyboard with it.
     */
    private FingerprintManager.AuthenticationResult fingerResult;

    /**
     * Cancellation handle for the running fingerprint scan; onDestroy cancels it so the sensor
     * request does not outlive the Activity.
     */
    private CancellationSignal fingerCancelSignal;


    /**
     * mssp main activity初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is built in code, then configuration and the signing core are initialised
        // before any flow reads URLs from SignetConfig.
        super.onCreate(savedInstanceState);

        // initView sets contentWebView only if a WebView is a direct child of this container.
        vg = new DynamicLayout(this);
        setContentView(vg);        //获取布局容器
        /**
         * 对于加载WebView的模板布局页面，可循环遍历到其中内嵌的WebView控件        *
         */
        initView(vg);
        // SignetConfig must be ready before reqProcess, because every flow reads its page URLs and
        // service URL from it.
        SignetConfig.init(this);
        SignDataUtil.initSignet(this);
        isignet = new Signet(this);
        // The task gets this Activity, which implements IReqProcess. No code in this class calls
        // reqProcess directly, so onCreate itself does not start a flow.
        NetCheckTask netTask = new NetCheckTask(this, this);
        netTask.execute(new Void[]{null});
    }

    /**
     * Scans direct children only, and if several are WebViews the last one wins. With none,
     * contentWebView stays null: onKeyDown tolerates that, but reqProcess requires a WebView.
     */
    private void initView(ViewGroup vg) {

        if (vg != null) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof WebView) {
                    contentWebView = (WebView) child;
                }
            }
        }
    }

    /**
     * 根据启动请求码处理请求
     */
    @Override
    public void reqProcess() {

        // Reads the launch parameters and dispatches on requestCode. The WebView and its signet
        // bridge are set up before the switch, so whichever flow runs, its page can reach
        // transmit.
        Intent appIntent = getIntent();
        intentRequestCode = appIntent.getIntExtra("requestCode", -1);

        // The activation code is only honoured for request 1005.
        if (intentRequestCode == 1005) {
            activeCode = appIntent.getStringExtra("ACTIVE_CODE");
        }

        // initWebView and the bridge are set up before any loadUrl. The bridge object is this
        // Activity, so page JavaScript calls transmit through the global name signet.
        AndroidUtils.initWebView(contentWebView, this);
        // 注册JS接口
        contentWebView.addJavascriptInterface(this, "signet");

        appId = appIntent.getStringExtra("APP_ID");

        // The app id is persisted so handleUserReg can read it back under KEY_APP_ID when it
        // builds an activation request.
        DeviceStore.setCipherInfo(MSSPMainActivity.this, "KEY_APP_ID", appId);

        msspID = appIntent.getStringExtra("mssp_id");

        name = appIntent.getStringExtra("USER_NAME");

        idCardType = appIntent.getStringExtra("ID_CARD_TYPE");

        idCardNumber = appIntent.getStringExtra("ID_CARD_NUMBER");

        // signJobId stays null when the Activity was started without a request code.
        if (intentRequestCode != -1) {
            signJobId = appIntent.getStringExtra("SIGN_JOB_ID");
        }

        // The token is looked up per account. Request 1004/1008 checks whether it exists to choose
        // between scanning and the old-user page.
        String token = DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_ACCESS_TOKEN" + msspID);

        // Most cases follow one pattern. They install a WebViewClient whose onPageFinished reacts
        // only to URLs containing preActive, then post a load of MSSP_ACTIVE_URL. Codes not listed
        // fall to default, and no page is loaded.
        switch (intentRequestCode) {

            // Login signing needs a local certificate and a non-empty sign job id. Without either,
            // a dialog shows the reason and the Activity finishes on confirm.
            case 1001:
            case 1002:

            {
                if (DeviceStore.localHasCert(msspID, MSSPMainActivity.this)) {
                    if (!StringUtils.isEmpty(signJobId)) {
                        contentWebView.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageFinished(WebView view, String url) {

                                // Only a preActive page triggers auto-login; other pages finishing
                                // in this WebView are ignored. History is cleared through a posted
                                // task first.
                                if (url.contains("preActive")) {
                                    contentWebView.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            contentWebView.clearHistory();
                                        }
                                    });

                                    // transmit handles the login response under
                                    // setUserAutoLoginResponse. It picks the next step from
                                    // docuID, signJobId and the request code.
                                    AndroidUtils.autoLogin(isignet, contentWebView, msspID, appId);
                                }
                            }

                            // SSL errors go to AndroidUtils.initSSL with the handler, so whether
                            // the load proceeds depends on that call.
                            @SuppressLint("NewApi")
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                AndroidUtils.initSSL(MSSPMainActivity.this, contentWebView, handler, error);
                            }
                        });

                        // Posting queues the load on the WebView's thread after this method
                        // returns; the client installed above is already in place.
                        contentWebView.post(new Runnable() {

                            @Override
                            public void run() {
                                contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                            }
                        });

                    } else {
                        // The listener hides the dialog's container, two parents above the button,
                        // and then finishes the Activity.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                                MSSPMainActivity.this.finish();
                            }
                        };
                        DialogUtils.showMsg(MSSPMainActivity.this, "提示", "非法请求", "确认", listener);
                    }
                } else {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                            MSSPMainActivity.this.finish();
                        }
                    };
                    DialogUtils.showMsg(MSSPMainActivity.this, "提示", "本地无证书", "确认", listener);
                }
            }
            break;

            // Activation by scanning: the main page loads and the scanner opens at once with
            // FLAG_EXIT true. The scan result arrives as request 304, and handleUserReg parses it.
            case 1003:
            {
                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                        contentWebView.clearHistory();
                    }
                });
                flagExit = true;
                scanActiveCode();
                //开启扫码

            }
            break;

            // With a stored token and a local certificate, the user goes straight to scanning a
            // sign code (request 301). Otherwise the old-user page loads and the service URL is
            // pushed to it.
            case 1004:
            case 1008: {
                if (!StringUtils.isEmpty(token) && DeviceStore.localHasCert(msspID, MSSPMainActivity.this)) {
                    contentWebView.post(new Runnable() {

                        @Override
                        public void run() {
                            contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                            contentWebView.clearHistory();
                        }
                    });
                    flagExit = true;
                    qrScan();
                } else {
                    final String oldUserUrl = SignetConfig.getSignetConfigInfo("MSSP_OLDUSER_URL");
                    contentWebView.post(new Runnable() {

                        @Override
                        public void run() {
                            contentWebView.loadUrl(oldUserUrl);
                            contentWebView.clearHistory();
                            final String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
                            // The nested post queues setServURL after loadUrl has been issued, so
                            // the script is sent only after the new load has started.
                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentWebView.loadUrl("javascript:setServURL('" + servURL + "')");
                                }
                            });
                        }
                    });
                }
            }
            break;

            // Activation with a code supplied by the caller; the code is checked only once the
            // preActive page has finished.
            case 1005:
            {
                contentWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        if (url.contains("preActive")) {
                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentWebView.clearHistory();
                                }
                            });

                            flagExit = true;
                            if (StringUtils.isEmpty(activeCode)) {
                                // Example: launching 1005 without ACTIVE_CODE reaches this line.
                                // certFailResult(1005) then sets resultCode E0006 and attaches the
                                // stored login certificate.
                                certFailResult(intentRequestCode);
                            } else {
                                final String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
                                contentWebView.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        contentWebView.loadUrl("javascript:setServURL('" + servURL + "')");
                                    }
                                });

                                // setServURL is queued with post while handleUserReg runs now.
                                // handleUserReg then queues its own setServURL and activation
                                // callback behind this one.
                                handleUserReg(activeCode);
                            }
                        }
                    }


                    @SuppressLint("NewApi")
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        AndroidUtils.initSSL(MSSPMainActivity.this, contentWebView, handler, error);
                    }
                });


                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                    }
                });
            }
            break;

            // Old-user check: name, ID type and number are validated before any page loads, and
            // invalid data finishes the Activity once the dialog is confirmed.
            case 1007:
            {
                // A missing type becomes an empty string so checkUserInfo never receives null; the
                // page later receives SF for it.
                if (idCardType == null) {
                    idCardType = "";
                }
                boolean valid = AndroidUtils.checkUserInfo(name, idCardType, idCardNumber);
                if (!valid) {
                    DialogUtils.showMsg(MSSPMainActivity.this, "提示", "身份信息有误", "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                            MSSPMainActivity.this.finish();
                        }
                    });
                    return;
                }
                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        contentWebView.clearHistory();
                    }
                });
                contentWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        if (url.contains("preActive")) {
                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentWebView.clearHistory();
                                }
                            });

                            final String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentWebView.loadUrl("javascript:setServURL('" + servURL + "')");
                                }
                            });


                            // The identity goes to checkOldUserCallBack as JSON, together with the
                            // device info, the SDK tag SIGNET_SDK2.0 and the app id. jsString
                            // escapes each value because it sits inside a single-quoted JavaScript
                            // literal.
                            ParamUser paramObj = new ParamUser();

                            if (StringUtils.isEmpty(idCardType)) {
                                paramObj.setCardType("SF");
                            } else {
                                paramObj.setCardType(idCardType);
                            }

                            paramObj.setName(name);
                            paramObj.setPaperid(idCardNumber);

                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentWebView.loadUrl("javascript:checkOldUserCallBack('" + jsString(JSONUtils.Object2JSON2(paramObj)) + "','" + jsString(JSONUtils.Object2JSON2(isignet.getDeviceInfo())) + "','" + "SIGNET_SDK2.0" + "','" + jsString(appId) + "')");
                                }
                            });
                        }
                    }

                    @SuppressLint("NewApi")
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        AndroidUtils.initSSL(MSSPMainActivity.this, contentWebView, handler, error);
                    }
                });

                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                    }
                });
            }
            break;

            // Document signing checks three things in order: a saved handwritten signature image,
            // a local certificate and a DOCU_ID. Each missing item shows its own dialog.
            case 1009:
            {
                docuID = getIntent().getStringExtra("DOCU_ID");
                // The signature image is stored per account; without it the case returns at once,
                // so no WebViewClient or page load is set up.
                String signImg = DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_SIGN_IMAGE" + msspID);
                if (StringUtils.isEmpty(signImg)) {
                    DialogUtils.showMsg(MSSPMainActivity.this, "提示", "请先设置手写签名", "确定", new View.OnClickListener() {

                        public void onClick(View view) {
                            ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                            MSSPMainActivity.this.finish();
                        }
                    });
                    return;
                }
                if (DeviceStore.localHasCert(msspID, MSSPMainActivity.this)) {
                    if (!StringUtils.isEmpty(docuID)) {
                        contentWebView.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageFinished(WebView view, String url) {

                                if (url.contains("preActive")) {
                                    contentWebView.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            contentWebView.clearHistory();
                                        }
                                    });

                                    AndroidUtils.autoLogin(isignet, contentWebView, msspID, appId);
                                }
                            }

                            @SuppressLint("NewApi")
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                AndroidUtils.initSSL(MSSPMainActivity.this, contentWebView, handler, error);
                            }
                        });

                        contentWebView.post(new Runnable() {

                            @Override
                            public void run() {
                                contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                            }
                        });

                    } else {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                                MSSPMainActivity.this.finish();
                            }
                        };
                        DialogUtils.showMsg(MSSPMainActivity.this, "提示", "非法请求", "确认", listener);
                    }
                } else {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                            MSSPMainActivity.this.finish();
                        }
                    };
                    DialogUtils.showMsg(MSSPMainActivity.this, "提示", "本地无证书,请先激活设备", "确认", listener);
                }
            }
            break;

            // Auto-login with no certificate check. After login, 1033 opens the sign-code scanner.
            // 1010 switches to landscape and hands the stored signature image to the page through
            // revertScreen.
            case 1033:
            case 1010:
            {
                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        contentWebView.clearHistory();
                    }
                });
                contentWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        if (url.contains("preActive")) {
                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentWebView.clearHistory();
                                }
                            });

                            flagExit = true;
                            AndroidUtils.autoLogin(isignet, contentWebView, msspID, appId);

                        }
                    }

                    @SuppressLint("NewApi")
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        AndroidUtils.initSSL(MSSPMainActivity.this, contentWebView, handler, error);
                    }
                });

                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                    }
                });
            }
            break;

            // Only loads the old-user page; no WebViewClient is installed here, so no preActive
            // handling is added.
            case 1011: {
                final String url = SignetConfig.getSignetConfigInfo("MSSP_OLDUSER_URL");
                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        contentWebView.loadUrl(url);
                    }
                });
            }

            break;

            // After the preActive page finishes, ID card capture starts under request 307, and
            // onActivityResult handles the outcome.
            case 1012:
            {
                contentWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        if (url.contains("preActive")) {
                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentWebView.clearHistory();

                                    Intent intent = new Intent();
                                    intent.setClass(MSSPMainActivity.this, CaptureIdCardActivity.class);
                                    // Result codes 308 and 309 from this capture are handled
                                    // together with request 314 in onActivityResult.
                                    startActivityForResult(intent, 307);
                                }
                            });

                            final String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentWebView.loadUrl("javascript:setServURL('" + servURL + "')");
                                }
                            });
                        }
                    }

                    @SuppressLint("NewApi")
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        AndroidUtils.initSSL(MSSPMainActivity.this, contentWebView, handler, error);
                    }
                });

                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                    }
                });
            }
            break;

            // Signature setup for an activated device. After auto-login, transmit starts
            // CaptureSignActivity under request 311.
            case 1013: {
                if (!DeviceStore.localHasCert(msspID, MSSPMainActivity.this)) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                            MSSPMainActivity.this.finish();
                        }
                    };
                    DialogUtils.showMsg(MSSPMainActivity.this, "提示", "本地无证书,请先激活设备", "确认", listener);
                } else {
                    contentWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, String url) {

                            if (url.contains("preActive")) {
                                contentWebView.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        contentWebView.clearHistory();
                                    }
                                });

                                flagExit = true;

                                AndroidUtils.autoLogin(isignet, contentWebView, msspID, appId);
                            }
                        }

                        @SuppressLint("NewApi")
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            AndroidUtils.initSSL(MSSPMainActivity.this, contentWebView, handler, error);
                        }
                    });

                    contentWebView.post(new Runnable() {

                        @Override
                        public void run() {
                            contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                        }
                    });
                }
            }
            break;

            // Like 1012, but the account id goes to the capture activity and the request code is
            // 314. When certFinishResult is given 1014, it adds the user's name, phone and ID
            // number.
            case 1014: {
                contentWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        if (url.contains("preActive")) {
                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentWebView.clearHistory();
                                    Intent intent = new Intent();
                                    intent.putExtra("KEY_MSSP_ID", msspID);
                                    intent.setClass(MSSPMainActivity.this, CaptureIdCardActivity.class);
                                    startActivityForResult(intent, 314);
                                }
                            });

                            final String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentWebView.loadUrl("javascript:setServURL('" + servURL + "')");
                                }
                            });

                        }
                    }

                    @SuppressLint("NewApi")
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        AndroidUtils.initSSL(MSSPMainActivity.this, contentWebView, handler, error);
                    }
                });

                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                    }
                });
            }
            break;

            // Anonymous registration: the user id and auth code come from the Intent. Once
            // preActive finishes, a RegWithUserAccountRequest goes to regWithUserCountCallBack
            // with SERVICE_URL plus m2/regwithuseraccount as the endpoint.
            case 1020:
                AnonymousUserType userType = (AnonymousUserType) appIntent.getSerializableExtra("ANONYMOUS_USER_TYPE");
                final String userID = appIntent.getStringExtra("ANONYMOUS_USER_ID");
                final String userAuthCode = appIntent.getStringExtra("ANONYMOUS_USER_AUTH_CODE");

                contentWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        if (url.contains("preActive")) {
                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {

                                    contentWebView.clearHistory();
                                    RegWithUserAccountRequest request  = new RegWithUserAccountRequest();
                                    request.setAuthCode(userAuthCode);
                                    request.setAppId(appId);
                                    // The account id is the only user-info entry, stored under the
                                    // key USER_ACCOUNT.
                                    Map<String,String> userInfoMap = new HashMap<>();
                                    userInfoMap.put("USER_ACCOUNT", userID);
                                    request.setUserInfo(userInfoMap);
                                    request.setDeviceInfo(isignet.getDeviceInfo());
                                    final String servUrl = SignetConfig.getSignetConfigInfo("SERVICE_URL") + "m2/regwithuseraccount";
                                    contentWebView.loadUrl("javascript:regWithUserCountCallBack('" + jsString(JSONUtils.Object2JSON2(request)) + "','" + servUrl + "')");
                                }
                            });
                        }

                    }

                    @SuppressLint("NewApi")
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        AndroidUtils.initSSL(MSSPMainActivity.this, contentWebView, handler, error);
                    }
                });

                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                    }
                });
                break;
            // Fingerprint setup needs a local certificate. On preActive the service URL is pushed,
            // and checkPin starts a scan that opens the PIN keyboard on success.
            case 1031:
                if (DeviceStore.localHasCert(msspID, MSSPMainActivity.this)) {
                    contentWebView.setWebViewClient(new WebViewClient() {

                        @SuppressLint("InlinedApi")
                        @Override
                        public void onPageFinished(WebView view, String url) {

                            if (url.contains("preActive")) {
                                final String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
                                contentWebView.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        contentWebView.loadUrl("javascript:setServURL('" + servURL + "')");
                                    }
                                });
                                checkPin("FingerSetCallBack");
                            }
                        }

                        @SuppressLint("NewApi")
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            AndroidUtils.initSSL(MSSPMainActivity.this, contentWebView, handler, error);
                        }
                    });

                    contentWebView.post(new Runnable() {

                        @Override
                        public void run() {
                            contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                        }
                    });

                } else {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                            MSSPMainActivity.this.finish();
                        }
                    };
                    DialogUtils.showMsg(MSSPMainActivity.this, "提示", "本地无证书,请先激活设备", "确认", listener);
                }
                break;
            // Fingerprint cancellation is allowed only when this account's stored bcheck_finger
            // flag is non-empty and not 0.
            case 1032:
                if (DeviceStore.localHasCert(msspID, MSSPMainActivity.this)) {
                    contentWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, String url) {

                            if (url.contains("preActive")) {
                                // setPinResult writes this flag as 1 on success or 0 otherwise,
                                // and cancelfinger writes 0. So an empty or 0 value stops the flow
                                // with a dialog.
                                if (StringUtils.isEmpty(DeviceStore.getCipherInfo(MSSPMainActivity.this, "bcheck_finger" + msspID)) || DeviceStore.getCipherInfo(MSSPMainActivity.this, "bcheck_finger" + msspID).equalsIgnoreCase("0")) {
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                                            MSSPMainActivity.this.finish();
                                        }
                                    };
                                    DialogUtils.showMsg(MSSPMainActivity.this, "提示", "本地未设置指纹,请先设置", "确认", listener);
                                    // This return leaves only onPageFinished; the Activity stays
                                    // open until the dialog is confirmed.
                                    return;
                                } else {
                                    final String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
                                    contentWebView.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            contentWebView.loadUrl("javascript:setServURL('" + servURL + "')");
                                        }
                                    });

                                    checkPin("FingerCancelCallBack");

                                }
                            }
                        }

                        @SuppressLint("NewApi")
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            AndroidUtils.initSSL(MSSPMainActivity.this, contentWebView, handler, error);
                        }
                    });

                    contentWebView.post(new Runnable() {

                        @Override
                        public void run() {
                            contentWebView.loadUrl(SignetConfig.getSignetConfigInfo("MSSP_ACTIVE_URL"));
                        }
                    });

                } else {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                            MSSPMainActivity.this.finish();
                        }
                    };
                    DialogUtils.showMsg(MSSPMainActivity.this, "提示", "本地无证书,请先激活设备", "确认", listener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a fingerprint scan bound to a keystore cipher. operType chooses what happens on
     * success: FingerSetCallBack opens the PIN keyboard, and FingerCancelCallBack clears the
     * stored result and notifies the page.
     */
    private void checkPin(String operType) {

        // FingerprintManager exists only from API 23 (M). Older devices get E0009, and the
        // Activity finishes once the dialog is confirmed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DialogUtils.showMsg(MSSPMainActivity.this, "提示", "设备不支持指纹", "确定", new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                    Intent intent = new Intent();
                    intent.putExtra("requestCode", intentRequestCode);
                    intent.putExtra("resultCode", "E0009");
                    intent.putExtra("resultMsg", "设备不支持指纹功能");
                    MSSPMainActivity.this.setResult(intentRequestCode, intent);
                    MSSPMainActivity.this.finish();
                    return;
                }
            });
        } else {

            fingerPrintmanager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            // If no sensor is detected, this method does nothing more and sets no result.
            if (fingerPrintmanager.isHardwareDetected()) {
                // A key is generated under the alias mytestkey before each scan and then read back
                // from the AndroidKeyStore.
                generateKey();
                SecretKey key;
                FingerprintManager.CryptoObject cryptoObject;
                try {
                    mKeyStore = KeyStore.getInstance("AndroidKeyStore");
                    mKeyStore.load(null);
                    key = (SecretKey) mKeyStore.getKey("mytestkey", null);
                    // AES/CBC/PKCS7 matches the block mode and padding the key spec allows.
                    // Initialising for encryption without parameters lets the provider pick a
                    // random IV, which getIV returns.
                    Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                    bEncrypt = true;
                    cipher.init(Cipher.ENCRYPT_MODE,
                            key);
                    myIV = cipher.getIV();
                    // The IV is stored per account, base64-encoded, since CBC decryption with this
                    // key needs the same IV.
                    DeviceStore.setCipherInfo(MSSPMainActivity.this, "KEY_FINGER_IV" + msspID, StringUtils.base64Encode(myIV));
                    // Wrapping the cipher lets authenticate unlock a key that was generated with
                    // user authentication required.
                    cryptoObject = new FingerprintManager.CryptoObject(cipher);
                } catch (Exception e) {
                    e.printStackTrace();
                    certFailResult(intentRequestCode);
                    return;
                }
                if (key == null) {
                    return;
                }
                final FingerCheckDialog.Builder builder = new FingerCheckDialog.Builder(this);

                final FingerCheckDialog fingerDialog = builder.create();


                DialogUtils.showFingerCheckDlg(MSSPMainActivity.this, builder);

                // The Handler binds to the current thread's looper and is also passed to
                // authenticate, so the callbacks are delivered through it. Codes -1 (error) and 0
                // (finger not recognised) show the failure dialog, and 1 (success) dismisses
                // fingerDialog.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case -1: {
                                DialogUtils.showFingerCheckFailDlg(MSSPMainActivity.this, builder);
                            }
                            break;
                            case 1: {
                                fingerDialog.dismiss();
                            }
                            break;
                            case 0: {
                                DialogUtils.showFingerCheckFailDlg(MSSPMainActivity.this, builder);
                            }
                            break;
                            default:
                                break;
                        }

                        super.handleMessage(msg);
                    }
                };
                fingerCancelSignal = new CancellationSignal();
                // Flags must be 0. The cancellation signal is kept in a field so onDestroy can
                // stop a scan that is still waiting.
                fingerPrintmanager.authenticate(cryptoObject, fingerCancelSignal, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(final int errMsgId,
                                                      final CharSequence errString) {

                        try {

                            Message message = new Message();
                            message.what = -1;
                            handler.sendMessage(message);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId,
                                                     final CharSequence helpString) {

                        // Help text is shown as a short toast without changing the dialog.
                        Toast.makeText(MSSPMainActivity.this, helpString, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            FingerprintManager.AuthenticationResult result) {

                        // Kept so a PIN retry from transmit can reopen the keyboard with the same
                        // authentication result.
                        fingerResult = result;

                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        // Setup path: the number keyboard opens with the authentication result,
                        // the account id and the tag checkPin.
                        if (operType.equalsIgnoreCase("FingerSetCallBack")) {
                            KeyBoardUtils.showNumKeyBoard(result, msspID, contentWebView, MSSPMainActivity.this, null, null, 0, "checkPin");
                        } else if (operType.equalsIgnoreCase("FingerCancelCallBack")) {
                            // Cancel path: the stored encrypted result is blanked and the page
                            // receives javascript:FingerCancelCallBack('0'), on the UI thread and
                            // then through the WebView's queue.
                            final String url = "javascript:" + operType + "('" + "0" + "')";
                            DeviceStore.setPlainInfo(MSSPMainActivity.this, "KEY_FINGER_ENC_RESULT" + msspID, "");
                            MSSPMainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    contentWebView.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            contentWebView.loadUrl(url);
                                        }
                                    });

                                }

                            });
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {

                        try {

                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, handler);


            }
            }
    }

    /***
     *    @功能:在AndroidKeyStore中生成指纹认证用的AES密钥
     */
    @SuppressLint("NewApi")
    private void generateKey() {

        // Creates an AES key under the alias mytestkey for encryption and decryption with CBC and
        // PKCS7 padding, usable only after user authentication. Failures are only logged, so a
        // missing key shows up later in checkPin's getKey or cipher init.
        Log.d("fingertest-key", "LocalAndroidKeyStore生成加密密钥...");
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES,
                            "AndroidKeyStore");
            mKeyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("mytestkey",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            // Requiring user authentication is what lets FingerprintManager.authenticate unlock
            // the cipher that checkPin wraps in a CryptoObject.
            builder.setUserAuthenticationRequired(true);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            keyGenerator.init(builder.build());
            keyGenerator.generateKey();

            Log.d("fingertest-key", "LocalAndroidKeyStore生成加密密钥成功");

        } catch (Exception e) {
            Log.d("fingertest-key", "LocalAndroidKeyStore生成加密密钥失败");
            e.printStackTrace();
        }
    }

    /**
     * Forces landscape when the requested orientation is portrait or unspecified. Then it passes
     * the stored signature image as a PNG data URI to the JavaScript function named by
     * REVERTSCREENCALLBACK in the config.
     */
    public void revertScreen() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Example: a stored value AAAA becomes data:image/png;base64,AAAA.
        final String signImg = "data:image/png;base64," + DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_SIGN_IMAGE" + msspID);
        final String REVERTSCREENCALLBACK = "REVERTSCREENCALLBACK";
        final String callBackJSFunc = SignetConfig.getSignetConfigInfo(REVERTSCREENCALLBACK);

        // This is called from transmit, which runs off the UI thread, so the script is moved to
        // the UI thread before it touches the WebView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        contentWebView.loadUrl("javascript:" + callBackJSFunc + "('" + signImg + "')");
                    }
                });

            }

        });
    }

    /**
     * Opens the scanner in sign-job mode under request 301. onActivityResult handles 302 (data),
     * 303 (error) and 800 (exit).
     */
    private void qrScan() {
        Intent qrIntent = new Intent();
        qrIntent.putExtra("USE_FLAG", "SCAN_SIGNJOBID");
        qrIntent.putExtra("FLAG_EXIT", flagExit);
        qrIntent.setClass(MSSPMainActivity.this, QRScanActivity.class);
        startActivityForResult(qrIntent, 301);
    }

    /**
     * Same scanner in activation-code mode under request 304; a 302 result goes back into
     * handleUserReg.
     */
    private void scanActiveCode() {
        Intent intent = new Intent();
        intent.putExtra("USE_FLAG", "SCAN_ACTIVECODE");
        intent.putExtra("FLAG_EXIT", flagExit);
        intent.setClass(MSSPMainActivity.this, QRScanActivity.class);
        startActivityForResult(intent, 304);
    }

    /**
     * Parses activation-code JSON, from a scan, an Intent or the page, and forwards it to the page
     * as an activation request.
     */
    private void handleUserReg(String activeCode) {
        ScanActiveCodeBean activeCodeBean = new ScanActiveCodeBean();
        ActiveCodeImageBean codeBean = new ActiveCodeImageBean();

        String operType = "";
        String codeVersion = "";
        String nowVersionStr = "2.0";
        // The code's version must have exactly two dot-separated parts with a major number no
        // greater than 2. Examples: 1.0 and 2.9 pass, while 3.0 or 2 show the parameter-error
        // dialog. A non-numeric part throws, and the catch shows the incorrect-code dialog.
        String[] nowVersionArray = nowVersionStr.split("\\.");
        try {
            ScanSignCodeBean qrBean = JSONUtils.JSON2Object(activeCode, ScanSignCodeBean.class);
            operType = qrBean.getOperType();
            codeVersion = qrBean.getVersion();
            String[] codeVersionArray = codeVersion.split("\\.");
            if (codeVersionArray.length != 2
                    || Integer.parseInt(codeVersionArray[0]) > Integer.parseInt(nowVersionArray[0])) {
                String qrErrMsg = "激活码参数错误";
                showScanErrDlg(qrErrMsg);
                return;
            }

            // Anonymous activation sends the code's data as the auth code, with empty user info,
            // straight to regWithUserCountCallBack; setServURL is not pushed on this path.
            if (operType.equalsIgnoreCase("ActiveAnonyUser")) {
                RegWithUserAccountRequest request = new RegWithUserAccountRequest();
                request.setAuthCode(qrBean.getData());
                request.setAppId(appId);
                request.setDeviceInfo(isignet.getDeviceInfo());
                request.setUserInfo(new HashMap<String, String>());
                final String servUrl = SignetConfig.getSignetConfigInfo("SERVICE_URL") + "m2/regwithuseraccount";
                contentWebView.loadUrl("javascript:regWithUserCountCallBack('" + jsString(JSONUtils.Object2JSON2(request)) + "','" + servUrl + "')");
                return;

            }

            // Any other operation type than ActiveUser is rejected with the parameter-error
            // dialog.
            if (!operType.equalsIgnoreCase("ActiveUser")) {
                String qrErrMsg = "激活码参数错误";
                showScanErrDlg(qrErrMsg);
                return;
            }
            // The auth code is the base64 of the whole JSON text as UTF-8 bytes, not just its data
            // field.
            codeBean.setAutCode(StringUtils.base64Encode(activeCode.getBytes("utf-8")));

            // The app id is read back from DeviceStore, where reqProcess stored the APP_ID extra.
            codeBean.setAppId(DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_APP_ID"));

        } catch (Exception e) {
            String qrErrMsg = "激活码不正确";
            showScanErrDlg(qrErrMsg);
            return;

        }

        // Device info travels next to the encoded code, and the bean is serialised once and reused
        // by the posted task.
        activeCodeBean.setQrCode(codeBean);
        activeCodeBean.setDevInfo(isignet.getDeviceInfo());
        final String activeCodeParam = JSONUtils.Object2JSON2(activeCodeBean);

        final String SCANACTIVECALLBACK = "SCANACTIVECALLBACK";
        final String jsFunc = SignetConfig.getSignetConfigInfo(SCANACTIVECALLBACK);

        final String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
        // Both scripts are posted, so setServURL runs before the activation callback, whose name
        // comes from SCANACTIVECALLBACK in the config.
        contentWebView.post(new Runnable() {

            @Override
            public void run() {
                contentWebView.loadUrl("javascript:setServURL('" + servURL + "')");
            }
        });

        contentWebView.post(new Runnable() {

            @Override
            public void run() {
                contentWebView.loadUrl("javascript:" + jsFunc + "('" + jsString(activeCodeParam) + "')");

            }
        });
    }

    /**
     * Sets a failure result and finishes. For 1005, E0006 is set only when the activation code is
     * empty, so a 1005 call with a code present carries no resultCode. Any other code gets E0004
     * and FAIL. The stored login certificate is attached unless requestCode is 1006.
     */
    public void certFailResult(int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("requestCode", intentRequestCode);

        if (requestCode == 1005) {
            if (StringUtils.isEmpty(activeCode)) {
                intent.putExtra("resultCode", "E0006");
                intent.putExtra("resultMsg", "参数不能为空");
            }

        } else {
            intent.putExtra("resultCode", "E0004");
            intent.putExtra("resultMsg", "FAIL");
        }


        if (requestCode != 1006) {
            intent.putExtra("cert", DeviceStore.getCipherInfo(MSSPMainActivity.this, "RSA_LOGIN_CERT" + msspID));
        }


        // setResult uses requestCode as the result code, while the requestCode extra holds
        // intentRequestCode. Every call in this class passes intentRequestCode, so the two match.
        setResult(requestCode, intent);
        finish();
    }

    /**
     * Success result: 0000 and SUCCESS, plus the stored KEY_MSSP_ID unless requestCode is 1006.
     * For 1014 it adds the user's name, mobile number and ID number; the mobile key is built from
     * the stored id, not the field.
     */
    public void certFinishResult(int requestCode) {
        Intent intent = new Intent();

        intent.putExtra("requestCode", intentRequestCode);
        intent.putExtra("resultCode", "0000");
        intent.putExtra("resultMsg", "SUCCESS");
        String msspIDString = DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_MSSP_ID");

        if (requestCode != 1006)
            intent.putExtra("msspID", msspIDString);

        if (requestCode == 1014) {
            intent.putExtra("userName", DeviceStore.getPlainInfo(MSSPMainActivity.this, "KEY_USER_NAME_INFO"));
            intent.putExtra("userPhoneNumber", DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_USER_MOBILE" + msspIDString));
            intent.putExtra("userIdCardNumber", DeviceStore.getPlainInfo(MSSPMainActivity.this, "KEY_USER_IDNUM_INFO"));
        }
        setResult(requestCode, intent);
        finish();
    }

    /**
     * JavaScript bridge entry, called from the page as signet.transmit on a thread other than the
     * UI thread. function is compared without regard to case against a fixed list. Most branches
     * return; names that match none of them end in SignetFactory.invoke on the UI thread.
     */
    @JavascriptInterface
    @Override
    public void transmit(final String spaceName, final String function, final String param) {

        // Retry reopens the PIN keyboard with the last fingerprint result. Back reports E0001
        // through msspBack when there is a request code; otherwise it only hides the dialog.
        if (function.equalsIgnoreCase("showPinVerifyError")) {

            final String title = "提示";
            final String msg = param;
            String posBtnMsg = "重试";
            View.OnClickListener posListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                    KeyBoardUtils.showNumKeyBoard(fingerResult, msspID, contentWebView, MSSPMainActivity.this, null, null, 0, "checkPin");

                }
            };

            String negBtnMsg = "返回";
            View.OnClickListener negListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    if (intentRequestCode != -1) {
                        ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);

                        CommonSigner signer = new CommonSigner(MSSPMainActivity.this);
                        String clientJobID = "";
                        String clientJobContent = "";
                        String signJobID = "";
                        String resultCode = "E0001";
                        signer.msspBack(clientJobID, clientJobContent, signJobID, resultCode, intentRequestCode);
                    } else {
                        ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                    }
                    return;
                }
            };
            DialogUtils.showMsg(MSSPMainActivity.this, title, msg, posBtnMsg, posListener, negBtnMsg, negListener);
            return;
        }

        // Clears the fingerprint flag and stored encrypted result for this account and returns
        // 0000. The message is put in errMsg, not resultMsg.
        if (function.equalsIgnoreCase("cancelfinger")) {

            Log.d("FingerFunc", "begin cancelfinger setting");

            DeviceStore.setCipherInfo(MSSPMainActivity.this, "bcheck_finger" + msspID, "0");

            DeviceStore.setCipherInfo(MSSPMainActivity.this, "KEY_FINGER_ENC_RESULT" + msspID, "");

            Intent intent = new Intent();

            intent.putExtra("requestCode", intentRequestCode);

            intent.putExtra("resultCode", "0000");

            intent.putExtra("errMsg", "指纹取消成功");


            MSSPMainActivity.this.setResult(intentRequestCode, intent);

            MSSPMainActivity.this.finish();

            return;
        }

        // A param of true enables fingerprint (flag 1) and returns 0000. Any other value, false
        // included, sets the flag to 0, blanks the stored result and returns E0004.
        if (function.equalsIgnoreCase("setPinResult")) {
            Log.d("FingerFunc", "begin setPinResult process param is " + param);

            if (param.equalsIgnoreCase("true")) {

                Log.d("FingerFunc", "set fingerchecker symbol is true");

                DeviceStore.setCipherInfo(MSSPMainActivity.this, "bcheck_finger" + msspID, "1");
            } else {
                Log.d("FingerFunc", "set fingerchecker symbol is false");

                DeviceStore.setCipherInfo(MSSPMainActivity.this, "bcheck_finger" + msspID, "0");

                DeviceStore.setCipherInfo(MSSPMainActivity.this, "KEY_FINGER_ENC_RESULT" + msspID, "");

            }

            Intent intent = new Intent();

            intent.putExtra("requestCode", intentRequestCode);

            intent.putExtra("resultCode", param.equalsIgnoreCase("true") ? "0000" : "E0004");

            intent.putExtra("errMsg", param.equalsIgnoreCase("true") ? "指纹设置成功" : "指纹设置失败");


            MSSPMainActivity.this.setResult(intentRequestCode, intent);

            MSSPMainActivity.this.finish();

            return;
        }
        // Starts the same ID capture as flow 1012, handled under request 307.
        if (function.equalsIgnoreCase("takePicture")) {
            Intent intent = new Intent();
            intent.setClass(MSSPMainActivity.this, CaptureIdCardActivity.class);
            startActivityForResult(intent, 307);
            return;
        }

        // The upload task receives the WebView, so it can report back to the page directly.
        if (function.equalsIgnoreCase("onSubmitIDInfo")) {
            UploadIDPicTask task = new UploadIDPicTask(MSSPMainActivity.this, contentWebView);
            task.execute(new Void[]{null});
            return;
        }

        // Wraps the page's data as an ActiveUser code of version 1.0, which passes handleUserReg's
        // version gate, and runs the normal activation path.
        if (function.equalsIgnoreCase("OnIdentifyUserInfo")) {
            ScanSignCodeBean bean = new ScanSignCodeBean();
            bean.setData(param);
            bean.setOperType("ActiveUser");
            bean.setVersion("1.0");
            handleUserReg(JSONUtils.Object2JSON2(bean));
            return;
        }

        // Asks for confirmation before returning to the registration page; the dialog gets the
        // WebView so it can act on the page.
        if (function.equalsIgnoreCase("backToRegister")) {
            AndroidUtils.showConfirmIDBackDlg(MSSPMainActivity.this, contentWebView);
            return;
        }

        // On retry the original param is sent back to saveSignImageInPage; cancel only hides the
        // dialog.
        if (function.equalsIgnoreCase("showUpdateSealError")) {

            final String title = "提示";
            final String msg = "网络不可用,签名更新失败";
            String posBtnMsg = "重试";
            View.OnClickListener posListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            contentWebView.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentWebView.loadUrl("javascript:saveSignImageInPage('" + param + "')");
                                }
                            });

                        }

                    });
                }
            };

            String negBtnMsg = "取消";
            View.OnClickListener negListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                    return;
                }
            };
            DialogUtils.showMsg(MSSPMainActivity.this, title, msg, posBtnMsg, posListener, negBtnMsg, negListener);

            return;
        }

        // Keeps only the base64 payload after the marker. For data:image/png;base64,AAAA, indexOf
        // gives 15 and the substring starts at 22, leaving AAAA. If the marker is missing, indexOf
        // is -1 and the first six characters are dropped. It then reports 0000 through
        // setSignBack.
        if (function.equalsIgnoreCase("setUserSignImage")) {
            int index = param.indexOf("base64,");
            String imgCode = param.substring(index + 7, param.length());
            DeviceStore.setCipherInfo(MSSPMainActivity.this, "KEY_SIGN_IMAGE" + msspID, imgCode);
            (new CommonSigner(MSSPMainActivity.this)).setSignBack("0000", intentRequestCode);
            return;
        }

        // For 1007, goes back in the WebView when possible; otherwise it sets KEY_NO_CERT_FLAG to
        // a single space and finishes. Other request codes set the flag and finish at once.
        if (function.equalsIgnoreCase("pageBack")) {
            if (intentRequestCode == 1007) {
                contentWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        if (contentWebView.canGoBack()) {
                            contentWebView.goBack();
                        } else {
                            DeviceStore.setPlainInfo(MSSPMainActivity.this, "KEY_NO_CERT_FLAG", " ");
                            MSSPMainActivity.this.finish();
                        }
                    }
                });
            } else {
                DeviceStore.setPlainInfo(MSSPMainActivity.this, "KEY_NO_CERT_FLAG", " ");
                this.finish();
            }

        }

        // Undoes the landscape switch made by revertScreen before finishing.
        if (function.equalsIgnoreCase("signSettingBack")) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            this.finish();
            return;

        }

        if (function.equalsIgnoreCase("finishActivity")) {
            this.finish();
            return;
        }

        // Clearing is posted because WebView methods must run on its own thread, while this method
        // runs on the bridge thread.
        if (function.equalsIgnoreCase("clearHistory")) {

            contentWebView.post(new Runnable() {

                @Override
                public void run() {
                    contentWebView.clearHistory();
                }
            });

            return;
        }

        if (function.equalsIgnoreCase("alertError")) {
            final String title = "提示";
            final String msg = param;
            String posBtnMsg = "关闭";
            View.OnClickListener posBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                    return;
                }
            };
            DialogUtils.showMsg(MSSPMainActivity.this, title, msg, posBtnMsg, posBtnListener);
            return;
        }

        // These two only open a non-cancelable progress dialog and then continue, so the same call
        // also reaches SignetFactory.invoke below.
        if (function.equalsIgnoreCase("userRegiest") || function.equalsIgnoreCase("userActive")) {
            progressDialog = DialogUtils.showProcessDialog(MSSPMainActivity.this, "正在申请证书,请稍侯...");
            progressDialog.setCancelable(false);
        }

        // Retitles the dialog opened by userRegiest or userActive, then also continues to
        // SignetFactory.invoke.
        if (function.equalsIgnoreCase("userRequestCert")) {
            progressDialog.setTitle("正在下载证书,请稍候...");
            progressDialog.setCancelable(false);
        }

        // Handshake: the page is answered with initMethodCallBack('1').
        if (function.equalsIgnoreCase("initMethod")) {

            contentWebView.post(new Runnable() {

                @Override
                public void run() {
                    contentWebView.loadUrl("javascript:initMethodCallBack('1')");
                }
            });

            return;
        }

        if (function.equalsIgnoreCase("showToast")) {
            Toast.makeText(MSSPMainActivity.this, param, Toast.LENGTH_SHORT).show();
            return;
        }

        if (function.equalsIgnoreCase("showProgressDialog")) {
            progressDialog = DialogUtils.showProcessDialog(MSSPMainActivity.this, "请稍候");
            return;
        }

        if (function.equalsIgnoreCase("stopProgressDialog")) {
            DialogUtils.closeProcessDialog(progressDialog);
            return;
        }

        // Closes the progress dialog, then stores the token, user name and signature image under
        // keys suffixed with the returned id. It then picks the next step: 1033 scans, 1010
        // rotates the screen and 1013 opens signature capture under request 311.
        if (function.equalsIgnoreCase("setUserAutoLoginResponse")) {
            DialogUtils.closeProcessDialog(progressDialog);

            LoginRegistResponse paramBean = JSONUtils.JSON2Object(param, LoginRegistResponse.class);
            String token = paramBean.getAccessToken();
            String name = paramBean.getUserName();
            String msspID = paramBean.getMsspID();
            String signImage = paramBean.getSignImage();

            // msspID here is a local taken from the response, so the field keeps the Intent's
            // value for later key lookups.
            isignet.setProperty("KEY_MSSP_ID", msspID);
            isignet.setProperty("KEY_ACCESS_TOKEN" + msspID, token);
            isignet.setProperty("KEY_USER_NAME" + msspID, name);
            isignet.setProperty("KEY_SIGN_IMAGE" + msspID, signImage);

            if (intentRequestCode == 1033) {

                qrScan();
                //开启扫码

                return;
            }

            if (intentRequestCode == 1010) {
                revertScreen();
                return;
            }

            if (intentRequestCode == 1013) {
                Intent intent = new Intent();
                intent.putExtra("KEY_MSSP_ID", msspID);
                intent.setClass(MSSPMainActivity.this, CaptureSignActivity.class);
                startActivityForResult(intent, 311);
                return;
            }

            // For other app ids: a document id opens the document-sign dialog. Failing that, a
            // sign job id starts GainOrgDataTask with CLIENT_APP_LOGIN for 1002 or
            // CLIENT_SYS_LOGIN for 1001. Failing both, certFinishResult reports success. For
            // SPECIAL_APP_ID no branch here returns, so the call continues to
            // SignetFactory.invoke.
            if (!appId.equalsIgnoreCase(SPECIAL_APP_ID)) {
                if (!StringUtils.isEmpty(docuID)) {
                    CommonSigner signer = new CommonSigner(MSSPMainActivity.this);
                    signer.showSignDocuDialog(msspID, docuID, contentWebView);
                } else if (!StringUtils.isEmpty(signJobId)) {
                    String clientOperType = "";
                    if (intentRequestCode == 1002) {
                        clientOperType = "CLIENT_APP_LOGIN";
                    }

                    if (intentRequestCode == 1001) {
                        clientOperType = "CLIENT_SYS_LOGIN";
                    }

                    GainOrgDataTask dataTask = new GainOrgDataTask(noCertFlag, msspID, clientOperType, MSSPMainActivity.this, DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_ACCESS_TOKEN" + msspID), signJobId, intentRequestCode, contentWebView);
                    dataTask.execute(new Void[]{null});
                } else {
                    certFinishResult(intentRequestCode);
                }

                return;
            }
        }

        // Sign type AUTH is signed directly by SignDataTask, using the stored token and login
        // random as the pin. Other types go through CommonSigner's confirmation dialog, titled
        // with the client name and memo.
        if (function.equalsIgnoreCase("userSignData")) {
            UserGetSignDataResponse signDataBean = JSONUtils.JSON2Object(param, UserGetSignDataResponse.class);

            String token = DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_ACCESS_TOKEN" + msspID);

            String pin = DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_LOGIN_RANDOM" + msspID);

            String signType = signDataBean.getSignType();

            String dlgTitle = signDataBean.getClientName() + " " + signDataBean.getMemo();
            CommonSigner signer;
            if (signType.equalsIgnoreCase("AUTH")) {
                SignDataTask task = new SignDataTask(msspID, contentWebView, MSSPMainActivity.this, signDataBean, token, intentRequestCode, pin);
                task.execute(new Void[]{null});
            } else {
                signer = new CommonSigner(MSSPMainActivity.this);
                signer.showSignDialog(msspID, signDataBean, dlgTitle, contentWebView, token, intentRequestCode);
            }
            return;
        }

        // Remaining functions run on the UI thread through SignetFactory, which gets the WebView.
        // Any exception closes the progress dialog and is logged.
        MSSPMainActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    SignetFactory factory = new SignetFactory(MSSPMainActivity.this, contentWebView);
                    factory.invoke(function, param);
                    // Once a cert or registration property is stored, the progress dialog closes.
                    // setUserCertProperty2 calls getUserDevInfoCallBack2 directly, and
                    // setUserCertProperty posts getUserDevInfoCallBack; both send escaped device
                    // info and app id. For SPECIAL_APP_ID, setUserCertProperty loads
                    // MSSP_INDEX_URL and setUserCertProperty2 stops.
                    if (function.equalsIgnoreCase("setUserCertProperty2") || function.equalsIgnoreCase("setUserCertProperty") || function.equalsIgnoreCase("setUserRegProperty")) {
                        DialogUtils.closeProcessDialog(progressDialog);

                        if (function.equalsIgnoreCase("setUserCertProperty2")) {
                            if (appId.equalsIgnoreCase(SPECIAL_APP_ID)) {
                                return;
                            } else {
                                final String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
                                contentWebView.loadUrl("javascript:getUserDevInfoCallBack2('" + jsString(JSONUtils.Object2JSON2(isignet.getDeviceInfo())) + "','" + "SIGNET_SDK2.0" + "','" + jsString(appId) + "','" + servURL + "')");
                            }
                        }

                        if (function.equalsIgnoreCase("setUserCertProperty")) {
                            if (!appId.equalsIgnoreCase(SPECIAL_APP_ID)) {

                                final String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
                                contentWebView.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        contentWebView.loadUrl("javascript:getUserDevInfoCallBack('" + jsString(JSONUtils.Object2JSON2(isignet.getDeviceInfo())) + "','" + "SIGNET_SDK2.0" + "','" + jsString(appId) + "','" + servURL + "')");
                                    }
                                });

                            } else {
                                final String url = SignetConfig.getSignetConfigInfo("MSSP_INDEX_URL");
                                contentWebView.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        contentWebView.loadUrl(url);
                                        contentWebView.clearHistory();
                                    }
                                });


                            }
                        }
                    }
                } catch (Exception exp) {
                    DialogUtils.closeProcessDialog(progressDialog);
                    exp.printStackTrace();
                    Log.e("transmit exception", exp.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a scan still waiting for a finger, so no authentication callback
        // arrives after destruction.
        if (fingerCancelSignal != null) {
            fingerCancelSignal.cancel();
        }
        super.onDestroy();
    }

    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes, with no WebView history navigation; for 1007 it first sets
        // KEY_NO_CERT_FLAG to an empty string. Other keys, or a missing WebView, keep the default
        // handling.
        if (contentWebView == null) return super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (intentRequestCode == 1007) {
                DeviceStore.setPlainInfo(MSSPMainActivity.this, "KEY_NO_CERT_FLAG", "");
                MSSPMainActivity.this.finish();
            } else {
                MSSPMainActivity.this.finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * callback function
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from ID capture (307 or 314): 309 finishes. 308 passes the recognised card info
        // and the paths of the front and back images to captureIdCardCallBack.
        if ((requestCode == 307 || requestCode == 314) && resultCode == 309) {
            this.finish();
        }

        if ((requestCode == 307 || requestCode == 314) && (resultCode == 308 || resultCode == 308)) {
            contentWebView.post(new Runnable() {
                @Override
                public void run() {

                    contentWebView.clearCache(true);

                    // Each image path is the files directory plus a prefix, the suffix stored
                    // under TMP_POSPIC_RANDOM or TMP_NEGPIC_RANDOM, and .jpg. clearCache(true)
                    // runs first and also drops disk-cached files.
                    contentWebView.loadUrl("javascript:captureIdCardCallBack('" + JSONUtils.Object2JSON2(CaptureIdCardActivity.cardInfo) + "','" +
                            MSSPMainActivity.this.getFilesDir().getPath() + "/" +
                            "ID_CARD_PIC_POSITIVE" + DeviceStore.getPlainInfo(MSSPMainActivity.this, "TMP_POSPIC_RANDOM") + ".jpg" + "','" +
                            MSSPMainActivity.this.getFilesDir().getPath() + "/" +
                            "ID_CARD_PIC_NEGTIVE" + DeviceStore.getPlainInfo(MSSPMainActivity.this, "TMP_NEGPIC_RANDOM") + ".jpg" + "')");
                }
            });

        }

        // Signature capture (311): 312 pushes the new stored image to updatepersonalseal and
        // reports 0000, and 313 reports E0005.
        if (requestCode == 311 && resultCode == 312) {
            contentWebView.post(new Runnable() {
                @Override
                public void run() {
                    contentWebView.loadUrl("javascript:updatepersonalseal('" + DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_SIGN_IMAGE" + msspID) + "')");
                }
            });

            CommonSigner signer = new CommonSigner(MSSPMainActivity.this);
            signer.setSignBack("0000", intentRequestCode);
            return;
        }

        if (requestCode == 311 && resultCode == 313) {
            CommonSigner signer = new CommonSigner(MSSPMainActivity.this);
            signer.setSignBack("E0005", intentRequestCode);
            return;
        }

        String token = DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_ACCESS_TOKEN" + msspID);

        // Scanner exit (800) finishes the Activity, but the checks below still run against the
        // same codes.
        if ((requestCode == 304 || requestCode == 301) && resultCode == 800) {
            this.finish();
        }

        // Activation scan: the scanned text arrives in the SIGN_JOB_ID extra and is parsed by
        // handleUserReg.
        if (requestCode == 304 && resultCode == 302) {
            String qrCode = data.getStringExtra("SIGN_JOB_ID");
            handleUserReg(qrCode);
        }

        // Sign-code scan: SignDocu needs a stored signature image and opens the document-sign
        // dialog. SignData yields the job id for GainOrgDataTask. Other types, or JSON that fails
        // to parse, show the sign-code error dialog.
        if (requestCode == 301 && resultCode == 302) {
            String qrCodeJSON = data.getStringExtra("SIGN_JOB_ID");
            String qrCode = null;
            try {
                ScanSignCodeBean qrBean = JSONUtils.JSON2Object(qrCodeJSON, ScanSignCodeBean.class);
                if (qrBean.getOperType().equalsIgnoreCase("SignDocu")) {
                    if (StringUtils.isEmpty(DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_SIGN_IMAGE" + msspID))) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                                MSSPMainActivity.this.finish();
                            }
                        };
                        DialogUtils.showMsg(MSSPMainActivity.this, "提示", "签署文档请先设置手写签名", "确认", listener);
                        return;
                    }
                    docuID = qrBean.getData();
                    CommonSigner signer = new CommonSigner(MSSPMainActivity.this);
                    signer.showSignDocuDialog(msspID, docuID, contentWebView);
                    return;
                } else if (qrBean.getOperType().equalsIgnoreCase("SignData")
                        || qrBean.getOperType().equalsIgnoreCase("SignDocu")) {
                    qrCode = qrBean.getData();
                } else {
                    String qrErrMsg = "签名码不正确";
                    showScanErrDlg(qrErrMsg);
                    return;
                }
            } catch (Exception e) {
                String qrErrMsg = "签名码不正确";
                showScanErrDlg(qrErrMsg);
                return;

            }

            // Client operation type is CLIENT_APP_LOGIN for 1002, CLIENT_SYS_LOGIN for 1004, and
            // empty for other codes such as 1008 or 1033.
            String clientOperType = "";
            if (intentRequestCode == 1002) {
                clientOperType = "CLIENT_APP_LOGIN";
            }

            if (intentRequestCode == 1004) {
                clientOperType = "CLIENT_SYS_LOGIN";
            }

            token = DeviceStore.getCipherInfo(MSSPMainActivity.this, "KEY_ACCESS_TOKEN" + msspID);
            GainOrgDataTask dataTask = new GainOrgDataTask(noCertFlag, msspID, clientOperType, MSSPMainActivity.this, token, qrCode, intentRequestCode, contentWebView);
            dataTask.execute(new Void[]{null});
            return;
        }

        // Scan error (303): the scanner's error type is reported through msspBack together with
        // the job id from the Intent.
        if ((requestCode == 301 || requestCode == 304) && resultCode == 303 && intentRequestCode != 0) {
            String qrErrType = data.getStringExtra("QR_ERR_TYPEQR_ERR_TYPE");
            CommonSigner signer = new CommonSigner(MSSPMainActivity.this);
            String clientJobID = "";
            String clientJobContent = "";
            signer.msspBack(clientJobID, clientJobContent, signJobId, qrErrType, intentRequestCode);
        }
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        // Sixteen spare characters of capacity; each escape adds five characters, so the builder
        // may still grow.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // U+2028 and U+2029 end a line in JavaScript source, so they are escaped like the
            // control characters below 0x20.
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Error dialog for bad scans or activation codes. Without a request code the Activity stays
     * open after confirm; otherwise it finishes.
     */
    private void showScanErrDlg(String qrErrMsg) {
        DialogUtils.showMsg(this, "提示", qrErrMsg, "确认", new View.OnClickListener() {

            public void onClick(final View view) {
                ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);

                if (intentRequestCode == -1) {
                    ((LinearLayout) view.getParent().getParent()).setVisibility(View.INVISIBLE);
                    return;
                } else {
                    MSSPMainActivity.this.finish();
                }
            }
        });
    }

}
