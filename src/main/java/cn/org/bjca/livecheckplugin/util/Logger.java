/*
 * Writes debug-level messages to logcat under the tag LiveCheck.
 */
package cn.org.bjca.livecheckplugin.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "LiveCheck";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
