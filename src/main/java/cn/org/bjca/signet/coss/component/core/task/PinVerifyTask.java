/*
 * Prepares and runs a certificate update after identity confirmation. The constructor stores the
 * PIN and builds a CertGenTask. run copies the token, name and mobile from the stored confirmation
 * into tempMap, and saves its app policy if one is present. It then runs that CertGenTask directly
 * on the same thread, so the CertGenTask sees those values.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.protocols.ConfirmResponse;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.ByteEncoder;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;

/**
 * 身份认证通过后更新证书：按确认结果（TEMP_CONFIRM_RESULT）中的令牌、用户信息与应用策略，
 * 以确认的PIN码重新生成密钥并申请证书（CertGenTask 的更新模式）
 */
public class PinVerifyTask implements Runnable {

    private Context context;
    /**
     * Built once in the constructor and run from run, where it does the key and certificate work.
     */
    private CertGenTask certGenTask;

    public PinVerifyTask(Context context, Handler handler, String pin) {
        this.context = context;
        // The new keys are bound to the PIN the person confirmed (KeyUtil reads USER_PIN).
        ResultStore.resultMap.put("USER_PIN", pin);
        // Built here, on the UI thread, because CertGenTask shows its loading popup when built.
        this.certGenTask = new CertGenTask(context, handler, SignetCossApiCore.getInstance().getAppId());
    }

    @Override
    public void run() {
        ConfirmResponse confirm = JsonUtils.fromJson(ResultStore.tempMap.get("TEMP_CONFIRM_RESULT"), ConfirmResponse.class);
        // With no stored confirmation, nothing is copied, and CertGenTask runs with whatever
        // TEMP_TOKEN, TEMP_USER_NAME and APP_POLICY already hold.
        if (confirm != null) {
            ResultStore.tempMap.put("TEMP_TOKEN", confirm.getAccessToken());
            ResultStore.tempMap.put("TEMP_USER_NAME", confirm.getName());
            ResultStore.tempMap.put("TEMP_USER_PHONE", confirm.getMobile());
            // An empty policy leaves the saved APP_POLICY as it was.
            if (!ByteEncoder.isEmpty(confirm.getPolicy())) {
                PrefUtils.putString(context, "APP_POLICY", confirm.getPolicy());
            }
        }
        certGenTask.run();
    }
}
