package cn.org.bjca.signet.helper.utils;

import android.webkit.WebView;

import cn.org.bjca.signet.helper.bean.ParamBeanPinVerify;

class AndroidUtils$6 implements Runnable {
	private final WebView contentWebView;
	private final ParamBeanPinVerify paramBean;

	AndroidUtils$6(WebView contentWebView, ParamBeanPinVerify paramBean) {
		this.contentWebView = contentWebView;
		this.paramBean = paramBean;
	}

	@Override
	public void run() {
		this.contentWebView.post(new AndroidUtils$6$1(this, contentWebView, paramBean));
	}
}
