/*
 * A full-size LinearLayout holding a single full-size WebView. When the type is in
 * ConfigLoader.certErrorCodes, both the layout and the web view get a fully transparent
 * background; otherwise only the layout gets a tint that is almost transparent.
 */
package cn.org.bjca.signet.component.core.ui;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.org.bjca.signet.component.core.config2.ConfigLoader;

public final class WebViewLayout extends LinearLayout {

    public WebViewLayout(Context context, int type){
        super(context);
        initLayout(context, type);
    }

    private void initLayout(Context context, int type) {
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(mLayoutParams);

        // 0x00000000 is fully transparent; 0x01000000 is black with alpha 1 out of 255.
        if (ConfigLoader.certErrorCodes.contains(type)) {
            this.setBackgroundColor(0x00000000);
        } else {
            this.setBackgroundColor(0x01000000);
        }

        WebView webView = new WebView(context);
        LayoutParams mweblp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(mweblp);

        if (ConfigLoader.certErrorCodes.contains(type)) {
            webView.setBackgroundColor(0x00000000);
        }


        // The web view is the layout's only child and fills it.
        this.addView(webView);
    }
}
