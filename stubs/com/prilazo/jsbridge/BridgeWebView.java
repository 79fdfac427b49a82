package com.prilazo.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * Stand-in for the jsbridge library's BridgeWebView (not served by any registry): a WebView whose
 * page calls {@code window.NativeBridge.call(method, callback, params)}; the call runs, on the main
 * thread, the handler's {@code @JavascriptInterface} method of that name with (callback, params).
 * D(method, json) calls the page's function {@code method} with the JSON object (the app calls it by its
 * shrunk name D).
 */
public class BridgeWebView extends WebView {

    public static final String JS_NAME = "NativeBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object handler;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHandler(Object handler) {
        this.handler = handler;
        addJavascriptInterface(new Dispatcher(), JS_NAME);
    }

    public void D(final String method, final String json) {
        if (method == null || method.isEmpty()) {
            return;
        }
        final String script = method + "(" + (json == null ? "null" : json) + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /** The object the page sees as window.NativeBridge. */
    public class Dispatcher {

        @JavascriptInterface
        public boolean call(final String method, final String callback, final String params) {
            final Object target = handler;
            if (target == null || method == null) {
                return false;
            }
            final Method m;
            try {
                m = target.getClass().getMethod(method, String.class, String.class);
            } catch (NoSuchMethodException e) {
                Log.w("BridgeWebView", "no handler for " + method);
                return false;
            }
            if (!m.isAnnotationPresent(JavascriptInterface.class)) {
                return false;
            }
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    try {
                        m.invoke(target, callback, params);
                    } catch (Exception e) {
                        Log.e("BridgeWebView", "handler " + method + " failed", e);
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                run.run();
            } else {
                mainHandler.post(run);
            }
            return true;
        }
    }
}
