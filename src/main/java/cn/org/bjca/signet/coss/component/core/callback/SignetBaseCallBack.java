/*
 * Base of the request callbacks: subclasses supply getBundle and onSignetResult. jump() builds an
 * Intent for SignetCossApiActivity from that bundle, stores this object in the activity's static
 * callBack field, and starts the activity.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.activity.SignetCossApiActivity;

/**
 * 基本Callback类
 */
public abstract class SignetBaseCallBack {

	private Context context = null;

	private SignetBaseCallBack() {}
	
	/**
	 * 构造方法
	 * @param aContext 上下文
	 */
	public SignetBaseCallBack(Context aContext) {
		this.context = aContext;
	}

	/**
	 * 启动签名界面
	 */
	public final boolean jump() {

		if (context != null) {

			Intent intent = getIntent();

			context.startActivity(intent);
		}
		// jump returns true even when context is null and nothing is started.
		return true;
	}

	public abstract Bundle getBundle();

	private Intent getIntent() {
		Intent intent = new Intent();
		intent.setClass(context, SignetCossApiActivity.class);

		Bundle bundle = getBundle();
		// callBack is a single static field, so a later jump replaces the object an earlier one
		// stored.
		SignetCossApiActivity.callBack = this;
		intent.putExtras(bundle);

		return intent;
	}
	
	/**
	 * 结果返回
	 */
	public abstract void onSignetResult();
	
}
