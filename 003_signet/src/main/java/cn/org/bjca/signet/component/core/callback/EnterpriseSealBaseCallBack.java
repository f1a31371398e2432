/*
 * Queries enterprise seal base info for one MSSP ID. getBundle sends that ID with request code
 * 1061. onSignetResult dismisses the progress dialog and hands EnterpriseSealBaseHolder's
 * EnterpriseSealBaseInfo to onGetEnterpriseSealBase.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;
import cn.org.bjca.signet.component.core.state.EnterpriseSealBaseHolder;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * Desc：EnterpriseSealBaseCallBack
 */
public abstract class EnterpriseSealBaseCallBack extends SignetBaseCallBack {

    private String msspID;

    public EnterpriseSealBaseCallBack(Context context,String msspID) {
        super(context);
        this.msspID = msspID;
    }

    /**
     * Built anew on each call; because it is final, subclasses cannot change the request code or
     * the key set.
     */
    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1061);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        onGetEnterpriseSealBase(EnterpriseSealBaseHolder.getInstance().getResult());
    }

    public abstract void onGetEnterpriseSealBase(EnterpriseSealBaseInfo userStateResult);
}
