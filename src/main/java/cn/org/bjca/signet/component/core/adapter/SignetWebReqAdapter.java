/*
 * Connects JavaScript calls from a WebView page to native actions. Each @JavascriptInterface
 * method either shows UI directly (a toast or a confirm dialog) or packs its arguments into a
 * Bundle or the ResultSession caches and starts a background task thread. That thread is recorded
 * in the static SignetCoreApiActivity.currentThread. Most tasks get the Handler passed to the
 * constructor, and signSettingBack and messgeErrorBack post message codes straight to it. The page
 * reaches these methods only if the adapter is registered as a JavaScript interface on the
 * WebView.
 */
package cn.org.bjca.signet.component.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.ConfirmIdPageInfoBean;
import cn.org.bjca.signet.component.core.bean.params.ParamEnterActiveDevice;
import cn.org.bjca.signet.component.core.bean.params.ParamUserActiveDevice;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.interfaces.SignetUiCallback;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.task.ActiveDeviceTask;
import cn.org.bjca.signet.component.core.task.ActiveUserTask;
import cn.org.bjca.signet.component.core.task.IdCardUploadTask;
import cn.org.bjca.signet.component.core.task.ReActiveTask;
import cn.org.bjca.signet.component.core.task.SelfRegTask;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

public class SignetWebReqAdapter implements SignetUiCallback, BundleKeys {
    private Context context;
    private WebView webView;
    private SignetBaseCallBack baseCallBack;
    private Handler mHandler;
    private SignetWebReqAdapter() {
    }
    /**
     * The context must be an Activity for signSettingBack, which casts it, and it is also handed
     * to every task and dialog.
     */
    public SignetWebReqAdapter(Context context, WebView webView,SignetBaseCallBack baseCallBack,Handler mHandler) {
        super();
        this.context = context;
        this.webView = webView;
        this.baseCallBack = baseCallBack;
        this.mHandler = mHandler;
    }

    @Override
    @JavascriptInterface
    public void signSettingBack(){
        // Only a forced landscape orientation is turned back to portrait; any other requested
        // orientation is left as it is before the handler is notified.
        if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SignetCoreUtils.sendMessage(2115,null,mHandler);
    }

    @Override
    @JavascriptInterface
    public void alertWarnig(String content) {
        AuthDialogs.showConfirm(context,content,mHandler, AuthDialogs.Mode.VIEW);
    }
    @Override
    @JavascriptInterface
    public void activeUser(String mobile) {//激活用户
        // The thread is stored in the static currentThread before it starts, so the activity can
        // reach the running task; each new call overwrites the previous reference.
        Thread thread = new Thread(new ActiveUserTask(context,mHandler,mobile));
        SignetCoreApiActivity.currentThread = thread;
        thread.start();
    }
    @Override
    @JavascriptInterface
    public void userActiveDevice(String json) {//个人用户激活设备
        // The three values are copied into the Bundle keys that ActiveDeviceTask reads, and the
        // card type here comes from the page's JSON.
        ParamUserActiveDevice paramUserActiveDevice = JsonUtils.fromJson2(
                json, ParamUserActiveDevice.class);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_USER_NAME", paramUserActiveDevice.getName());//姓名
        bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", paramUserActiveDevice.getIdCardNumber());//证件号码
        bundle.putString("BUNDLE_KEY_CARD_TYPE", paramUserActiveDevice.getType());//证件类型

        Thread thread = new Thread(new ActiveDeviceTask(context,mHandler,bundle));
        SignetCoreApiActivity.currentThread = thread;
        thread.start();
    }
    @Override
    @JavascriptInterface
    public void enterpriseActiveDevice(String json) {//机构给个人激活设备

        final ParamEnterActiveDevice paramEnterActiveDevice = JsonUtils.fromJson2(json, ParamEnterActiveDevice.class);

        final Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_USER_NAME", paramEnterActiveDevice.getName());//姓名
        bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", paramEnterActiveDevice.getIdCard());//证件号码
        // Unlike userActiveDevice, the card type is fixed to IdCardType.SF whatever the JSON says,
        // and the organisation number is added under its own key.
        bundle.putString("BUNDLE_KEY_CARD_TYPE", IdCardType.SF.toString());//证件类型
        bundle.putString("BUNDLE_KEY_ENTER_ORG", paramEnterActiveDevice.getORG());//机构号

        Thread thread = new Thread(new ActiveDeviceTask(context,mHandler,bundle));
        SignetCoreApiActivity.currentThread = thread;
        thread.start();

    }
    @Override
    @JavascriptInterface
    public void reactive(){//重新激活
        // ReActiveTask gets only the context, so this is the one task started here without the
        // Handler.
        Thread thread = new Thread(new ReActiveTask(context));
        SignetCoreApiActivity.currentThread = thread;
        thread.start();
    }
    @Override
    @JavascriptInterface
    public void inputNumber(String number) {//填写手机号码
        final Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_USER_MOBILE", number);

        // The mobile number is also put in the shared ResultSession.dataMap so later steps can
        // read it after SelfRegTask has finished with the Bundle.
        ResultSession.dataMap.put("USER_MOBILE",number);

        Thread thread = new Thread(new SelfRegTask(context,mHandler,bundle));
        SignetCoreApiActivity.currentThread = thread;
        thread.start();
    }
    @Override
    @JavascriptInterface
    public void showToast(String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void messgeErrorBack() {
        SignetCoreUtils.sendMessage(2024, null, mHandler);
    }

    @Override
    @JavascriptInterface
    public void onSubmitIDInfo(String json){
        // Blank JSON skips the caching, but the upload task still starts and works from whatever
        // name, number and period are already in stringCache.
        if(!StringUtils.isBlank(json)){
            ConfirmIdPageInfoBean paramGatherSealLikeBean = JsonUtils.fromJson2(json, ConfirmIdPageInfoBean.class);
            ResultSession.stringCache.put("USER_NAME",paramGatherSealLikeBean.getName());
            ResultSession.stringCache.put("USER_ID_CARD_NUMBER",paramGatherSealLikeBean.getCardNum());
            ResultSession.stringCache.put("USER_ID_CARD_PERIOD",paramGatherSealLikeBean.getPeriod());
        }

        Thread thread = new Thread(new IdCardUploadTask(context,mHandler));
        SignetCoreApiActivity.currentThread = thread;
        thread.start();
    }
}
