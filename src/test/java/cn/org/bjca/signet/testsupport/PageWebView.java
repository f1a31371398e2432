package cn.org.bjca.signet.testsupport;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, which also keeps every URL the SDK loads into it, in order: a page's
 * documents and the javascript: calls into them. Robolectric keeps only the last one; a test plays
 * a page's own state (LegacyPage.servURL) from all of them. Every test takes it
 * (robolectric.properties).
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    public final List<String> loads = new ArrayList<>();

    @Implementation
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        loads.add(url);
        super.loadUrl(url, additionalHttpHeaders);
    }
}
