/*
 * Packs one of five signing requests into a launch bundle and delivers the signing result. Each
 * constructor fixes a request code: 1002 for a sign job ID, 1008 for only an MSSP ID, 1036 for a
 * caller-supplied data list, 1042 for a job with an image, and 1051 for offline text. getBundle
 * writes only the fields that code uses. onSignetResult closes the progress dialog and passes the
 * shared SignDataResultSource result to onSignDataResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.state.CoreState;
import cn.org.bjca.signet.component.core.state.SignDataResultSource;
import cn.org.bjca.signet.component.core.util.DialogUtils;

import java.util.List;

public abstract class SignDataCallBack extends SignetBaseCallBack {
    private String msspID;
    private AlgoPolicy algoPolicy;
    private DataType dataType;
    private SignType signType;
    private int requestCode;
    private String signId;
    private String memo;
    /**
     * Used only for request code 1036, and it travels through CoreState.resultCache rather than
     * the bundle.
     */
    private List<SignDataInfos> dataInfoList;
    private String image;
    private String offlineSignText;


    /**
     * 按签名任务ID签名
     */
    public SignDataCallBack(Context context, String msspID, String signId){
        super(context);
        this.msspID = msspID;
        this.signId = signId;
        this.requestCode = 1002;
    }

    public SignDataCallBack(Context context, String msspID){
        super(context);
        this.requestCode = 1008;
        this.msspID = msspID;
    }

    /**
     * 待签数据列表由调用方传入
     */
    @Deprecated
    public SignDataCallBack(Context context, String msspID, AlgoPolicy algoPolicy, DataType dataType, SignType signType, String memo, List<SignDataInfos> dataInfoList){
        super(context);
        this.requestCode = 1036;
        this.msspID = msspID;
        this.algoPolicy = algoPolicy;
        this.dataType = dataType;
        this.signType = signType;
        this.memo = memo;
        this.dataInfoList = dataInfoList;
    }

    /**
     * 带图片的文档签名
     */
    @Deprecated
    public SignDataCallBack(Context context, String msspID, String signId, String image){
        super(context);
        this.msspID = msspID;
        this.signId = signId;
        this.image = image;
        this.requestCode = 1042;
    }

    /**
     * 离线签名
     */
    @Deprecated
    public SignDataCallBack(Context context, String msspID, AlgoPolicy algoPolicy, DataType dataType, SignType signType, String offlineSignText) {
        super(context);
        this.requestCode = 1051;
        this.msspID = msspID;
        this.algoPolicy = algoPolicy;
        this.dataType = dataType;
        this.offlineSignText = offlineSignText;
        this.signType = signType;
    }


    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        // Every bundle gets the request code and MSSP ID. The blocks below add extras per code, so
        // a code that matches none of them, such as 1008, sends just these two.
        bundle.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
        bundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        if(this.requestCode ==1002){
            bundle.putString("BUNDLE_KEY_SIGN_ID", this.signId);
        }
        if(this.requestCode ==1036){
            // For 1036, algoPolicy, dataType and signType must be non-null, since toString
            // is called on each.
            bundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO", this.algoPolicy.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE", this.dataType.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE", this.signType.toString());
            bundle.putString("BUNDLE_KEY_ADD_MEMO", this.memo);
            // The list goes into the process-wide result cache under SIGN_DATA_LIST instead of the
            // bundle, so a later write to that key, such as the one SignDataWithPinCallBack makes,
            // replaces it.
            CoreState.resultCache.put("SIGN_DATA_LIST",this.dataInfoList);
        }
        if(this.requestCode ==1051){
            // The same three enum strings as for 1036 are sent, so the offline constructor's enum
            // arguments must also be non-null.
            bundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO", this.algoPolicy.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE", this.dataType.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE", this.signType.toString());
            bundle.putString("BUNDLE_KEY_OFFLINE_SIGN_TEXT", this.offlineSignText);
        }
        if(this.requestCode ==1042){
            // The signId given to the image constructor is sent under BUNDLE_KEY_DOCU_ID, not
            // under BUNDLE_KEY_SIGN_ID as for 1002.
            bundle.putString("BUNDLE_KEY_DOCU_ID", this.signId);
            bundle.putString("BUNDLE_KEY_DOCU_IMAGE", this.image);
        }

        return bundle;
    }

    public final void onSignetResult() {
        // The progress dialog is closed first; the result comes from the shared
        // SignDataResultSource singleton, not from the bundle.
        DialogUtils.dismissProgress();
        onSignDataResult(SignDataResultSource.getInstance().getResult());
    }

    public abstract void onSignDataResult(SignDataResult results);
}
