/*
 * Stores all component settings as strings in one private SharedPreferences file. Every read opens
 * that file afresh through the given Context.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置存储：组件的全部配置保存在同一个 SharedPreferences 文件中，未保存的键读出为空字符串
 */
public class PrefUtils {

    private static final String PREFS_NAME = "signet_coss_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "" rather than null, so callers test for emptiness, as KeyUtil
        // does.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously, so a read right after this call sees the new value.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        // Also commits synchronously, and removing an absent key is harmless.
        prefs(context).edit().remove(key).commit();
    }

    /**
     * 是否处于证书更新中
     */
    public static boolean isUpdateMode(Context context) {
        // Only the exact, case-sensitive value "UPDATING" counts; a missing key reads as "", which
        // gives false.
        return "UPDATING".equals(getString(context, "CERT_UPDATE_STATUS"));
    }
}
