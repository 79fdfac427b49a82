/*
 * Hosts a routed page inside a swipe-back fragment. onCreate reads the page name and parameters
 * from the arguments and starts the load timer. onCreateView builds a RouteContainer for that
 * route and wraps its view in the swipe layout, and the visibility callbacks then drive the
 * delegate and page tracking. onPageDisplayed, the ViewContainer callback, reports how long the
 * page took to show. onCreate must run before the other callbacks, because they use the tracker,
 * name and params it sets.
 */
package app.flutter.page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.flutter.container2.RouteContainer;
import app.flutter.container2.RouteContainerFactory;
import app.flutter.wrapper.ViewContainer;
import app.fragment.SwipeBackSupportFragment;
import app.util3.KeyboardUtils;
import app.util3.LogUtils2;

import java.util.Map;

@Route(path = "/flutter/container")
public class FlutterContainerFragment extends SwipeBackSupportFragment implements ViewContainer {

    public String mPageName;
    public Map<String, Object> pageParams;
    public RouteContainer flutterDelegate;
    public FlutterPageTracker pageTracker;
    /**
     * True from onCreate until the first onSupportVisible, so the first display keeps the timer
     * that onCreate already started.
     */
    public boolean isNewPage;

    public FlutterContainerFragment() {
    }

    @Override
    public void onPageDisplayed() {
        // isFirstFrame is passed on as the is_first flag of the load event.
        pageTracker.onPageLoaded(flutterDelegate.getFlutterView().isFirstFrame());
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils2.debug("FlutterFragment onSupportVisible");
        flutterDelegate.onResume();
        // Only a later return to this page restarts the timer, as a non-new page. The first
        // visibility keeps the onCreate start time, so that cost includes view creation.
        if (!isNewPage) {
            pageTracker.onPageStart(false);
        }
        isNewPage = false;
        FlutterPageTracker.trackPageEnter(this, mPageName, pageParams);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        LogUtils2.debug("FlutterFragment onSupportInvisible " + isRemoving());
        flutterDelegate.onHide();
        // Only a fragment that stays in place gets onShow and setTimeout(20L) after onHide; a
        // fragment being removed stays hidden.
        if (!isRemoving()) {
            flutterDelegate.onShow();
            flutterDelegate.setTimeout(20L);
        }
        // Ends the page event that trackPageEnter opened with this same object.
        FlutterPageTracker.stopTracking(this);
        // Hides the soft keyboard against the delegate's view as the page leaves.
        KeyboardUtils.hideKeyboard(mActivity, flutterDelegate.getView());
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        LogUtils2.debug("FlutterFragment onLazyInitView");
    }

    public final void setupFlutter() {
        // Uses createContainer, unlike the tab fragment's createLegacyContainer, and passes
        // pageParams, which still hold the "_page_" entry from the arguments.
        flutterDelegate = RouteContainerFactory.createContainer(mActivity);
        flutterDelegate.createRoute(mPageName, pageParams);
        flutterDelegate.attachView(this);
    }

    public final void readArguments(Bundle args) {
        mPageName = BundleUtils.getPageName(args);
        pageParams = BundleUtils.toParamMap(args);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils2.debug("FlutterFragment onActivityCreated");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If getArguments returns null, BundleUtils gives an empty name and an empty map, and no
        // page events follow because "" has no RouteInfo.
        readArguments(getArguments());
        pageTracker = new FlutterPageTracker(mPageName);
        isNewPage = true;
        // The timer starts here, so the first load cost spans creation, view setup and first
        // display.
        pageTracker.onPageStart(true);
        LogUtils2.debug("FlutterFragment onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils2.debug("FlutterFragment onCreateView");
        setupFlutter();
        // setupFlutter runs on each onCreateView, so a recreated view gets a new delegate and
        // route.
        return wrapSwipeLayout(flutterDelegate.getView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the delegate built in onCreateView; onDestroyView leaves it in place.
        flutterDelegate.onDestroy();
        LogUtils2.debug("FlutterFragment onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils2.debug("FlutterFragment onDestroyView " + isRemoving());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.debug("FlutterFragment onPause " + isRemoving());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.debug("FlutterFragment onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils2.debug("FlutterFragment onStop " + isRemoving());
    }

    @Override
    public boolean isPageActive() {
        // Always reports the page as inactive.
        return false;
    }
}
