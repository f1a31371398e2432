/*
 * Receives page calls and turns them into work scheduled through the handler: activation starts an
 * ActivateCodeTask, PIN entry starts a CertGenTask, and the remaining calls send numeric messages
 * or show a toast. State passes through the shared ResultStore.resultMap, where AUTH_CODE has to
 * be stored before activation is called and USER_PIN is written just before the certificate task
 * is posted.
 */
package cn.org.bjca.signet.coss.component.core.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.coss.component.core.constants.CossUiCallback;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.task.ActivateCodeTask;
import cn.org.bjca.signet.coss.component.core.task.CertGenTask;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;

import java.util.Map;

/**
 * 执行页面发来的指令。页面的调用来自 WebView 的线程，任务与弹框在界面线程上创建。
 */
public class JsBridge implements CossUiCallback {

    private Context context;
    private WebView webView;
    private SignetBaseCallBack callBack;
    private Handler handler;

    public JsBridge(Context context, WebView webView, SignetBaseCallBack callBack, Handler handler) {
        this.context = context;
        this.webView = webView;
        this.callBack = callBack;
        this.handler = handler;
    }

    /**
     * 核验身份后激活：{name, idCardNumber, type}，激活码为页面打开前保存的 AUTH_CODE（证件识别注册时没有）
     */
    @Override
    public void userActiveDevice(String json) {
        Map<?, ?> info = JsonUtils.fromJson(json, Map.class);
        final Bundle bundle = new Bundle();
        // The code is read when the page call arrives, not when the task runs; if AUTH_CODE is
        // absent the bundle gets null, and a non-String value throws ClassCastException.
        bundle.putString("BUNDLE_KEY_ACTIVE_CODE", (String) ResultStore.resultMap.get("AUTH_CODE"));
        // When the JSON does not parse to a map, the user fields are skipped, yet the task is
        // still posted with only the activation code.
        if (info != null) {
            bundle.putString("BUNDLE_KEY_USER_NAME", (String) info.get("name"));
            bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", (String) info.get("idCardNumber"));
            bundle.putString("BUNDLE_KEY_CARD_TYPE", (String) info.get("type"));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posting first and then starting a new Thread keeps the task off both the calling
                // thread and the handler's own thread.
                new Thread(new ActivateCodeTask(context, handler, bundle)).start();
            }
        });
    }

    /**
     * 激活后设置PIN码：{pin}，随后以此PIN码生成密钥并申请证书
     */
    @Override
    public void activeUser(String json) {
        Map<?, ?> info = JsonUtils.fromJson(json, Map.class);
        if (info != null) {
            // The PIN is written before the task is posted, so a task reading USER_PIN sees this
            // call's value; a null parse leaves any earlier USER_PIN in place.
            ResultStore.resultMap.put("USER_PIN", info.get("pin"));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new CertGenTask(context, handler, SignetCossApiCore.getInstance().getAppId())).start();
            }
        });
    }

    @Override
    public void signSettingBack() {
        // No thread is started here; the handler receives code 2115 directly.
        CossUtils.sendMessage(2115, null, handler);
    }

    @Override
    public void showToast(final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void messageErrorBack() {
        CossUtils.sendMessage(2024, null, handler);
    }
}
