/*
 * Requests the enterprise seal totals for an MSSP ID. getBundle sends the ID with request code
 * 1062. onSignetResult dismisses the progress dialog and forwards EnterpriseSealTotalHolder's
 * EnterpriseSealTotalInfo to onEnterpriseSealTotal.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.state.EnterpriseSealTotalHolder;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * Desc：EnterpriseSealTotalCallBack
 */
public abstract class EnterpriseSealTotalCallBack extends SignetBaseCallBack {

    private String msspID;

    public EnterpriseSealTotalCallBack(Context context,String msspID) {
        super(context);
        this.msspID = msspID;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1062);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        return bundle;
    }

    /**
     * The dialog is dismissed first, so the subclass hook runs only after
     * DialogUtils.dismissProgress has returned.
     */
    @Override
    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        onEnterpriseSealTotal(EnterpriseSealTotalHolder.getInstance().getResult());
    }

    public abstract void onEnterpriseSealTotal(EnterpriseSealTotalInfo sealTotalInfo);
}
