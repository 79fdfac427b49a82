/*
 * Tab variant of the Flutter page host, with the same show, attach and unbind cycle as
 * FlutterLayout but scoped by containerId. The engine's initial route params and the push and pop
 * messages all carry containerId along with routePath and pageId. Unlike FlutterLayout, every
 * successful attachEngine pushes the route, and getParams ignores drain, so there is no check for
 * params already delivered. setContainerId should run before the first attach, since params, push
 * and pop all read it.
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

public class FlutterTabLayout extends FrameLayout implements FlutterViewHost {


    public FlutterViewWrapper mFlutterView;

    public String routePath;

    /*
     * 每次push出来的都有一个page唯一标识
     * page pop 的时候把这个一起带回去给flutter
     * */
    public String pageId;

    /**
     * TabLayout 所在容器的标识
     */
    public String containerId;

    /**
     * Never null after init; sent with every push.
     */
    public Map<String, Object> params;

    /**
     * Written by onShown and onHide, and read when the posted attach and the delayed unbind run.
     */
    public boolean shown = false;

    /*
     * 是否正在附着引擎
     * */
    public boolean attachRequested = false;

    public FlutterUiDisplayListener displayListener;

    public ViewContainer container;

    public ViewFactoryListener attachController;

    public FlutterTabLayout(@NonNull Context context, String routePath, Map<String, Object> params) {
        this(context, FlutterEngineManager.getInstance(), routePath, params);
    }

    public FlutterTabLayout(@NonNull Context context,
                            ViewFactoryListener attachController,
                            String routePath,
                            Map<String, Object> params) {
        super(context);
        // Created before init so it exists before the wrapper is built or an engine is attached.
        this.displayListener = new FlutterTabLayoutListener(this);
        init(attachController, routePath, params);
        Log.d("FlutterTabLayout", "mPageRoutePath:" + routePath);
    }

    public final void init(ViewFactoryListener attachController, String routePath, Map<String, Object> params) {
        this.attachController = attachController;
        this.routePath = routePath;
        // A null map becomes empty, so push and route args always have a map.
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

        // setContainer must run before the first isReady call; otherwise this throws.
        return this.container.isPageActive();
    }

    public final void initView() {

        this.setBackgroundColor(Defaults.defaultIndex);
        mFlutterView = FlutterViewFactory.createFlutterView(getContext(), this);
    }

    public void unbindDelayed(long delay) {
        // unbindFlutterView checks shown when the task runs, so a tab shown again within the delay
        // keeps its engine.
        postDelayed(new FlutterTabUnbindTask(this), delay);
    }

    public static String getRoutePath(FlutterTabLayout layout) {

        return layout.routePath;
    }

    public static ViewContainer getContainer(FlutterTabLayout layout) {

        return layout.container;
    }

    public boolean isFlutterViewAttached() {
        // False once the wrapper's engine reference is cleared by stopEngine or destroy.
        return mFlutterView.isAttachedToFlutterEngine();
    }

    public void requestAttachFlutterView() {

        // Both guards stop duplicate createView calls, which could build extra engines or park
        // this tab twice.
        if (isFlutterViewAttached()) {
            //已附着引擎
            return;
        }

        if (attachRequested) {
            //已在请求附着引擎
            return;
        }

        Log.d("FlutterTabLayout", "requestAttachFlutterView " + routePath);
        attachRequested = true;
        // The answer comes later through a posted attachEngine call, or the tab waits in
        // pendingPage.
        attachController.createView(getContext(), this);

    }

    public void unbindFlutterView() {

        Log.d("FlutterTabLayout", "unBindFlutterView = " + routePath);
        // Only hidden, non-active tabs that still hold an engine return it.
        if (!shown) {

            if (!isReady() && isFlutterViewAttached()) {
                attachController.bindView(this, mFlutterView);
            }
        }
    }

    @Override
    public boolean attachEngine(@NonNull FlutterEngine engine) {

        Log.d("FlutterTabLayout", "onFlutterEngineReady " + routePath);
        // Cleared whether or not the attach succeeds, so onShown can request again.
        attachRequested = false;
        // A tab hidden when the posted task runs refuses the engine and returns false.
        if (shown) {
            mFlutterView.setUiDisplayListener(displayListener);
            mFlutterView.attachEngine(engine);
            addFlutterView();
            // Pushes on every attach, including on a fresh engine whose initial route already
            // carried these params.
            notifyPagePush();
            return true;
        }
        return false;
    }

    @Override
    public void release() {

        Log.d("FlutterTabLayout", "onWillDetachFlutterEngine " + routePath);
        // Cleared so the tab can request an engine again later.
        attachRequested = false;
        mFlutterView.onPause();
        mFlutterView.setUiDisplayListener(null);
    }

    public void onShown() {

        Log.d("FlutterTabLayout", "onShown = " + routePath);
        // Set before the request, so the later attachEngine call sees the tab as shown.
        shown = true;
        requestAttachFlutterView();
    }

    @Override
    public Map<String, Object> getParams(boolean drain) {
        // drain is ignored; the args include containerId.
        return RoutePlugin.buildRouteArgsWithContainer(routePath, pageId, containerId, params);
    }

    public void onHide() {

        Log.d("FlutterTabLayout", "onHide = " + routePath);
        shown = false;
    }

    public void onDestroy() {

        Log.d("FlutterTabLayout", "onDestroy = " + routePath);
        // The pop must precede destroy(), which clears the engine and delegate. A shared engine
        // already destroyed with its activity (FlutterBridge.destroy) has no route plugin to pop.
        if (!isReady() && isFlutterViewAttached() && mFlutterView.getPlugin(RoutePlugin.class) != null) {
            mFlutterView.getPlugin(RoutePlugin.class).sendPop(routePath, pageId, containerId);
        }
        // Runs before destroy, because destroy nulls the delegate that isFlutterViewAttached
        // reads.
        unbindFlutterView();
        mFlutterView.destroy();
        FlutterEngineRegistry.getInstance().removeListener(mFlutterView);
    }

    public void setContainerId(String containerId) {

        this.containerId = containerId;
    }

    public final void notifyPagePush() {
        // An empty route path sends no push.
        if (!TextUtils.isEmpty(routePath)) {
            mFlutterView.getPlugin(RoutePlugin.class).pushRouteInFlutter(routePath, pageId, containerId, params);
        }
    }

    public final void addFlutterView() {
        // Added only when it has no parent, so a re-attach does not add the view twice.
        if (mFlutterView.getFlutterView().getParent() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mFlutterView.getFlutterView(), params);
        }
        mFlutterView.onResume();
        Log.d("FlutterTabLayout", "addFlutterView end " + routePath);
    }

    public final String generateId() {
        // Example: hashCode 12345 at 1000 ms gives "12345_1000".
        return hashCode() + "_" + System.currentTimeMillis();
    }
}
