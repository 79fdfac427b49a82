/*
 * A singleton TabPageHost that lends Flutter views to pages. A page whose container is active when
 * it attaches gets a new view of its own with an empty initial route. Every other page shares one
 * lazily created view, whose initial route is the JSON of the first such page's route params.
 * pageViews records which page holds each wrapper. While the shared view is held, one waiting page
 * is kept in pendingPage and bound when the holder detaches. Binding posts FlutterViewReadyTask to
 * the main looper, so pages hear of their view asynchronously.
 */
package app.flutter.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.flutter.FlutterBridge;
import app.flutter.FlutterEngineRegistry;
import app.flutter.PluginRegistrar;
import app.flutter.delegate.FlutterActivityDelegate;
import app.flutter.wrapper.EngineTiming;
import app.flutter.wrapper.FlutterViewWrapper;

import io.flutter.view.FlutterMain;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FlutterViewManager implements TabPageHost {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private FlutterViewWrapper flutterView;
    /**
     * Holds one slot only: a later waiting page replaces an earlier one.
     */
    private TabPage pendingPage;
    /**
     * A non-null entry for the shared wrapper means another page is using it right now.
     */
    private Map<FlutterViewWrapper,TabPage> pageViews = new HashMap<>();

    private FlutterViewManager() {

    }

    public static FlutterViewManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only references are dropped here; no wrapper is paused or destroyed.
     */
    public void destroy() {
        pageViews.clear();
        flutterView= null;
        pendingPage= null;
    }

    /**
     * The holder class is initialised on first use, so the instance is built lazily and once.
     */
    private static class SingletonHolder {
        private static final FlutterViewManager INSTANCE = new FlutterViewManager();
    }

    private FlutterViewWrapper create(Context context) {
        return createFlutterView(context, "");
    }

    private void bindPage(FlutterViewWrapper wrapper, TabPage page) {
        pageViews.put(wrapper, page);
        // Ownership is recorded at once, but the page is told on a later main-thread pass.
        mainHandler.post(new FlutterViewReadyTask(this, wrapper, page));
    }

    @Override
    public void attachPage(@NonNull Context context, @NonNull TabPage page) {
        // An active container always gets a new private view. Otherwise the shared view is
        // created, or lent out, or the page waits for it.
        if (page.isContainerVisible()) {
            bindPage(create(context), page);
        } else if (flutterView == null) {
            flutterView = createFlutterView(context, toJsonParams(page));
            bindPage(flutterView, page);
        } else if (pageViews.get(flutterView) != null) {
            pendingPage = page;
        } else {
            bindPage(flutterView, page);
        }
    }

    private String toJsonParams(TabPage page) {
        Map<String, Object> routeParams = page.getRouteParams(true);
        // Turns the page's route-param map into a JSON object string, which is used as the shared
        // view's initial route.
        return new JSONObject(routeParams).toString();
    }

    @Override
    public void detachPage(@NonNull TabPage page, @NonNull FlutterViewWrapper wrapper) {
        page.onWillDetach();
        pageViews.remove(wrapper);
        if (page.isContainerVisible()) {
            FlutterEngineRegistry.getInstance().removeListener(wrapper);
            // The page's own view (not the shared one) ends with it: its delegate destroys the
            // engine it created, and the registry drops that engine.
            if (wrapper != flutterView) {
                FlutterEngineRegistry.getInstance().getEngines().remove(wrapper.getFlutterEngine());
                wrapper.destroy();
            }
        } else {
            // For the shared view, the view is pulled from whatever parent still holds it before
            // the next page gets it.
            if (wrapper.getFlutterView().getParent() != null) {
                ViewGroup parent = (ViewGroup) wrapper.getFlutterView().getParent();
                parent.removeView(wrapper.getFlutterView());
            }
            // The waiting page, if any, takes the shared wrapper that was just freed.
            TabPage pending = pendingPage;
            if (pending != null) {
                pendingPage = null;
                bindPage(flutterView, pending);
            }
        }
    }

    /**
     * 创建FlutterView实例
     */
    private FlutterViewWrapper createFlutterView(Context context, String initialRoute) {
        Log.d("FlutterViewFactory", "FlutterViewFactory create new flutter instance!");
        long startTime = SystemClock.uptimeMillis();
        FlutterMain.startInitialization(context.getApplicationContext());
        FlutterMain.ensureInitializationComplete(context.getApplicationContext(), null);
        // initTime covers only Flutter initialisation. createTime also covers building the view,
        // measured from the same start. The final log adds plugin registration.
        long initTime = SystemClock.uptimeMillis() - startTime;
        Log.d("FlutterViewFactory", "Flutter ensureInitializationComplete cost=" + initTime);
        FlutterViewWrapper wrapper = initFlutterView(context, initialRoute);
        long createTime = SystemClock.uptimeMillis() - startTime;
        Log.d("FlutterViewFactory", "Flutter createFlutterView cost=" + createTime);
        // Timing is reported only when a listener is set, and before plugins are registered.
        if (FlutterBridge.eventListener != null) {
            EngineTiming timing = new EngineTiming();
            timing.setInitCostMillis(initTime);
            timing.setCreateCostMillis(createTime);
            timing.setEngine(wrapper.getFlutterEngine());
            FlutterBridge.eventListener.onEngineCreated(timing);
        }
        PluginRegistrar.registerPlugins(wrapper);
        Log.d("FlutterViewFactory", "Flutter create total cost=" + (SystemClock.uptimeMillis() - startTime));
        return wrapper;
    }


    private FlutterViewWrapper initFlutterView(Context context, String initialRoute) {
        FlutterActivityDelegate delegate = newContainer(context, initialRoute);
        // The delegate is driven through attach, view creation, start and resume, the order an
        // activity would follow.
        delegate.onAttach(context);
        View flutterView = delegate.onCreateView(null, null, null);
        delegate.onStart();
        delegate.onResume();
        FlutterViewWrapper wrapper = new FlutterViewWrapper();
        wrapper.init(flutterView, delegate);
        // The wrapper and its engine are both registered. The private-view branch of detachPage
        // reverses both steps.
        FlutterEngineRegistry.getInstance().addListener(wrapper);
        FlutterEngineRegistry.getInstance().addEngine(delegate.getFlutterEngine());
        return wrapper;
    }

    private FlutterActivityDelegate newContainer(Context context, String initialRoute) {
        // Each new view gets its own host delegate, which keeps this manager for UI-displayed
        // callbacks.
        return new FlutterActivityDelegate(new FlutterHostDelegate(this, context, initialRoute));
    }

    public static FlutterViewWrapper flutterViewOf(FlutterViewManager viewManager) {
        return viewManager.flutterView;
    }
}
