/*
 * Holds a page's Flutter root view, its FlutterActivityDelegate, the engine currently lent to it
 * and the shared PlatformPlugin, and forwards lifecycle calls to the delegate. Setting the engine
 * before the delegate initializes matters, because FlutterHostAdapter supplies the delegate with
 * this wrapper's engine. stopEngine and destroy clear the engine reference, which makes
 * isAttachedToFlutterEngine false. After destroy the delegate is null and isValid is false.
 * Display events go on to whichever page listener is set.
 */
package app.flutter.wrapper;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.plugin.platform.PlatformPlugin;

import app.flutter.delegate.FlutterActivityDelegate;

/**
 * Flutter Activity 或者 TabLayout 的代理类
 */
public class FlutterViewWrapper implements FlutterUiDisplayListener {

    /**
     * Static, so it is shared by all wrappers: true until any wrapper's UI is first displayed.
     */
    public static boolean firstFrame = true;

    public FlutterActivityDelegate delegate;

    public FlutterEngine flutterEngine;

    public PlatformPlugin platformPlugin;

    public boolean mIsDestroyed;

    //根view
    public View mFlutterView;

    public FlutterUiDisplayListener uiDisplayListener;

    public PlatformPlugin getPlatformPlugin() {
        return platformPlugin;
    }

    public boolean isFirstFrame() {
        return firstFrame;
    }

    public void init(@NonNull View rootView, @NonNull FlutterActivityDelegate delegate) {
        this.mFlutterView = rootView;
        this.delegate = delegate;
        // Starts with whatever engine the delegate already has.
        this.flutterEngine = delegate.getFlutterEngine();
    }

    public void attachEngine(FlutterEngine engine) {
        //先设置引擎实例，再让delegate初始化并启动
        this.flutterEngine = engine;
        delegate.initFlutterEngine();
        delegate.onStart();
    }

    /**
     * 根据类型获取plugin，如果对应的plugin不存在，就会返回null
     */
    public <T extends FlutterPlugin> T getPlugin(Class<T> clazz) {

        // Looks the plugin up through the delegate's engine, not the flutterEngine field.
        return (T) delegate.getFlutterEngine().getPlugins().get(clazz);
    }

    /**
     * Tears the delegate down first, then clears the references. Callers such as
     * FlutterLayout.onDestroy check isValid, because methods that reach the delegate would throw
     * afterwards.
     */
    public void destroy() {
        delegate.onDestroyView();
        delegate.release();

        //清理自己维护的值，以便GC
        flutterEngine = null;
        platformPlugin = null;
        uiDisplayListener = null;
        mIsDestroyed = true;
        delegate = null;
        mFlutterView = null;
    }

    public Bitmap getBitmap() {

        return delegate.getFlutterEngine().getRenderer().getBitmap();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public View getFlutterView() {
        return mFlutterView;
    }

    public boolean isAttachedToFlutterEngine() {
        // Needs both this wrapper's engine reference and the delegate's view attachment.
        return flutterEngine != null && delegate.getFlutterView().isAttachedToFlutterEngine();
    }

    public boolean isValid() {
        return !mIsDestroyed;
    }

    @Override
    public void onFlutterUiDisplayed() {
        Log.d("FlutterViewWrapper", "onFlutterUiDisplayed: " + firstFrame);
        if (uiDisplayListener != null) {
            uiDisplayListener.onFlutterUiDisplayed();
        }
        // Cleared only after the listener runs, so the listener still sees isFirstFrame true on
        // the first display.
        firstFrame = false;
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {
        if (uiDisplayListener != null) {
            uiDisplayListener.onFlutterUiNoLongerDisplayed();
        }
    }

    public void onPause() {
        delegate.onPause();
    }

    public void onResume() {
        // Without an engine, for example after stopEngine, the delegate is not resumed.
        if (flutterEngine == null) {
            return;
        }
        delegate.onResume();
    }

    public void setFlutterView(View mFlutterView) {
        this.mFlutterView = mFlutterView;
    }

    public void setDelegate(FlutterActivityDelegate delegate) {
        this.delegate = delegate;
    }

    public void setUiDisplayListener(FlutterUiDisplayListener uiDisplayListener) {
        this.uiDisplayListener = uiDisplayListener;
    }

    public void addPlugin(FlutterPlugin plugin) {
        delegate.getFlutterEngine().getPlugins().add(plugin);
    }

    public void setPlatformPlugin(PlatformPlugin platformPlugin) {
        this.platformPlugin = platformPlugin;
    }

    public void stopEngine() {
        // Stops the delegate first; clearing the field then makes the page report itself
        // unattached.
        delegate.onStop();
        flutterEngine = null;
    }
}
