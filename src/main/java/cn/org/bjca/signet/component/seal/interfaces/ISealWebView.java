package cn.org.bjca.signet.component.seal.interfaces;

/**
 * Interface used by the JS methods of the seal WebView
 */

public interface ISealWebView {
    /**
     * The image and both coordinates all arrive as strings, so callers must parse the point values
     * themselves.
     */
    void transmit(String sealImg, String sealPointX, String sealPointY);
}
