package cn.org.bjca.signet.component.core.activity;

import android.content.Context;

import cn.org.bjca.signet.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.config2.ConfigLoader;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;

public final class SignetCoreApi {

    /**
     * Both overloads share ConfigLoader.initialized. While a call runs, every later call to
     * either returns without calling back; the flag is cleared when the call ends.
     */
    public static final void useCoreFunc(final SignetBaseCallBack callBack){
        if(ConfigLoader.initialized){
            return;
        }
        ConfigLoader.initialized = true;
        callBack.jump();
    }

    public static final void useCoreFunc(final SignDataWithPinCallBack callBack){
        if(ConfigLoader.initialized){
            return;
        }
        ConfigLoader.initialized = true;
        callBack.jump();
    }

    /**
     * Stored as a decimal string under the key that loadConfig defaults to "0".
     */
    public static final void setShowPrivacyMode(Context context,int showPrivacyMode){
        ConfigPrefs.writeConfig(context, "SHOW_PRIVACY_MODE", String.valueOf(showPrivacyMode));
    }
}
