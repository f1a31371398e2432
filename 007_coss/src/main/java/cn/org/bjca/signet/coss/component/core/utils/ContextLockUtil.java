package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;

/**
 * The loading popup under the names the 007 classes use: lock shows it, unlock closes it.
 */
public class ContextLockUtil {

    public static void lock(Context context) {
        PopupHelper.showLoading(context);
    }

    public static void unlock() {
        PopupHelper.dismissLoading();
    }
}
