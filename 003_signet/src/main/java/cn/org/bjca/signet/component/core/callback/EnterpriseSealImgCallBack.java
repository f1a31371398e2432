/*
 * Requests an enterprise seal image. The constructor records the MSSP ID and image ID, and
 * getBundle sends them with the code held in requestCode. onSignetResult dismisses the progress
 * dialog before passing EnterpriseSealImgHolder's EnterpriseSealImg to
 * onGetEnterpriseSealImgResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;
import cn.org.bjca.signet.component.core.state.EnterpriseSealImgHolder;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * Desc：EnterpriseSealImgCallBack
 */
public abstract class EnterpriseSealImgCallBack extends SignetBaseCallBack {

    /**
     * Fixed at 1060; no constructor or method reassigns it, so every bundle from this class
     * carries that code.
     */
    private int requestCode = 1060;

    private String msspID;

    private String imageID;

    public EnterpriseSealImgCallBack(Context context,String msspID,String imageID) {
        super(context);
        this.msspID = msspID;
        this.imageID = imageID;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        bundle.putString("BUNDLE_KEY_IMAGEID", imageID);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        onGetEnterpriseSealImgResult(EnterpriseSealImgHolder.getInstance().getResult());
    }

    public abstract void onGetEnterpriseSealImgResult(EnterpriseSealImg userStateResult);
}
