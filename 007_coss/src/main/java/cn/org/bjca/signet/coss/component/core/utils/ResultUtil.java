package cn.org.bjca.signet.coss.component.core.utils;

import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.exception.CossException;

/**
 * CossUtils under the names the 007 classes use.
 */
public class ResultUtil {

    public static void sendMessage(int what, Object obj, Handler handler) {
        CossUtils.sendMessage(what, obj, handler);
    }

    public static void sendError(CossException e, Handler handler) {
        CossUtils.showErrorAndNotify(e, handler);
    }

    public static String formatLockTime(long seconds) {
        return CossUtils.formatDuration(seconds);
    }
}
