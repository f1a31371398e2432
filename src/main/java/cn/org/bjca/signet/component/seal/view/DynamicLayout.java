/*
 * Linear layout that fills its parent and holds a single WebView that also fills it.
 */
package cn.org.bjca.signet.component.seal.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Layout holding a full-size WebView
 */
public class DynamicLayout extends LinearLayout {
    public DynamicLayout(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // Black with alpha 1 of 255, so the background is almost fully transparent.
        setBackgroundColor(0x01000000);

        // inner WebView
        WebView wv = new WebView(context);
        wv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(wv);
    }
}
