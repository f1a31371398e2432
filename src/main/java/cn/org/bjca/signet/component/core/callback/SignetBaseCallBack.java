/*
 * Base for the screen-driven callbacks. jump builds an Intent for SignetCoreApiActivity from the
 * subclass's getBundle, stores this object in the activity's static callback field and starts the
 * activity.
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
            return true;
        }
        return true;
    }

    public abstract Bundle getBundle();

    /**
     * 当该界面执行完成之后，自动回调到该方法中
     */
    public abstract void onSignetResult();

    private Intent getIntent() {
        Intent intent;
        intent = new Intent();

        intent.setClass(context, SignetCoreApiActivity.class);

        Bundle bundle = getBundle();
        // This is a single static slot, so a second jump before the first finishes replaces the
        // earlier callback.
        SignetCoreApiActivity.callback = this;
        intent.putExtras(bundle);
        return intent;
    }
}
