package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;

/**
 * PrefUtils under the names the 007 classes use.
 */
public class PrefsUtil {

    public static String getString(Context context, String key) {
        return PrefUtils.getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        PrefUtils.putString(context, key, value);
    }

    public static void remove(Context context, String key) {
        PrefUtils.remove(context, key);
    }

    /**
     * 记录当前应用ID
     */
    public static void bindAppId(Context context, String appId) {
        PrefUtils.putString(context, "APP_ID", appId);
    }

    public static boolean isUpdatingCert(Context context) {
        return PrefUtils.isUpdateMode(context);
    }
}
