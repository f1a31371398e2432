/*
 * Builds a full-screen LinearLayout whose only child is a WebView that fills it. It sets a
 * background colour and ignores nothing it creates.
 */
package cn.org.bjca.signet.coss.component.core.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * 页面布局：铺满的 WebView 为其直接子视图
 */
public class CossLayout extends LinearLayout {

    public CossLayout(Context context, int reqCode) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(0x01000000);
        WebView webView = new WebView(context);
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The WebView is added as child index 0 and gets no id, so code that needs it must reach
        // it through the layout's children.
        addView(webView);
    }
}
