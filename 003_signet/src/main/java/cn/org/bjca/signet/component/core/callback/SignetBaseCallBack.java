/*
 * Launches SignetCoreApiActivity with a bundle built by the subclass, and leaves the subclass to
 * receive the outcome through onSignetResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;

public abstract class SignetBaseCallBack {
    private Context context = null;

    private SignetBaseCallBack() {
    }

    public SignetBaseCallBack(Context context) {
        this.context = context;
    }

    /**
     * Returns true even when context is null and nothing is started.
     */
    public final boolean jump() {
        if (context != null) {
            Intent intent = getIntent();
            context.startActivity(intent);
        }
        return true;
    }

    public abstract Bundle getBundle();

    private Intent getIntent() {
        Intent intent = new Intent();
        intent.setClass(context, SignetCoreApiActivity.class);
        Bundle bundle = getBundle();
        // The callback is stored in a static field before launch, so each jump replaces the
        // callback held there.
        SignetCoreApiActivity.callBack = this;
        intent.putExtras(bundle);
        return intent;
    }

    public abstract void onSignetResult();
}
