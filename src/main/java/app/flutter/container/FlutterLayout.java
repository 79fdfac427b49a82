/*
 * A FrameLayout page that shows one Flutter route and holds an engine only while shown. onShown
 * asks the controller, FlutterEngineManager by default, for an engine through createView. The
 * controller calls attachEngine back, which adds the Flutter view and either pushes the route with
 * its params or, when the params were already delivered, pops Flutter back to this route. A
 * delayed unbind or onDestroy returns the engine through bindView once the page is hidden and not
 * active. pageId travels with every push and pop, so instances of the same route stay distinct.
 */
package app.flutter.container;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.HashMap;
import java.util.Map;

import app.config2.Defaults;
import app.flutter.FlutterEngineRegistry;
import app.flutter.route.RoutePlugin;
import app.flutter.wrapper.FlutterViewWrapper;
import app.flutter.wrapper.ViewContainer;

public class FlutterLayout extends FrameLayout implements FlutterViewHost {


    public FlutterViewWrapper mFlutterView;

    public String routePath;

    /*
     * 每次push出来的都有一个page唯一标识
     * page pop 的时候把这个一起带回去给flutter
     * */
    public String pageId;//页面唯一标识，由原生端生成

    /**
     * Never null after init.
     */
    public Map<String, Object> params;

    /*
     * 当前是否处于显示状态
     * */
    public boolean shown = false;

    /**
     * 所在的容器
     */
    public ViewContainer container;

    /**
     * Supplies engines through createView and takes them back through bindView.
     */
    public ViewFactoryListener attachController;

    /*
     * 避免重复发送android route paramas 到flutter
     * */
    public boolean paramsSent = false;

    /*
     * 是否正在附着引擎
     * */
    public boolean attachRequested = false;

    /**
     * Installed on the wrapper only while an engine is bound; release removes it.
     */
    public FlutterUiDisplayListener displayListener;

    public FlutterLayout(@NonNull Context context, String routePath, Map<String, Object> params) {
        this(context, FlutterEngineManager.getInstance(), routePath, params);
    }

    public FlutterLayout(@NonNull Context context,
                         ViewFactoryListener attachController,
                         String routePath,
                         Map<String, Object> params) {
        super(context);
        // Created before init so it exists before the wrapper is built or any engine is attached.
        this.displayListener = new FlutterLayoutListener(this);
        init(attachController, routePath, params);
        Log.d("FlutterLayout", "FlutterLayout mPageRoutePath:" + routePath);
    }

    public final void init(ViewFactoryListener attachController, String mRoutePath, Map<String, Object> params) {
        this.attachController = attachController;
        this.routePath = mRoutePath;
        // A null map becomes empty, so the push and route args always have a map.
        this.params = params != null ? params : new HashMap<>();
        pageId = generateId();
        initView();
    }

    public void setContainer(@NonNull ViewContainer container) {
        this.container = container;
    }

    @Override
    public FlutterViewWrapper getView() {
        return mFlutterView;
    }

    @Override
    public boolean isReady() {

        // setContainer must run before the first isReady call; otherwise container is null and
        // this throws.
        return this.container.isPageActive();
    }

    public final void initView() {

        this.setBackgroundColor(Defaults.defaultIndex);
        mFlutterView = FlutterViewFactory.createFlutterView(getContext(), this);
    }

    @Override
    public boolean attachEngine(@NonNull FlutterEngine engine) {

        Log.d("FlutterLayout", "onFlutterEngineReady " + routePath);
        // Cleared whether or not the attach succeeds, so a later onShown can request again.
        attachRequested = false;
        // A page hidden by the time the posted task runs refuses the engine and returns false.
        if (shown) {
            mFlutterView.setUiDisplayListener(displayListener);
            mFlutterView.attachEngine(engine);
            addFlutterView();
            // paramsSent is true when Flutter already has this page, because the params were the
            // initial route of a new engine (via getParams(true)) or went out in an earlier push.
            // In that case the route is popped down to instead of pushed twice. Example: on a
            // fresh engine, encodeParams already set the flag, so popUntil runs.
            if (paramsSent && !TextUtils.isEmpty(routePath)) {
                mFlutterView.getPlugin(RoutePlugin.class).popUntil(routePath, pageId);
            } else {
                notifyPagePush();
                paramsSent = true;
            }
            return true;
        }

        return false;
    }

    public void unbindDelayed(long delay) {
        // unbindFlutterView checks shown when the task runs, so a page shown again within the
        // delay keeps its engine.
        postDelayed(new FlutterLayoutUnbindTask(this), delay);
    }

    public static String getRoutePath(FlutterLayout layout) {

        return layout.routePath;
    }

    public static ViewContainer getContainer(FlutterLayout layout) {

        return layout.container;
    }

    public boolean isFlutterViewAttached() {
        // False once the wrapper has dropped its engine through stopEngine or destroy.
        return mFlutterView.isAttachedToFlutterEngine();
    }

    public void unbindFlutterView() {

        Log.d("FlutterLayout", "unBindFlutterView = " + routePath);
        // Only hidden pages that are not active and still hold an engine give it back; active
        // pages keep the engine made for them.
        if (!shown) {

            if (!isReady() && isFlutterViewAttached()) {
                attachController.bindView(this, mFlutterView);
            }
        }
    }

    public void requestAttachFlutterView() {

        // Both guards stop duplicate createView calls, which could build extra engines or park
        // this page twice.
        if (isFlutterViewAttached()) {
            //已附着引擎
            return;
        }

        if (attachRequested) {
            //已在请求附着引擎
            return;
        }

        Log.d("FlutterLayout", "requestAttachFlutterView " + routePath);
        attachRequested = true;
        // The answer comes later: a posted attachEngine call, or, when the cached engine is taken,
        // a wait in pendingPage.
        attachController.createView(getContext(), this);
    }

    @Override
    public void release() {

        Log.d("FlutterLayout", "onWillDetachFlutterView " + routePath);
        // Cleared so the page can request an engine again after giving this one back.
        attachRequested = false;
        mFlutterView.onPause();
        mFlutterView.setUiDisplayListener(null);
    }

    public void onShown() {

        Log.d("FlutterLayout", "onShown = " + routePath);
        // Set before the request, so the attachEngine call that is posted later sees the page as
        // shown.
        shown = true;
        requestAttachFlutterView();
    }

    @Override
    public Map<String, Object> getParams(boolean drain) {
        if (drain) {
            // Draining only marks the params as delivered; the full args are returned either way.
            paramsSent = true;
        }
        return RoutePlugin.buildRouteArgs(routePath, pageId, params);
    }

    public void onHide() {

        Log.d("FlutterLayout", "onHide = " + routePath);
        shown = false;
    }

    public void onDestroy() {

        Log.d("FlutterLayout", "onDestroy = " + routePath);
        // The pop must go out before destroy(), which clears the engine and delegate. isValid
        // skips it once destroyed. A shared engine already destroyed with its activity
        // (FlutterBridge.destroy) has no route plugin to pop.
        if (!isReady() && mFlutterView.isValid()) {
            if (isFlutterViewAttached() && mFlutterView.getPlugin(RoutePlugin.class) != null) {
                mFlutterView.getPlugin(RoutePlugin.class).pop(routePath, pageId);
            }
        }
        // Runs before destroy, because destroy nulls the wrapper's delegate, which
        // isFlutterViewAttached needs.
        unbindFlutterView();
        mFlutterView.destroy();
        FlutterEngineRegistry.getInstance().removeListener(mFlutterView);
    }

    public final void notifyPagePush() {
        // An empty route path sends no push.
        if (!TextUtils.isEmpty(routePath)) {
            mFlutterView.getPlugin(RoutePlugin.class).pushRoute(routePath, pageId, params);
        }
    }

    public final void addFlutterView() {
        // Added only when it has no parent, so a re-attach does not add the same view twice.
        if (mFlutterView.getFlutterView().getParent() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mFlutterView.getFlutterView(), params);
        }
        mFlutterView.onResume();
        Log.d("FlutterLayout", "addFlutterView end " + routePath);
    }

    public final String generateId() {
        // Example: hashCode 12345 at 1000 ms gives "12345_1000".
        return hashCode() + "_" + System.currentTimeMillis();
    }
}
