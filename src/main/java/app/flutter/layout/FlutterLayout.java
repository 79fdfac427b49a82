/*
 * A FrameLayout that shows one Flutter route, stacking a shared Flutter view under a snapshot
 * ImageView. The constructor registers the layout with FlutterLayoutManager. bindContainer must
 * come next, because it creates snapshotView and stores the container that later calls use.
 * onShown asks flutterBinder for the view, and the binder answers through onFlutterViewReady. The
 * first time, that pushes the route; after that, it pops back to it. The view stays transparent
 * until LayoutDisplayListener reports the first frame. The snapshot then hides, and the view goes
 * back to the binder through unBindFlutterView or onWillDetach.
 */
package app.flutter.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.config2.Defaults;
import app.flutter.route.RoutePlugin;
import app.flutter.wrapper.FlutterViewWrapper;
import app.flutter.wrapper.ViewContainer;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.HashMap;
import java.util.Map;

public class FlutterLayout extends FrameLayout implements TabPage {
  public FrameLayout flutterHolder;
  public ImageView snapshotView;
  /**
   * Host that hands out the Flutter view through attachPage and takes it back through detachPage.
   */
  public TabPageHost flutterBinder;
  public FlutterViewWrapper mFlutterView;
  public FlutterUiDisplayListener uiDisplayListener;
  public Map<String, Object> routeParams;
  public ViewContainer container;
  public String pageRoutePath;
  public String pageId;
  /**
   * Set by onShown and cleared by onHide; while it is true, unBindFlutterView and switchToSnapshot
   * return at once.
   */
  public boolean shown;
  /**
   * Once this is true, a later onFlutterViewReady pops back to this route instead of pushing it a
   * second time.
   */
  public boolean routeDispatched = false;
  /**
   * Blocks repeat attachPage calls while a request is pending; onFlutterViewReady and onWillDetach
   * clear it.
   */
  public boolean attachRequested = false;

  public FlutterLayout(@NonNull Context context, String pageRoutePath, Map<String, Object> params) {
    this(context, FlutterViewManager.getInstance(), pageRoutePath, params);
  }

  public FlutterLayout(@NonNull Context context, TabPageHost flutterBinder, String pageRoutePath,
                       Map<String, Object> params) {
    super(context);
    shown = false;
    uiDisplayListener = new LayoutDisplayListener(this);
    // flutterHolder is added here as the first child, so the snapshotView added later in
    // bindContainer draws above it.
    initParams(flutterBinder, pageRoutePath, params);
    // The manager keys the layer by hashCode, so it is known before any showLayer call.
    FlutterLayoutManager.getInstance().addLayer(this);
    Log.d("FlutterLayout", "FlutterLayout mPageRoutePath:" + this.pageRoutePath);
  }

  public void bindContainer(@NonNull ViewContainer container) {
    this.container = container;
    // container and snapshotView stay null until this runs, so isContainerVisible and the snapshot
    // methods need it first.
    initSnapshotView();
  }

  @Override public boolean isReusable() {
    return false;
  }

  @Override
  public void onSnapshotRestored(Bitmap snapshot) {
    Log.d("FlutterLayout", "onSnapshotRestore = " + pageRoutePath);
    if (snapshot != null) {
      snapshotView.setImageBitmap(snapshot);
    }
  }

  public void requestAttachFlutterView() {
    if (isFlutterViewAttached()) {
      return;
    }
    if (attachRequested) {
      return;
    }
    Log.d("FlutterLayout", "requestAttachFlutterView " + pageRoutePath);
    attachRequested = true;
    // A wrapper still held here is reused directly; otherwise the binder is expected to call
    // onFlutterViewReady later.
    if (mFlutterView != null) {
      onFlutterViewReady(mFlutterView);
    } else {
      flutterBinder.attachPage(getContext(), this);
    }
  }

  public void detachFlutterView() {
    if (mFlutterView == null) {
      return;
    }
    // Clears the listener so a late first-frame callback cannot change this layout's views.
    mFlutterView.setUiDisplayListener(null);
    // The view is removed only if it is still this holder's child, since it may already sit in
    // another layout.
    if (mFlutterView.getFlutterView().getParent() == flutterHolder) {
      flutterHolder.removeView(mFlutterView.getFlutterView());
    }
    mFlutterView = null;
  }

  public void unBindFlutterView() {
    Log.d("FlutterLayout", "unBindFlutterView = " + pageRoutePath);
    if (shown) {
      return;
    }
    // The view is handed back only when the page is not shown and its container is no longer
    // active.
    if (!isContainerVisible()) {
      if (mFlutterView != null) {
        flutterBinder.detachPage(this, mFlutterView);
      }
    }
  }

  public FlutterViewWrapper getView() {
    return mFlutterView;
  }

  @Override public Map<String, Object> getRouteParams(boolean dispatched) {
    // A true argument records that the route has been sent, so the next onFlutterViewReady uses
    // popUntil instead of pushRoute.
    if (dispatched) {
      routeDispatched = true;
    }
    return RoutePlugin.buildRouteArgs(pageRoutePath, pageId, routeParams);
  }

  @Override
  public boolean isContainerVisible() {
    return container.isPageActive();
  }

  public void onShown() {
    Log.d("FlutterLayout", "onShown = " + pageRoutePath);
    shown = true;
    FlutterLayoutManager.getInstance().showLayer(this);
    requestAttachFlutterView();
  }

  public void onHide() {
    Log.d("FlutterLayout", "onHide = " + pageRoutePath);
    shown = false;
    FlutterLayoutManager.getInstance().onLayerHide(this);
  }

  @Override
  public void onWillDetach() {
    Log.d("FlutterLayout", "onWillDetachFlutterView " + pageRoutePath);
    attachRequested = false;
    if (mFlutterView != null) {
      mFlutterView.onPause();
    }
    detachFlutterView();
  }

  public void onDestroy() {
    Log.d("FlutterLayout", "onDestroy = " + pageRoutePath);
    FlutterLayoutManager.getInstance().removeLayer(this);
    // When the container is inactive, this route is popped from the Flutter navigator before
    // unBindFlutterView releases the view under the same condition.
    if (!isContainerVisible()) {
      if (mFlutterView != null && mFlutterView.isValid()) {
        mFlutterView.getPlugin(RoutePlugin.class).pop(pageRoutePath, pageId);
      }
    }
    unBindFlutterView();
    clearSnapshot();
  }

  public void postUnbindDelayed(long delayMillis) {
    // The shown and container checks in unBindFlutterView run when the runnable fires, not when it
    // is posted.
    postDelayed(new UnbindRunnable(this), delayMillis);
  }

  @Override public void onFlutterViewReady(@NonNull FlutterViewWrapper view) {
    Log.d("FlutterLayout", "onFlutterViewReady " + pageRoutePath);
    attachRequested = false;
    mFlutterView = view;
    // Alpha 0 keeps the view hidden behind the snapshot until LayoutDisplayListener sets alpha 1
    // on the first frame.
    mFlutterView.getFlutterView().setAlpha(0.f);
    mFlutterView.setUiDisplayListener(uiDisplayListener);
    addFlutterView();
    //导航
    if (routeDispatched && !TextUtils.isEmpty(pageRoutePath)) {
      mFlutterView.getPlugin(RoutePlugin.class).popUntil(pageRoutePath, pageId);
    } else {
      sendPageCreate();
      routeDispatched = true;
    }
  }

  @Override
  public void onRecycleSnapshot() {
    Log.d("FlutterLayout", "onRecycleSnapshot = " + pageRoutePath);
    // Replaces the bitmap with a plain color drawable, so the ImageView no longer draws the bitmap
    // the page record may recycle.
    snapshotView.setImageDrawable(new ColorDrawable(Defaults.defaultIndex));
  }

  public final void initParams(TabPageHost binder, String pageRoutePath, Map<String, Object> params) {
    this.flutterBinder = binder;
    this.pageRoutePath = pageRoutePath;
    // A null params becomes an empty map, so route arguments always get a map.
    this.routeParams = params == null ? new HashMap<String, Object>() : params;
    this.pageId = generatePageId();
    initView();
  }

  public final void initView() {
    setBackgroundColor(Defaults.defaultIndex);
    //flutter holder
    flutterHolder = new FrameLayout(getContext());
    LayoutParams flp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    addView(flutterHolder, flp);
  }

  public final String generatePageId() {
    // Joins the identity hash with the construction time in milliseconds, for example "12345_"
    // followed by the current millis.
    return hashCode() + "_" + System.currentTimeMillis();
  }

  public final void initSnapshotView() {
    snapshotView = new ImageView(getContext());
    snapshotView.setOnClickListener(new SnapshotClickListener(this));

    LayoutParams slp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    addView(snapshotView, slp);
  }

  public boolean isFlutterViewAttached() {
    // Attached means this wrapper's view is a direct child of flutterHolder, not merely held.
    return mFlutterView != null && mFlutterView.getFlutterView() != null
        && (ViewGroup) mFlutterView.getFlutterView().getParent() == flutterHolder;
  }

  public final void sendPageCreate() {
    if (!TextUtils.isEmpty(pageRoutePath)) {
      mFlutterView.getPlugin(RoutePlugin.class).pushRoute(pageRoutePath, pageId, routeParams);
    }
  }

  public final void addFlutterView() {
    // The view is added, and onResume called, only when it has no parent; a view still inside
    // another ViewGroup is left where it is.
    if (mFlutterView != null && mFlutterView.getFlutterView().getParent() == null) {
      LayoutParams flp =
          new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      mFlutterView.getFlutterView().setVisibility(VISIBLE);
      mFlutterView.getFlutterView().requestFocus();
      flutterHolder.addView(mFlutterView.getFlutterView(), flp);
      mFlutterView.onResume();
    }
    Log.d("FlutterLayout", "addFlutterView end " + pageRoutePath);
  }

  public final boolean isFlutterViewVisible() {
    // True only after the first frame, when LayoutDisplayListener has raised alpha to 1.
    return mFlutterView.getFlutterView().getVisibility() == VISIBLE
        && mFlutterView.getFlutterView().getAlpha() == 1.f;
  }

  public void switchToSnapshot() {
    Log.d("FlutterLayout", "manualSwitchToSnapshot = " + pageRoutePath);
    // While shown, the live Flutter view stays on top.
    if (shown) {
      return;
    }
    refreshSnapshot();
    if (mFlutterView != null) {
      mFlutterView.getFlutterView().setAlpha(0.f);
    }
    snapshotView.setVisibility(VISIBLE);
  }

  public final void refreshSnapshot() {
    // A frame is captured only when the view is attached and fully shown; otherwise the previous
    // snapshot image stays.
    if (isFlutterViewAttached() && isFlutterViewVisible()) {
      Log.d("FlutterLayout", "refreshFlutterSnapshot " + pageRoutePath);
      Bitmap snapshot = mFlutterView.getBitmap();
      // The manager stores the bitmap in the page record as well, so it can be saved to disk once
      // the page leaves the window.
      FlutterLayoutManager.getInstance().setLayerSnapshot(this, snapshot);
      snapshotView.setImageBitmap(snapshot);
    }
  }

  public final void clearSnapshot() {
    snapshotView.setImageBitmap(null);
  }
}
