package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;

import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.security.SecureRandom;

/**
 * 协同密钥的客户端随机数：首次取用时生成32字节随机数，同一次申请中再次取用得到同一值。
 * 申请证书时保存在临时数据 "TEMP"+key 中，由申请任务写入本地存储；更新证书时保存在配置 key 中，
 * 证书签发后移入临时数据。
 */
public class KeyUtil {

    private static final int RANDOM_LENGTH = 32;

    public static String getRandomKey(Context context, String msspId, String key, String appId) {
        String random = ResultStore.tempMap.get("TEMP" + key);
        if (ByteEncoder.isEmpty(random)) {
            random = newRandom();
            ResultStore.tempMap.put("TEMP" + key, random);
        }
        return random;
    }

    public static byte[] getRandomKeyBytes(Context context, String msspId, String appId, String key) {
        return ByteEncoder.decode(getRandomKey(context, msspId, key, appId));
    }

    public static String getUpdatingRandomKey(Context context, String msspId, String key, String appId) {
        String random = PrefUtils.getString(context, key);
        if (ByteEncoder.isEmpty(random)) {
            random = newRandom();
            PrefUtils.putString(context, key, random);
        }
        return random;
    }

    public static byte[] getUpdatingRandomKeyBytes(Context context, String msspId, String appId, String key) {
        return ByteEncoder.decode(getUpdatingRandomKey(context, msspId, key, appId));
    }

    private static String newRandom() {
        byte[] random = new byte[RANDOM_LENGTH];
        new SecureRandom().nextBytes(random);
        return ByteEncoder.encode(random);
    }
}
