/*
 * Requests a signature picture. The constructor stores the context, msspID and image id with
 * request code 4004, and getBundle packs them under the BUNDLE_KEY_ strings. onSignetResult hands
 * SignPicResultBuilder's result to the subclass's onGetSignPic.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.GetSignPicResult;
import cn.org.bjca.signet.coss.component.core.f.SignPicResultBuilder;

public abstract class GetSignPicCallBack extends SignetBaseCallBack {

    private String msspID;
    private Context mContext;
    private int requestCode;

    private String imgId;

    public GetSignPicCallBack(Context context, String msspid, String imgId) {
        super(context);
        this.msspID = msspid;
        this.mContext = context;
        // 4004 is the only request code this class sets, and getBundle writes it under
        // BUNDLE_KEY_REQ_CODE.
        this.requestCode = 4004;
        this.imgId = imgId;
    }

    public abstract void onGetSignPic(GetSignPicResult aSPicResult);

    @Override
    public Bundle getBundle() {
        Bundle mbundle = new Bundle();
        mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        mbundle.putString("BUNDLE_KEY_SIGNIMGID", imgId);
        return mbundle;
    }

    @Override
    public void onSignetResult() {
        onGetSignPic(SignPicResultBuilder.getInstance().build());
    }

}
