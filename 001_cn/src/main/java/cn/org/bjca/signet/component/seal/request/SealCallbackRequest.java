/*
 * A concrete seal request that chooses the activity's path and forwards results to one abstract
 * callback. Each constructor fixes a request code: 1 for a new capture, 2 with an image to edit,
 * and 4 with an image and text. buildArguments copies the code, image and text into the Bundle
 * keys the activity reads. onResult is final and only calls onSealResult, so a subclass implements
 * just that method.
 */
package cn.org.bjca.signet.component.seal.request;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.seal.bean.SealResult;
import cn.org.bjca.signet.component.seal.callback.SealResultCallback;

public abstract class SealCallbackRequest extends SealRequest implements SealResultCallback {

    /**
     * 请求码
     **/
    private int requestCode = 0;
    /**
     * 图片
     **/
    private String imageSrc = null;
    /**
     * 鉴别内容
     **/
    private String distinguishText = null;

    /**
     * 构造函数
     *
     * @param context
     */
    public SealCallbackRequest(Context context) {
        super(context);
        this.requestCode = 1;
    }

    /**
     * 构造函数
     *
     * @param url
     */
    public SealCallbackRequest(Context context, String url) {
        super(context);
        this.requestCode = 2;
        this.imageSrc = url;
    }

    /**
     * 构造函数
     *
     * @param context
     * @param imgSrc
     * @param text
     */
    private SealCallbackRequest(Context context, String imgSrc, String text) {
        super(context);
        this.requestCode = 4;
        this.imageSrc = imgSrc;
        this.distinguishText = text;

    }

    /**
     * 构造数据
     *
     * @return Bundle
     */
    @Override
    public final Bundle buildArguments() {

        Bundle data = new Bundle();
        data.putInt("BUNDLE_REQ_CODE", this.requestCode);
        data.putString("BUNDLE_IMG_SRC", this.imageSrc);
        // A null image or text is stored as a null extra; for code 1 both stay null.
        data.putString("BUNDLE_DISTINGUISH_CONTENET", this.distinguishText);
        return data;
    }

    /**
     * 签名结果回执
     *
     * @param result
     */
    @Override
    public final void onResult(SealResult result) {
        onSealResult(result);
    }

    public abstract void onSealResult(SealResult result);
}
