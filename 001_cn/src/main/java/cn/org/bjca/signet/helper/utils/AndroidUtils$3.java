package cn.org.bjca.signet.helper.utils;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

class AndroidUtils$3 implements View.OnClickListener {
	private final WebView webView;
	private final Context context;

	AndroidUtils$3(WebView webView, Context context) {
		this.webView = webView;
		this.context = context;
	}

	public void onClick(View v) {
		((LinearLayout) ((LinearLayout) v.getParent()).getParent()).setVisibility(View.INVISIBLE);
		webView.post(new AndroidUtils$3$1(this, context));
	}
}
