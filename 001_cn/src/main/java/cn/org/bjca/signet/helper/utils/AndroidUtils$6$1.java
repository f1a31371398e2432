package cn.org.bjca.signet.helper.utils;

import android.webkit.WebView;

import cn.org.bjca.signet.helper.bean.ParamBeanPinVerify;

class AndroidUtils$6$1 implements Runnable {
	final AndroidUtils$6 owner;
	private final WebView contentWebView;
	private final ParamBeanPinVerify paramBean;

	AndroidUtils$6$1(AndroidUtils$6 owner, WebView contentWebView, ParamBeanPinVerify paramBean) {
		this.owner = owner;
		this.contentWebView = contentWebView;
		this.paramBean = paramBean;
	}

	@Override
	public void run() {
		this.contentWebView.loadUrl("javascript:FingerSetPinCallBack('" + JSONUtils.Object2JSON2(this.paramBean) + "')");
	}
}
