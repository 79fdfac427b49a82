/*
 * Shows a URL passed in the fragment arguments inside a JavaScript bridge web view. A title bar
 * follows the page title and a progress bar follows loading. onCreateView builds the view and
 * configures the web view's settings and bridge. onActivityCreated then reads and decodes the URL
 * and loads it, so it depends on the fields set in onCreateView. Back presses and the back button
 * step through web history before leaving the fragment, and visibility changes are tracked as page
 * events.
 */
package app.login;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prilazo.jsbridge.BridgeWebView;

import app.analytics.Analytics;
import app.util3.AppUtils;
import app.util3.LogUtils2;
import app.util3.TrackerManager;
import d.client.main.R;
import app.jsbridge.JsBridge;
import app.router.Router;
import app.fragment.SwipeBackSupportFragment;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

/**
 * Registered under this route path so it can be opened through the router. The caller must supply
 * a url argument.
 */
@Route(path = "/main/web")
public class WebViewFragment extends SwipeBackSupportFragment implements View.OnClickListener {
    public TextView titleView;
    public View backButton;
    public View titleBar;
    public ProgressBar progressBar;
    public BridgeWebView webView;
    /**
     * Set in onActivityCreated after decoding. It is also sent as the url property of each page
     * event.
     */
    public String url;
    public JsBridge jsHandler;

    /**
     * Feeds loading progress into the progress bar. The title bar is shown only when the current
     * history entry has a non-empty title.
     */
    private class WebChromeClientImpl extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (titleView != null && titleBar != null) {
                // The title is read from the current back/forward entry, not from the callback
                // argument. A missing entry or an empty title clears the text and hides both the
                // text and the whole bar.
                WebBackForwardList backForwardList = webView.copyBackForwardList();
                WebHistoryItem item = backForwardList.getCurrentItem();
                if (item == null || TextUtils.isEmpty(item.getTitle())) {
                    titleView.setText("");
                    titleView.setVisibility(View.GONE);
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleView.setText(item.getTitle());
                    titleView.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils2.debug("onSupportVisible");
        Analytics instance = Analytics.getInstance();
        // Each time the fragment becomes visible, a page event with this page name, spm pair and
        // the current url is tracked. onSupportInvisible then records the page's disappearance.
        Analytics.PageEvent pageEvent = Analytics.PageEvent.create(this, "Page_Unboxing_Webview");
        pageEvent.putSpm("unboxing", "webview");
        pageEvent.putString("url", url);
        instance.trackPage(pageEvent);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        LogUtils2.debug("onSupportInvisible");
        Analytics.getInstance().trackPageDisappear(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        url = getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
            }
        }
        webView.loadUrl(url);
        backButton.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_businessflowwebview, container, false);
        titleBar = view.findViewById(R.id.title_bar);
        backButton = view.findViewById(R.id.back);
        titleView = view.findViewById(R.id.title);
        progressBar = view.findViewById(R.id.progress);
        webView = view.findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClientImpl());
        backButton.setOnClickListener(this);

        String ua = webView.getSettings().getUserAgentString();
        // The default user agent gets a fixed token followed by the app version, and this string
        // is sent with every request the web view makes.
        webView.getSettings().setUserAgentString(ua + " GuTao/" + AppUtils.getVersion(activity));

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        try {
            // On API 16 and above, file URLs are denied universal access and access to other file
            // URLs. The setters are called by reflection, and any failure is only logged, so view
            // creation carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = webView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), false);
                }
                Method fileMethod = clazz.getMethod("setAllowFileAccessFromFileURLs", boolean.class);
                if (fileMethod != null) {
                    fileMethod.invoke(webView.getSettings(), false);
                }
            }
        } catch (Exception e) {
            LogUtils2.error(e, "WebView");
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A secure page loads no scripts or frames over plain HTTP; its images and media still load.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The bridge is wired both ways: the web view dispatches page calls to the handler, and
        // the handler holds the web view so it can call back into the page.
        jsHandler = new JsBridge(activity);
        webView.setHandler(jsHandler);
        jsHandler.setWebView(webView);

        // The content view is returned wrapped in the base class's swipe layout, which adds
        // swipe-back.
        return wrapSwipeLayout(view);
    }

    @Override
    public void onClick(View v) {
        // The back button steps back through web history first. The fragment is popped through the
        // router only when no history is left.
        if (v == backButton) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                Router.getRouter().popFragment(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TrackerManager.track(this);
    }

    @Override
    public boolean onBackPressedSupport() {
        // System back is consumed while the web view has history to return to; otherwise the base
        // class handles it.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onBackPressedSupport();
    }
}
