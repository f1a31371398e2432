/*
 * Moves per-user data from the default shared preferences into a private "SIGNET_CONFIG" store and
 * the CacheManager, and gives get and put helpers for both stores. initConfig fills two static
 * maps from legacy key prefixes to cache suffixes, then saves the seed value and the decrypted app
 * policy to the config store. It then decrypts the stored user list, registers each msspID with
 * the cache and copies that user's entries across. Each legacy key is a map key followed by the
 * msspID, so the maps must be filled before the copy loops read them.
 */
package cn.org.bjca.signet.component.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.org.bjca.signet.component.core.bean.params.ParamUserRef;
import cn.org.bjca.signet.component.core.cache.CacheManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SignetConfig {


    private static final String CONFIG_PREFS_NAME = "SIGNET_CONFIG";
    public static final String APP_POLICY_KEY = "APP_POLICY";
    public static final String OCR_CONFIG_KEY = "OCR_CONFIG";
    public static final String APP_ID_KEY = "APP_ID";
    public static final String SERV_URL_KEY = "SERV_URL";
    public static final String SYMM_ENC_KEY_KEY = "SYMM_ENC_KEY";
    public static final String CURRENT_MSSP_ID_KEY = "CURRENT_MSSP_ID";
    public static final String UPDATE_DATA_FROM_OLD_VERSION_KEY = "UPDATE_DATA_FROM_OLDVERSION";
    public static final String UPDATE_DATA_FROM_OLD_VERSION_FINISH_KEY = "UPDATE_DATA_FROM_OLDVERSION_FINISH";
    public static final String IMEI_CONFIG_KEY = "IMEI_CONFIG";
    public static final String SEED_RANDOM_KEY = "SEED_RANDOM";
    public static final String USE_SELF_SIGN_CERT_KEY = "USE_SELF_SIGN_CERT";
    public static final String CONFIG_FILE_VERSION_KEY = "CONFIG_FILE_VERSION";
    public static final String SDK_VERSION = "2.2.0";
    public static final String PIN_GEN_CERT_KEY = "PIN_GEN_CERT";
    /**
     * Maps a legacy key prefix to a cache suffix; values read through this map are cached as
     * stored, without decryption.
     */
    public static final Map<String, String> USER_INFO_KEY_MAP = new HashMap<String, String>();
    /**
     * Works like USER_INFO_KEY_MAP, but each value read through it is passed to
     * SignetCrypto.sm4Decrypt before caching.
     */
    public static final Map<String, String> KEY_SUFFIX_MAP = new HashMap<String, String>();
    public static final String SHOW_PRIVACY_MODE_KEY = "SHOW_PRIVACY_MODE";
    public static final String PRIVACY_UPDATE_TIME_KEY = "PRIVACY_UPDATE_TIME";

    /**
     * Repeat calls put the same keys and suffixes again, so the maps are left unchanged. Any
     * exception is printed and swallowed, so steps finished before it stay written.
     */
    public static void initConfig(Context context) {
        KEY_SUFFIX_MAP.put("KEY_OFFLINE_LOGIN_RSA", "_RSA_OFFLINE_AUTH_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_OFFLINE_LOGIN_SM2", "_SM2_OFFLINE_AUTH_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_OFFLINE_SIGN_RSA", "_RSA_OFFLINE_SIGN_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_OFFLINE_SIGN_SM2", "_SM2_OFFLINE_SIGN_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_LOGIN_RSA", "_RSA_AUTH_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_SIGN_RSA", "_RSA_SIGN_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_LOGIN_SM2", "_SM2_AUTH_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_SIGN_SM2", "_SM2_SIGN_RANDOM");
        KEY_SUFFIX_MAP.put("KEY_LOGIN_RANDOM", "_RANDOM_PIN");
        // KEY_USER_NAME in KEY_SUFFIX_MAP uses the same "_USER_NAME" suffix, and its decrypting
        // loop runs later, so it writes that suffix last for each user.
        USER_INFO_KEY_MAP.put("KEY_USER_NAME_INFO", "_USER_NAME");
        USER_INFO_KEY_MAP.put("KEY_USER_IDNUM_INFO", "_ID_CARD_NUM");
        KEY_SUFFIX_MAP.put("KEY_FINGER_IV", "_FINGER_IV");
        KEY_SUFFIX_MAP.put("KEY_FINGER_ENC_RESULT", "_FINGER_ENC_RESULT");
        KEY_SUFFIX_MAP.put("KEY_ACCESS_TOKEN", "_TOKEN");
        KEY_SUFFIX_MAP.put("KEY_USER_NAME", "_USER_NAME");
        KEY_SUFFIX_MAP.put("KEY_SIGN_IMAGE", "_HANDWRITE_IMG");
        KEY_SUFFIX_MAP.put("KEY_USER_MOBILE", "_USER_PHONE");
        KEY_SUFFIX_MAP.put("CERT_OFFLINE_LOGIN_RSA",
                "_RSA_OFFLINE_AUTH_CERT");
        KEY_SUFFIX_MAP.put("CERT_OFFLINE_SIGN_RSA",
                "_RSA_OFFLINE_SIGN_CERT");
        KEY_SUFFIX_MAP.put("CERT_OFFLINE_LOGIN_SM2",
                "_SM2_OFFLINE_AUTH_CERT");
        KEY_SUFFIX_MAP.put("CERT_OFFLINE_SIGN_SM2",
                "_SM2_OFFLINE_SIGN_CERT");
        KEY_SUFFIX_MAP.put("RSA_LOGIN_CERT", "_RSA_AUTH_CERT");
        KEY_SUFFIX_MAP.put("RSA_SIGN_CERT", "_RSA_SIGN_CERT");
        KEY_SUFFIX_MAP.put("SM2_LOGIN_CERT", "_SM2_AUTH_CERT");
        KEY_SUFFIX_MAP.put("SM2_SIGN_CERT", "_SM2_SIGN_CERT");
        try {
            // Both of these values are saved even when the user list below turns out to be empty.
            saveConfig(context, SignetConfig.SEED_RANDOM_KEY, getPreference(context, "KEY_SEED_RANDOM"));
            saveConfig(context, SignetConfig.APP_POLICY_KEY,
                    SignetCrypto.sm4Decrypt(context, getPreference(context, SignetConfig.APP_POLICY_KEY)));

            String users_str = SignetCrypto.sm4Decrypt(context, getPreference(context, "KEY_USER_LIST"));

            if (ValidationUtils.isNullOrEmpty(users_str)) return;
            // Drops anything before the first "{". With no "{" at all, indexOf gives -1, substring
            // throws, and the catch ends the migration.
            users_str = users_str.substring(users_str.indexOf("{"), users_str.length());
            String[] users_arr;
            // Users are JSON objects joined by "&&", so "{A}&&{B}" gives two entries, and a lone
            // object becomes a one-element array.
            if (users_str.contains("&&")) {
                users_arr = users_str.split("&&");
            } else {
                users_arr = new String[1];
                users_arr[0] = users_str;
            }

            // The set keeps each msspID once, so a duplicate list entry is copied only once below.
            Set<String> msspIds = new HashSet<String>();
            for (int i = 0; i < users_arr.length; i++) {
                ParamUserRef ref = JsonUtils.fromJson(users_arr[i], ParamUserRef.class);
                CacheManager.getInstance(context).addUser(ref.getMsspID());
                msspIds.add(ref.getMsspID());
            }

            for (String id : msspIds) {
                for (String key : USER_INFO_KEY_MAP.keySet()) {
                    CacheManager.getInstance(context).saveUserData(id, USER_INFO_KEY_MAP.get(key),
                            getPreference(context, key + id));
                }
            }

            for (String id : msspIds) {
                // Example: msspID "U1" and key "KEY_SIGN_SM2" read preference "KEY_SIGN_SM2U1",
                // decrypt it and save it for U1 under "_SM2_SIGN_RANDOM".
                for (String key : KEY_SUFFIX_MAP.keySet()) {
                    CacheManager.getInstance(context).saveUserData(id, KEY_SUFFIX_MAP.get(key),
                            SignetCrypto.sm4Decrypt(context, getPreference(context, key + id)));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the default preferences, the legacy store that initConfig reads; commit writes
     * synchronously before returning.
     */
    public static void savePreference(Context context, String key, String value) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * A missing key gives an empty string, which ValidationUtils.isNullOrEmpty treats as absent.
     */
    public static String getPreference(Context context, String key) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, new String());

    }

    /**
     * Writes to the private "SIGNET_CONFIG" file, which is kept apart from the default
     * preferences.
     */
    public static void saveConfig(Context context, String key, String value) {

        SharedPreferences preferences = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * A missing key gives "" rather than null.
     */
    public static String getConfig(Context context, String key) {

        return context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");

    }

}
