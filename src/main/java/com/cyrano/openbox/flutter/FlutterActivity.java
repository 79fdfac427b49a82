/*
 * Hosts one Flutter page in a full-screen activity. onCreate reads the page name and parameters
 * from the launch intent, starts a page tracker, then builds a route container that renders the
 * page and becomes the content view. Lifecycle callbacks are passed on to the container, and the
 * tracker is told of page starts, entries and stops. parseArguments has to run before the tracker
 * and the container are made, since both read the page name it sets.
 */
package com.cyrano.openbox.flutter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyrano.fragmentation.SupportActivity;

import app.util3.KeyboardUtils;
import app.util3.LogUtils2;
import app.util3.ScreenUtils;
import app.flutter.container2.RouteContainer;
import app.flutter.container2.RouteContainerFactory;
import app.flutter.wrapper.ViewContainer;
import app.flutter.page.BundleUtils;
import app.flutter.page.FlutterPageTracker;

import java.util.Map;

@Route(path = "/flutter/activity")
public class FlutterActivity extends SupportActivity implements ViewContainer {
    public RouteContainer flutterContainer;
    public String mPageName;
    public FlutterPageTracker flutterBridge;
    /**
     * True only until the first onResume, so the page start already reported in onCreate is not
     * reported a second time.
     */
    public boolean isFirstResume;
    public Map<String, Object> pageParams;

    @Override
    public void onPageDisplayed() {
        // Called back through ViewContainer; passes the Flutter view's first-frame flag on to the
        // tracker.
        flutterBridge.onPageLoaded(flutterContainer.getFlutterView().isFirstFrame());
    }

    public final void parseArguments(Bundle args) {
        mPageName = BundleUtils.getPageName(args);
        //页面参数
        pageParams = BundleUtils.toParamMap(args);
    }

    public final void initView() {
        flutterContainer = RouteContainerFactory.createContainer(this);
        // The route is built from the fields that parseArguments filled, so that call must come
        // first.
        flutterContainer.createRoute(mPageName, pageParams);
        flutterContainer.attachView(this);

        setContentView(flutterContainer.getView());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.applyTranslucentStatusBar(this, false);

        parseArguments(getIntent().getExtras());

        flutterBridge = new FlutterPageTracker(mPageName);
        isFirstResume = true;
        flutterBridge.onPageStart(true);

        initView();

        LogUtils2.debug("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.debug("onDestroy");
        flutterContainer.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils2.debug("onPause " + isFinishing());
        // Skipped while finishing, since onDestroy then releases the container.
        if (!isFinishing()) {
            flutterContainer.onShow();
            flutterContainer.setTimeout(20L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.debug("onResume");
        flutterContainer.onResume();

        // Later resumes, for example after coming back from another screen, report a start that is
        // not the first.
        if (!isFirstResume) {
            flutterBridge.onPageStart(false);
        }
        isFirstResume = false;

        FlutterPageTracker.trackPageEnter(this, mPageName, pageParams);
    }

    @Override
    public void onStop() {
        super.onStop();

        flutterContainer.onHide();

        FlutterPageTracker.stopTracking(this);
        KeyboardUtils.hideKeyboard(this, flutterContainer.getView());
        LogUtils2.debug("onStop " + isFinishing());
    }

    @Override
    public boolean isPageActive() {
        return false;
    }
}
