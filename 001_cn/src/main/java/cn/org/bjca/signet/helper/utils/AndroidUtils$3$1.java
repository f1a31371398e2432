package cn.org.bjca.signet.helper.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 确认退出：结束当前页面
 */
class AndroidUtils$3$1 implements Runnable {
	final AndroidUtils$3 owner;
	private final Context context;

	AndroidUtils$3$1(AndroidUtils$3 owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		((Activity) this.context).finish();
	}
}
