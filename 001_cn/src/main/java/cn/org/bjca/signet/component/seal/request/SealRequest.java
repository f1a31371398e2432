/*
 * Base for seal requests. launch builds an intent for SignetSealApiActivity, fills it from the
 * subclass's buildArguments and starts it from the stored context. Before starting, the request
 * stores itself in the activity's static currentRequest, which is where the activity sends its
 * result, so only the most recently launched request receives results.
 */
package cn.org.bjca.signet.component.seal.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.org.bjca.signet.component.seal.activity.SignetSealApiActivity;
import cn.org.bjca.signet.component.seal.bean.SealResult;

public abstract class SealRequest {

    /**
     * Context
     **/
    private Context context = null;


    private SealRequest() {
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public SealRequest(Context context) {
        this.context = context;
    }


    /**
     * 获取请求Intent
     *
     * @return Intent
     */
    private Intent buildIntent() {
        Intent intent = new Intent();
        intent.setClass(context, SignetSealApiActivity.class);
        Bundle requestArguments = this.buildArguments();

        SignetSealApiActivity.currentRequest = SealRequest.this;
        intent.putExtras(requestArguments);
        return intent;
    }

    /**
     * 请求启动
     *
     * @return boolean
     */
    public final boolean launch() {
        if (context != null) {
            Intent requestIntent = buildIntent();
            context.startActivity(requestIntent);
        }

        // Returns true even when context is null and nothing was started.
        return true;
    }

    /**
     * 构造请求数据
     *
     * @return Bundle
     */
    public abstract Bundle buildArguments();


    /**
     * 签名结果
     *
     * @param reslut
     */
    public abstract void onResult(SealResult reslut);

}
