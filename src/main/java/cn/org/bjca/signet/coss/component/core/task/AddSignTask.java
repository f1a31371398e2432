/*
 * Signs text offline for the current user and keeps a record of the signature on storage. run
 * reads the user id from preferences and derives the certificate field key from the algorithm and
 * sign type. It fetches the certificate and signs the UTF-8 bytes with the PIN. It then writes a
 * JSON record named by the sign time, puts the signature and certificate in ResultStore.resultMap
 * for SignDataResultBuilder, and sends 2020.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.CryptoUtils;
import cn.org.bjca.signet.coss.component.core.utils.FileUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 离线签名（1051）：以离线证书的私钥（PIN码解密）在本地签署原文，不经服务端。签名记录存于外部存储，
 * 下次申请离线证书（ImportCertTask）时上传。
 */
public class AddSignTask implements Runnable {

    private Context context;
    private Handler handler;
    private Bundle bundle;
    private String pin;

    public AddSignTask(Context context, Handler handler, Bundle bundle, String pin) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        this.pin = pin;
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            String msspId = PrefUtils.getString(context, "CURRENT_MSSP_ID");
            // BUNDLE_KEY_ADD_SIGN_ALGO must be present; its text decides RSA versus SM2 and is
            // stored in the record.
            String algoPolicy = bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
            // The key as the activity's check of the offline certificate names it.
            String key = (algoPolicy.contains("RSA") ? "_RSA_OFFLINE_" : "_SM2_OFFLINE_")
                    + ("AUTH".equalsIgnoreCase(bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE")) ? "AUTH" : "SIGN");
            // Example: algorithm SM3withSM2 with type "auth" gives key _SM2_OFFLINE_AUTH and
            // certificate field _SM2_OFFLINE_AUTH_CERT. Any type other than AUTH, null included,
            // gives SIGN.
            String cert = UserInfoStore.getInstance(context).getUserInfo(msspId,
                    SignetCossApiCore.getInstance().getAppId(), key + "_CERT");
            // The certificate and random fields share one key prefix. The returned array holds the
            // signature at index 0 and the hash at index 1, as the record below reads them.
            String[] signature = CryptoUtils.signOffline(context, msspId, key + "_CERT", key + "_RANDOM", algoPolicy,
                    bundle.getString("BUNDLE_KEY_OFFLINE_SIGN_TEXT").getBytes("UTF-8"), pin);

            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("algoPolicy", algoPolicy);
            info.put("hash", signature[1]);
            info.put("signature", signature[0]);
            // This millisecond time also names the record file written below.
            info.put("signDate", String.valueOf(System.currentTimeMillis()));
            Map<String, Object> record = new LinkedHashMap<String, Object>();
            record.put("signCert", cert);
            record.put("signDataInfos", Collections.singletonList(info));
            String dir = TaskSupport.offlineCacheDir(msspId);
            FileUtils.createDir(dir);
            FileUtils.writeBytes(JsonUtils.toJson(record).getBytes("UTF-8"), dir + "/" + info.get("signDate") + ".txt");

            ResultStore.resultMap.put("OFFLINE_CERT", cert);
            ResultStore.resultMap.put("OFFLINE_SIGNATURE", signature[0]);
            CossUtils.sendMessage(2020, null, handler);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } catch (IOException e) {
            // UnsupportedEncodingException from getBytes and file write errors land here, wrapped
            // with only their message.
            CossUtils.showErrorAndNotify(new CossException(e.getMessage()), handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
