/*
 * Public entry points that start a core operation and set the privacy-mode preference. Both
 * useCoreFunc overloads share ConfigLoader.coreFuncInUse, so only the first callback's jump runs
 * until that flag is cleared. setShowPrivacyMode writes the SHOW_PRIVACY_MODE value that
 * loadConfig fills in only when it is empty.
 */
package cn.org.bjca.signet.component.core.activity;

import android.content.Context;

import cn.org.bjca.signet.component.core.a.ConfigLoader;
import cn.org.bjca.signet.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.i.PreferenceUtil;

public final class SignetCoreApi {

    public static final void useCoreFunc(SignetBaseCallBack callBack){
        if(ConfigLoader.coreFuncInUse) return;
        ConfigLoader.coreFuncInUse = true;
        callBack.jump();
    }

    public static final void useCoreFunc(SignDataWithPinCallBack callBack){
        if(ConfigLoader.coreFuncInUse) return;
        ConfigLoader.coreFuncInUse = true;
        callBack.jump();
    }

    /**
     * 设置隐私模式
     * @param context  上下文
     * @param isOpen   隐私模式值
     */
    public static final void setShowPrivacyMode(Context context,int isOpen){
        PreferenceUtil.putValue(context,"SHOW_PRIVACY_MODE",String.valueOf(isOpen));
    }
}
