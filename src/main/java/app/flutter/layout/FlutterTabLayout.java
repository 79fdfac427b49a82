/*
 * A tab page that borrows a Flutter view from a TabPageHost (the FlutterViewManager singleton by
 * default) while shown, and shows a bitmap snapshot when the view is gone. onShown asks for a view
 * through requestAttachFlutterView. The host later calls onFlutterViewReady, which adds the view
 * to the inner tab container and pushes this page's route into Flutter. unbindFlutterView hands
 * the view back through detachPage, which calls onWillDetach to pause and remove it. The page also
 * registers itself as a layer with FlutterLayoutManager for show, hide, snapshot and removal.
 */
package app.flutter.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.config2.Defaults;
import app.flutter.route.RoutePlugin;
import app.flutter.wrapper.FlutterViewWrapper;
import app.flutter.wrapper.ViewContainer;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.HashMap;
import java.util.Map;

public class FlutterTabLayout extends FrameLayout implements TabPage {

    private FlutterViewWrapper mFlutterView;
    private String mPageRoutePath;
    private Map<String,Object> pageParams;

    private ViewContainer container;
    /**
     * True from the time an attach request is sent until onFlutterViewReady or onWillDetach runs.
     * This stops repeated onShown calls from asking the host twice.
     */
    private boolean attachPending = false;
    private TabPageHost viewHost;
    private FrameLayout tabContainer;
    private ImageView snapshotView;
    /**
     * True between onShown and onHide. While it is set, switchToSnapshot and unbindFlutterView
     * return without doing anything.
     */
    private boolean shown = false;
    /**
     * Has the form "<hashCode>_<millis>". It identifies this page instance in route push and pop
     * messages.
     */
    public String viewId;
    private String containerId;

    /**
     * Given to the wrapper each time the view is ready, and cleared again in detachFlutterView.
     */
    private FlutterUiDisplayListener displayListener = new TabDisplayListener(this);


    public FlutterTabLayout(@NonNull Context context, String routePath, Map<String, Object> params) {
        // Uses the singleton manager as the host.
        this(context, FlutterViewManager.getInstance(), routePath, params);
    }
    public FlutterTabLayout(@NonNull Context context, TabPageHost viewHost,
                            String routePath, Map<String, Object> params) {
        super(context);
        setup(viewHost, routePath, params);
        // The layer is registered once setup has built the children, and removed again in
        // onDestroy.
        FlutterLayoutManager.getInstance().addLayer(this);
        Log.d("FlutterTabLayout", "mPageRoutePath:" + mPageRoutePath);
    }

    public static String routePathOf(FlutterTabLayout layout) {
        return layout.mPageRoutePath;
    }

    public static FlutterViewWrapper flutterViewOf(FlutterTabLayout layout) {
        return layout.mFlutterView;
    }

    public static ImageView snapshotViewOf(FlutterTabLayout layout) {
        return layout.snapshotView;
    }

    public static ViewContainer containerOf(FlutterTabLayout layout) {
        return layout.container;
    }

    private void setup(TabPageHost viewHost, String routePath, Map<String, Object> params) {
        this.viewHost = viewHost;
        this.mPageRoutePath = routePath;
        // A null map is replaced by an empty one, so route args and the route push always get a
        // map.
        pageParams = params != null ? params : new HashMap<>();
        viewId = generatePageViewId();
        initView();
    }

    private void initView() {
        setBackgroundColor(Defaults.defaultIndex);
        tabContainer = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // tabContainer is added first, so the snapshot view added later by bindContainer is drawn
        // above the Flutter view.
        addView(tabContainer, params);
    }

    public void bindContainer(@NonNull ViewContainer container) {
        this.container = container;
        // The snapshot view exists only after binding. The snapshot methods and onDestroy need it,
        // and isContainerVisible needs the container, so bindContainer must run first.
        initSnapshotView();
    }
    //设置分配的容器Id
    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    private void initSnapshotView() {
        snapshotView = new ImageView(getContext());
        snapshotView.setOnClickListener(new TabSnapshotClickListener(this));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(snapshotView, params);
    }

    @Override
    public boolean isContainerVisible() {
        return container.isPageActive();
    }

    @Override
    public boolean isReusable() { return true; }

    @Override
    public Map<String, Object> getRouteParams(boolean detail) {
        // The detail flag is not used. containerId stays null until setContainerId is called.
        return RoutePlugin.buildRouteArgsWithContainer(mPageRoutePath, viewId,
                containerId, pageParams);
    }

    @Override
    public void onFlutterViewReady(@NonNull FlutterViewWrapper flutterViewWrapper) {
        Log.d("FlutterTabLayout", "onFlutterViewReady " + mPageRoutePath);
        attachPending = false;
        mFlutterView = flutterViewWrapper;
        // The view starts fully transparent. isFlutterViewVisible accepts only alpha 1, so no
        // snapshot is taken until the alpha is raised.
        mFlutterView.getFlutterView().setAlpha(0f);
        mFlutterView.setUiDisplayListener(displayListener);
        // Adds the view only if it has no parent yet; the route push that follows happens either
        // way.
        addFlutterView();
        reportPageShown();
    }

    @Override
    public void onWillDetach() {
        Log.d("FlutterTabLayout", "onWillDetachFlutterView " + mPageRoutePath);
        // The host's detachPage calls this before it drops the wrapper from its map. The view is
        // paused, then removed, then forgotten.
        attachPending = false;
        if(mFlutterView != null) {
            mFlutterView.onPause();
        }
        detachFlutterView();
    }

    @Override
    public void onSnapshotRestored(Bitmap snapshot) {
        Log.d("FlutterTabLayout", "onSnapshotRestore = " + mPageRoutePath);
        // A null bitmap leaves the current image in place.
        if (snapshot != null) snapshotView.setImageBitmap(snapshot);
    }

    public void onShown() {
        Log.d("FlutterTabLayout", "onShown = " + mPageRoutePath);
        shown = true;
        FlutterLayoutManager.getInstance().showLayer(this);
        requestAttachFlutterView();
    }

    public void onHide() {
        Log.d("FlutterTabLayout", "onHide = " + mPageRoutePath);
        shown = false;
        FlutterLayoutManager.getInstance().onLayerHide(this);
    }

    @Override
    public void onRecycleSnapshot() {
        Log.d("FlutterTabLayout", "onRecycleSnapshot = " + mPageRoutePath);
        // The bitmap is swapped for a plain colour drawable in the same colour as the page
        // background.
        snapshotView.setImageDrawable(new ColorDrawable(Defaults.defaultIndex));
    }

    public void onDestroy() {
        Log.d("FlutterTabLayout", "onDestroy = " + mPageRoutePath);
        FlutterLayoutManager.getInstance().removeLayer(this);
        // A pop is sent to Flutter only when the container is inactive and the wrapper is still
        // valid. unbindFlutterView then hands the view back, unless the page is still shown.
        if(!isContainerVisible() && mFlutterView != null && mFlutterView.isValid()) {
            mFlutterView.getPlugin(RoutePlugin.class).sendPop(mPageRoutePath, viewId, containerId);
        }
        unbindFlutterView();
        clearSnapshot();
    }

    private void clearSnapshot() {
        snapshotView.setImageBitmap(null);
    }

    private String generatePageViewId() {
        return hashCode() + "_" + System.currentTimeMillis();
    }

    public void refreshSnapshotDelayed(long delayedTime) {
        // Posts TabUnbindRunnable on this view's message queue after delayedTime milliseconds.
        postDelayed(new TabUnbindRunnable(this), delayedTime);
    }

    private boolean isFlutterViewAttached() {
        // Counts as attached only when the view's parent is this page's own tabContainer; any
        // other parent does not count.
        return mFlutterView != null && mFlutterView.getFlutterView() != null
            && (ViewGroup)mFlutterView.getFlutterView().getParent() == tabContainer;
    }

    public void switchToSnapshot() {
        Log.d("FlutterTabLayout", "manualSwitchToSnapshot = " + mPageRoutePath);
        // The snapshot is captured before the alpha is set to 0, because the capture needs an
        // opaque view. Then the snapshot view is made visible.
        if (shown) return;
        refreshFlutterSnapshot();
        if (mFlutterView != null) mFlutterView.getFlutterView().setAlpha(0f);
        snapshotView.setVisibility(VISIBLE);
    }

    private void refreshFlutterSnapshot() {
        // Skipped unless the view is in tabContainer, visible and at alpha 1.
        if (!isFlutterViewAttached() || !isFlutterViewVisible()) return;
        Log.d("FlutterTabLayout", "refreshFlutterSnapshot " + mPageRoutePath);
        try {
            Bitmap snapshot = mFlutterView.getBitmap();
            // The bitmap is handed to the layer manager and also shown in this page's snapshot
            // view.
            FlutterLayoutManager.getInstance().setLayerSnapshot(this, snapshot);
            snapshotView.setImageBitmap(snapshot);
        } catch (OutOfMemoryError error) {
            // On out-of-memory the earlier snapshot image is kept.
            Log.e("FlutterTabLayout", "refreshFlutterSnapshot OOM error:" + mPageRoutePath);
        }
    }

    private boolean isFlutterViewVisible() {
        return mFlutterView.getFlutterView().getVisibility() == VISIBLE
                && mFlutterView.getFlutterView().getAlpha() == 1.0f;
    }

    public void detachFlutterView() {
        if (mFlutterView == null) return;
        // The listener is cleared before removal, so the view stops reporting to this page.
        mFlutterView.setUiDisplayListener(null);
        ViewParent parent = mFlutterView.getFlutterView().getParent();
        // The view is removed only from this page's own container. A view parented elsewhere stays
        // there, and the shared-view branch of detachPage removes it from any parent.
        if((tabContainer == parent)) {
            tabContainer.removeView(mFlutterView.getFlutterView());
        }
        mFlutterView = null;
    }

    private void addFlutterView() {
        // Skipped when there is no wrapper or when the view already sits in some parent.
        if (mFlutterView == null || mFlutterView.getFlutterView().getParent() != null) {
            Log.d("FlutterTabLayout", "addFlutterView end " + mPageRoutePath);
            return;
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFlutterView.getFlutterView().setVisibility(VISIBLE);
        mFlutterView.getFlutterView().requestFocus();
        tabContainer.addView(mFlutterView.getFlutterView(), params);
        // Resumed after insertion; this matches the onPause in onWillDetach.
        mFlutterView.onResume();
        Log.d("FlutterTabLayout", "addFlutterView end " + mPageRoutePath);
    }

    public void requestAttachFlutterView() {
        if (isFlutterViewAttached() || attachPending) return;
        Log.d("FlutterTabLayout", "requestAttachFlutterView " + mPageRoutePath);
        attachPending = true;
        // A wrapper still held is replayed at once through onFlutterViewReady. Otherwise the host
        // either posts readiness later or queues this page.
        if (mFlutterView != null) {
            onFlutterViewReady(mFlutterView);
        } else {
            viewHost.attachPage(getContext(), this);
        }
    }

    public void unbindFlutterView() {
        Log.d("FlutterTabLayout", "unBindFlutterView = " + mPageRoutePath);
        if (shown) return;
        // The view is handed back only when this page is hidden and its container is inactive.
        if (!isContainerVisible() && mFlutterView != null) {
            viewHost.detachPage(this, mFlutterView);
        }
    }

    private void reportPageShown() {
        // Pages with an empty route path push nothing into Flutter.
        if(TextUtils.isEmpty(mPageRoutePath))
            return;
        mFlutterView.getPlugin(RoutePlugin.class).pushRouteInFlutter(mPageRoutePath, viewId, containerId, pageParams);
    }

    public FlutterViewWrapper getView() {
        return mFlutterView;
    }
}
