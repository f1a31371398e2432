/*
 * Asks /mobile/v1/getcert whether certificates for the current user have been issued. The reply's
 * data field is a JSON list of GenKeyParams. If the list is empty or its first entry has no
 * certificate, the user is marked WAITING in preferences under the MSSP id and 2028 is sent.
 * Otherwise each returned certificate is saved against the cert policy with the same id, the
 * marker is cleared to an empty string and 2116 is sent.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.utils.ByteEncoder;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;
import cn.org.bjca.signet.coss.params.GenKeyParams;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 证书待签发：查询签发结果（/mobile/v1/getcert，应答同 reqcert）。已签发则保存证书、清除待签发标记，
 * 发送 2116 继续原请求；仍待签发则记下标记（配置中以用户ID为键，值 WAITING），发送 2028。
 */
public class SignWaitTask implements Runnable {

    private Context context;
    private Handler handler;

    public SignWaitTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            String msspId = PrefUtils.getString(context, "CURRENT_MSSP_ID");
            String appId = SignetCossApiCore.getInstance().getAppId();
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("accessToken", TaskSupport.token(context));
            Map<String, Object> data = TaskSupport.post(context, "/mobile/v1/getcert", request);
            // Gson returns null for a null data string, and the next check treats that as still
            // waiting.
            List<GenKeyParams> certs = new Gson().fromJson((String) data.get("data"),
                    new TypeToken<List<GenKeyParams>>() {
                    }.getType());
            // Only the first entry decides; later entries are not checked here.
            if (certs == null || certs.isEmpty() || ByteEncoder.isEmpty(certs.get(0).getCert())) {
                // The preference key is the MSSP id itself.
                PrefUtils.putString(context, msspId, "WAITING");
                CossUtils.sendMessage(2028, null, handler);
                return;
            }
            AppPolicy appPolicy = JsonUtils.fromJson(PrefUtils.getString(context, "APP_POLICY"), AppPolicy.class);
            for (GenKeyParams cert : certs) {
                for (CertPolicy policy : appPolicy.getCertPolicys()) {
                    // Ids match ignoring case, and a certificate with no matching policy is
                    // skipped. algoPolicy "sm2" with signType "sign" stores the certificate under
                    // _SM2_SIGN_CERT.
                    if (policy.getId().equalsIgnoreCase(cert.getId())) {
                        String key = "_" + policy.getAlgoPolicy().toUpperCase() + "_"
                                + ("AUTH".equalsIgnoreCase(policy.getSignType()) ? "AUTH" : "SIGN") + "_CERT";
                        UserInfoStore.getInstance(context).setUserInfo(msspId, appId, key, cert.getCert());
                    }
                }
            }
            // Cleared by writing an empty string rather than by removing the key.
            PrefUtils.putString(context, msspId, "");
            CossUtils.sendMessage(2116, null, handler);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
