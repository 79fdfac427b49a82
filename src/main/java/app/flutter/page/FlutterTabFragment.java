/*
 * Hosts a routed page as a tab inside a SupportFragment, with no swipe-back wrapper. onCreate
 * reads the page name and params and creates a tracker. onCreateView builds a legacy
 * RouteContainer tagged with a container id, and the visibility callbacks drive the delegate and
 * tracking. Unlike the container fragment, the load timer restarts on each onSupportVisible, and
 * isNewPage marks only the first one. setContainerId must be called before onCreateView for the id
 * to reach the delegate.
 */
package app.flutter.page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.flutter.container2.RouteContainer;
import app.flutter.container2.RouteContainerFactory;
import app.flutter.wrapper.ViewContainer;
import app.base.SupportFragment;
import app.util3.LogUtils2;
import app.util3.TrackerManager;

import java.util.Map;

public class FlutterTabFragment extends SupportFragment implements ViewContainer {

    public String mPageName;
    public Map<String, Object> pageParams;
    public RouteContainer flutterDelegate;
    public FlutterPageTracker pageTracker;
    /**
     * Handed to the delegate in setupFlutter; it stays null if setContainerId was not called
     * first.
     */
    public String mContainerId;
    /**
     * True from onCreate until the first onSupportVisible, which reports it as the new-page flag
     * and then clears it.
     */
    public boolean isNewPage;

    public FlutterTabFragment() {
    }

    @Override
    public void onPageDisplayed() {
        pageTracker.onPageLoaded(flutterDelegate.getFlutterView().isFirstFrame());
    }

    public void setContainerId(String containerId) {
        mContainerId = containerId;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils2.debug("FlutterTabFragment onSupportVisible");
        flutterDelegate.onResume();

        // Restarts the timer on every display, so each tab switch gets its own load cost; the
        // first show passes true and later ones pass false.
        pageTracker.onPageStart(isNewPage);
        isNewPage = false;
        FlutterPageTracker.trackPageEnter(this, mPageName, pageParams);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        LogUtils2.debug("FlutterTabFragment onSupportInvisible");
        flutterDelegate.onHide();
        // Only a fragment that stays in place gets onShow and setTimeout(20L) after onHide.
        if (!isRemoving()) {
            flutterDelegate.onShow();
            flutterDelegate.setTimeout(20L);
        }
        FlutterPageTracker.stopTracking(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        LogUtils2.debug("FlutterTabFragment onLazyInitView");
    }

    public final void setupFlutter() {
        // Makes sure params carry "_page_", the key getPageName reads, with "" when the arguments
        // lacked it. This map is also what trackPageEnter receives.
        pageParams.put("_page_", mPageName);
        // Legacy container, unlike the createContainer call in FlutterContainerFragment.
        flutterDelegate = RouteContainerFactory.createLegacyContainer(mActivity);
        flutterDelegate.createRoute(mPageName, pageParams);
        flutterDelegate.attachView(this);
        // Set after attachView, once the route exists.
        flutterDelegate.setContainerId(mContainerId);
    }

    public void readArguments(Bundle args) {
        mPageName = BundleUtils.getPageName(args);
        pageParams = BundleUtils.toParamMap(args);
    }

    /**
     * Shows the delegate with setTimeout(1L) instead of the 20L used on hide. It needs
     * onCreateView to have run, since flutterDelegate is assigned there.
     */
    public void flushFlutter() {
        flutterDelegate.onShow();
        flutterDelegate.setTimeout(1L);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils2.debug("FlutterTabFragment onActivityCreated");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
        // No onPageStart here; the timer starts at the first onSupportVisible.
        pageTracker = new FlutterPageTracker(mPageName);
        isNewPage = true;
        LogUtils2.debug("FlutterTabFragment onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils2.debug("FlutterTabFragment onCreateView");
        setupFlutter();
        // Returned without wrapSwipeLayout, so the tab has no swipe layout.
        return flutterDelegate.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        flutterDelegate.onDestroy();
        LogUtils2.debug("FlutterTabFragment onDestroy");
        // Hands the fragment to TrackerManager after the delegate is destroyed.
        TrackerManager.track(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils2.debug("FlutterTabFragment onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.debug("FlutterTabFragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.debug("FlutterTabFragment onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils2.debug("FlutterTabFragment onStop");
    }

    @Override
    public boolean isPageActive() {
        // Always reports the page as inactive.
        return false;
    }
}
