/*
 * Fetches information for a given document ID. getBundle sends the MSSP ID and document ID under
 * request code 1063. onSignetResult dismisses the progress dialog, reads the DocuInfoResult from
 * DocuInfoHolder and delivers it to onGetDocuInfo.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;
import cn.org.bjca.signet.component.core.state.DocuInfoHolder;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * Desc：DocuInfoCallBack
 */
public abstract class DocuInfoCallBack extends SignetBaseCallBack {

    private String msspID;

    private String docuId;

    public DocuInfoCallBack(Context context,String msspID,String docuId) {
        super(context);
        this.msspID = msspID;
        this.docuId = docuId;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1063);
        bundle.putString("BUNDLE_KEY_DOCU_ID", docuId);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        return bundle;
    }

    /**
     * The result comes from a shared singleton holder, not from a parameter, so it reflects
     * whatever the holder contains when this runs.
     */
    @Override
    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        onGetDocuInfo(DocuInfoHolder.getInstance().getResult());
    }

    public abstract void onGetDocuInfo(DocuInfoResult userDocumentResult);
}
