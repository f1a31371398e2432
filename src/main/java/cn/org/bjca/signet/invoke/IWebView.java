package cn.org.bjca.signet.invoke;

import android.webkit.JavascriptInterface;

/**
 * 页面通过 JS 对象 "signet" 调用原生方法
 */
public interface IWebView {

	@JavascriptInterface
	void transmit(String spaceName, String function, String param);
}
