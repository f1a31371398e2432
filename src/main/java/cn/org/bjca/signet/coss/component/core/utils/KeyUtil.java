/*
 * Derives the client key material for a collaborative key from a stored random value and a PIN.
 * The two public pairs differ only in where the random value lives: the shared temporary map for a
 * new certificate, or the persistent config for an update. Each pair creates the value on first
 * use and reuses it while it is stored, so repeated calls in one flow hash the same random. The
 * PIN comes from pinFor, which picks either the caller's USER_PIN or a generated random PIN,
 * depending on the app policy for the key. keyMaterial does the hashing for both paths.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;

import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.coss.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.nio.charset.Charset;
import java.security.SecureRandom;

/**
 * 协同密钥的客户端密钥材料：SHA-256(随机数 || PIN码)，PIN码错误时签名不能通过服务端验证。
 * 随机数首次取用时生成32字节，同一次申请中再次取用得到同一值：申请证书时保存在临时数据 "TEMP"+key 中，
 * 由申请任务写入本地存储；更新证书时保存在配置 key 中，证书签发后移入临时数据。
 * PIN码为本次调用的 USER_PIN；策略不要求PIN码的密钥以随机PIN码代替（TEMP_RANDOM_PIN，存为 _RANDOM_PIN）。
 */
public class KeyUtil {

    /**
     * Byte count of each newly generated random value, and also of each generated random PIN.
     */
    private static final int RANDOM_LENGTH = 32;

    /**
     * Looks up the random value under "TEMP"+key and generates and stores one only when the entry
     * is empty. A second call for the same key, for example "_SM2_SIGN_RANDOM", returns the same
     * material as long as the PIN is also unchanged.
     */
    public static String getRandomKey(Context context, String msspId, String key, String appId) {
        String random = ResultStore.tempMap.get("TEMP" + key);
        if (ByteEncoder.isEmpty(random)) {
            random = newRandom();
            ResultStore.tempMap.put("TEMP" + key, random);
        }
        return keyMaterial(random, pinFor(context, key));
    }

    /**
     * Takes appId before key but passes them to getRandomKey in that method's order, key then
     * appId. It returns the decoded bytes of the material.
     */
    public static byte[] getRandomKeyBytes(Context context, String msspId, String appId, String key) {
        return ByteEncoder.decode(getRandomKey(context, msspId, key, appId));
    }

    /**
     * The random value is kept in the config file under the key itself. PrefUtils returns "" for a
     * missing entry, so the first call generates and commits a value, and later calls reuse it,
     * even across restarts.
     */
    public static String getUpdatingRandomKey(Context context, String msspId, String key, String appId) {
        String random = PrefUtils.getString(context, key);
        if (ByteEncoder.isEmpty(random)) {
            random = newRandom();
            PrefUtils.putString(context, key, random);
        }
        return keyMaterial(random, pinFor(context, key));
    }

    public static byte[] getUpdatingRandomKeyBytes(Context context, String msspId, String appId, String key) {
        return ByteEncoder.decode(getUpdatingRandomKey(context, msspId, key, appId));
    }

    /**
     * @param random 保存的随机数（Base64）
     * @return 密钥材料（Base64）
     */
    public static String keyMaterial(String random, String pin) {
        // The material is SHA-256 over the random bytes followed by the PIN's UTF-8 bytes. For
        // example, 32 random bytes plus the 4-byte PIN "1234" gives 36 bytes to hash, and the
        // 32-byte digest is encoded.
        byte[] randomBytes = ByteEncoder.decode(random);
        // String.valueOf turns a null PIN into the text "null", so a missing PIN still hashes
        // rather than throwing.
        byte[] pinBytes = String.valueOf(pin).getBytes(Charset.forName("UTF-8"));
        byte[] data = new byte[randomBytes.length + pinBytes.length];
        System.arraycopy(randomBytes, 0, data, 0, randomBytes.length);
        System.arraycopy(pinBytes, 0, data, randomBytes.length, pinBytes.length);
        return ByteEncoder.encode(CipherUtil.hash("SHA256", data));
    }

    /**
     * Scans the app policy stored under APP_POLICY for the certificate whose key name matches key.
     * Only that certificate's PIN rule decides between a random PIN and the user's PIN.
     */
    private static String pinFor(Context context, String key) {
        AppPolicy appPolicy = JsonUtils.fromJson(PrefUtils.getString(context, "APP_POLICY"), AppPolicy.class);
        for (CertPolicy policy : appPolicy.getCertPolicys()) {
            // The key name is built from the certificate policy. For example, algoPolicy "sm2"
            // with signType "auth" becomes "_SM2_AUTH_RANDOM", and any signType other than AUTH
            // maps to SIGN.
            String policyKey = "_" + policy.getAlgoPolicy().toUpperCase() + "_"
                    + ("AUTH".equalsIgnoreCase(policy.getSignType()) ? "AUTH" : "SIGN") + "_RANDOM";
            // A matching certificate whose usePINPolicy is anything but USE_PIN (compared ignoring
            // case) uses the shared random PIN instead of the user's.
            if (policyKey.equals(key) && !"USE_PIN".equalsIgnoreCase(policy.getUsePINPolicy())) {
                // One random PIN is shared under TEMP_RANDOM_PIN by every no-PIN key in the flow.
                // It is generated once, then reused.
                String pin = ResultStore.tempMap.get("TEMP_RANDOM_PIN");
                if (ByteEncoder.isEmpty(pin)) {
                    pin = newRandom();
                    ResultStore.tempMap.put("TEMP_RANDOM_PIN", pin);
                }
                return pin;
            }
        }
        // Reached when no certificate policy matches the key, or when the matching one requires a
        // PIN.
        return String.valueOf(ResultStore.resultMap.get("USER_PIN"));
    }

    /**
     * Draws 32 bytes from SecureRandom and returns them encoded, in the same form that keyMaterial
     * decodes.
     */
    private static String newRandom() {
        byte[] random = new byte[RANDOM_LENGTH];
        new SecureRandom().nextBytes(random);
        return ByteEncoder.encode(random);
    }
}
