/*
 * A full-screen LinearLayout that first holds one WebView and can be switched to show only a
 * progress spinner.
 */
package cn.org.bjca.signet.main;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class DynamicLayout extends LinearLayout {


	public DynamicLayout(Context context) {
		super(context);
		init(context);
	}
	
	public void init(Context context){
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An alpha of 0x01 makes the background nearly transparent black.
        setBackgroundColor(0x01000000);
        WebView wv = new WebView(context);
        wv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(wv);
	}
	
	public void initProcessBar(Context context){
		// The WebView added by init is removed first, so only the ProgressBar stays visible.
		removeAllViews();
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ProgressBar mProgress = new ProgressBar(context);
		addView(mProgress);
	}
}
