/*
 * Launches a liveness check. The constructor takes an action count, and getBundle sends it as an
 * int under BUNDLE_KEY_LIVEACTION_NUMBER with request code 1064. onSignetResult dismisses the
 * progress dialog and passes LiveCheckHolder's LiveCheckResult to onLiveCheckResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.component.core.state.LiveCheckHolder;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * Desc：LiveCheckCallBack
 */
public abstract class LiveCheckCallBack extends SignetBaseCallBack {

    private int requestCode = 1064;

    /**
     * Stored as given; no range check is made here, so zero or negative counts are passed on
     * unchanged.
     */
    private int actionNumbers;

    public LiveCheckCallBack(Context context, int number) {
        super(context);
        this.actionNumbers = number;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putInt("BUNDLE_KEY_LIVEACTION_NUMBER", actionNumbers);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        onLiveCheckResult(LiveCheckHolder.getInstance().getResult());
    }

    public abstract void onLiveCheckResult(LiveCheckResult liveCheckResult);
}
