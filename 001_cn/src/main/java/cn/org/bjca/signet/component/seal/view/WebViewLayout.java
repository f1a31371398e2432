/*
 * Builds a layout that fills its parent, has an almost transparent background and holds one
 * WebView that also fills it. The constructor calls init, so each further call to init adds
 * another WebView.
 */
package cn.org.bjca.signet.component.seal.view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

public final class WebViewLayout extends LinearLayout {

	public WebViewLayout(Context context) {
		super(context);
		init(context);
	}


	public void init(Context context) {
		this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(0x01000000);

        WebView webView = new WebView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        this.addView(webView);

	}
}
