/*
 * Base class holding a BridgeWebView; callJs forwards a method name and JSON string to it, so
 * setWebView must run before the first callJs.
 */
package app.bridge;

import com.prilazo.jsbridge.BridgeWebView;

public abstract class WebViewBridge {

    public BridgeWebView mWebView;

    public void callJs(String method, String json) {
        mWebView.D(method, json);
    }

    public void setWebView(BridgeWebView webView) {
        this.mWebView = webView;
    }
}
