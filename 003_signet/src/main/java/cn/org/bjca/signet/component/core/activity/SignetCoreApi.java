package cn.org.bjca.signet.component.core.activity;

import android.content.Context;

import cn.org.bjca.signet.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.config.SignetConfig;
import cn.org.bjca.signet.component.core.util.SignetStorage;

public final class SignetCoreApi {

    /**
     * Both overloads share SignetConfig.initialized. After either one runs jump() once, every
     * later call to either returns without calling back.
     */
    public static final void useCoreFunc(final SignetBaseCallBack callBack){
        if(SignetConfig.initialized){
            return;
        }
        SignetConfig.initialized = true;
        callBack.jump();
    }

    public static final void useCoreFunc(final SignDataWithPinCallBack callBack){
        if(SignetConfig.initialized){
            return;
        }
        SignetConfig.initialized = true;
        callBack.jump();
    }

    /**
     * Stored as a decimal string under the key that loadConfig defaults to "0".
     */
    public static final void setShowPrivacyMode(Context context,int showPrivacyMode){
        SignetStorage.saveConfig(context, "SHOW_PRIVACY_MODE", String.valueOf(showPrivacyMode));
    }
}
