/*
 * Connects a Flutter runtime to the app through static calls on FlutterBridge. init must run
 * first: it sets the cache directory for page files, installs a listener that adds this app's
 * plugins to each engine the bridge reports and tracks its timings, and sets the route channel and
 * JSON message handler. startInitialization starts the bridge once, and openPage sends tracking
 * events to the plugins as JSON. ActivityLifecycleObserver records the hosting activity and warms
 * an engine a second after creation. When the owner is destroyed, it tears the bridge down and
 * deletes the cached page files.
 */
package com.cyrano.openbox.flutter;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import app.storage.HandlerThreads;
import app.util3.FileUtils2;
import app.util3.LogUtils2;
import app.util3.ThreadUtils;
import app.config2.Defaults;
import app.flutter.FlutterBridge;
import app.flutter.page.FlutterPageTracker;
import app.flutter.bridge.JsonEventBridge;
import app.flutter.bridge.RouterBridge;
import app.flutter.plugins.AmapPlugin;
import app.flutter.plugins.BlacklistPlugin;
import app.flutter.plugins.CachePlugin;
import app.flutter.plugins.ComplainPlugin;
import app.flutter.plugins.ConfigPlugin;
import app.flutter.plugins.FollowSearchPlugin;
import app.flutter.plugins.LoginPlugin;
import app.flutter.plugins.MessagePlugin;
import app.lib.main.flutter.plugin.MiscPlugin;
import app.flutter.plugins.MtopPlugin;
import app.flutter.plugins.PackageInfoPlugin;
import app.flutter.plugins.PreloadResourcePlugin;
import app.flutter.plugins.PublishPlugin;
import app.flutter.plugins.ReporterPlugin;
import app.flutter.plugins.SearchPlugin;
import app.flutter.plugins.SharePlugin;
import app.flutter.plugins.ToastPlugin;
import app.flutter.plugins.UTAnalyticsPlugin;
import app.flutter.plugins.UploadPlugin;
import imagepicker.plugin.ImagePickerPlugin;
import app.flutter.model.TrackEvent;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;

public class FlutterService {
    /**
     * Guards startInitialization; once it is set, later calls return at once.
     */
    public static boolean isInitialized = false;

    public static void startInitialization(Context context) {
        if (isInitialized) return;

        long startTime = SystemClock.uptimeMillis();
        FlutterBridge.startInitialization(context);
        // Set only after the bridge call returns, so a call that throws leaves it false and a
        // later call tries again.
        isInitialized = true;
        // Elapsed uptime in milliseconds. For example, startTime 1000 and now 1200 give a cost of 200.
        long cost = SystemClock.uptimeMillis() - startTime;
        FlutterPageTracker.trackInitCost(cost);
        LogUtils2.debug("Flutter init cost=" + cost);
    }

    public static void openPage(TrackEvent track) {
        // The event is turned into JSON with toJson and handed to the plugins as one message.
        FlutterBridge.sendMessageToPlugins(track.toJson());
    }

    public static void openPageByRoute(String route) {
        // Wraps a bare route in a TrackEvent so it takes the same path as openPage.
        openPage(new TrackEvent(route));
    }

    public static void destroy() {
        FlutterBridge.destroy();

        // Copied to a local before the background task runs, so the task uses the directory set
        // when destroy was called; the trailing slash added in init lets path + name form a full
        // file path.
        final String path = Defaults.defaultTag;
        ThreadUtils.execute(() -> {
            File file = new File(path);
            if (file.exists()) {
                String[] files = file.list();
                for (String name : files) {
                    FileUtils2.delete(path + name);
                }
            }
        });
    }

    public static void registerPlugins(FlutterEngine flutterEngine) {
        // Called from the listener set in init for each engine the bridge reports; plugins are
        // added one by one in this order.
        flutterEngine.getPlugins().add(new MtopPlugin());
        flutterEngine.getPlugins().add(new ToastPlugin());
        flutterEngine.getPlugins().add(new ImagePickerPlugin());
        flutterEngine.getPlugins().add(new LoginPlugin());
        flutterEngine.getPlugins().add(new UploadPlugin());
        flutterEngine.getPlugins().add(new PackageInfoPlugin());
        flutterEngine.getPlugins().add(new UTAnalyticsPlugin());
        flutterEngine.getPlugins().add(new ReporterPlugin());
        flutterEngine.getPlugins().add(new SharePlugin());
        flutterEngine.getPlugins().add(new PublishPlugin());
        flutterEngine.getPlugins().add(new ConfigPlugin());
        flutterEngine.getPlugins().add(new MessagePlugin());
        flutterEngine.getPlugins().add(new CachePlugin());
        flutterEngine.getPlugins().add(new MiscPlugin());
        flutterEngine.getPlugins().add(new ComplainPlugin());
        flutterEngine.getPlugins().add(new BlacklistPlugin());
        flutterEngine.getPlugins().add(new SearchPlugin());
        flutterEngine.getPlugins().add(new AmapPlugin());
        flutterEngine.getPlugins().add(new FollowSearchPlugin());
        flutterEngine.getPlugins().add(new PreloadResourcePlugin());
    }

    public static void init(Application application) {
        // Directory under the app's private files dir whose entries destroy later deletes.
        Defaults.defaultTag = application.getFilesDir() + "/flutterpage/";
        // Runs when the bridge reports an engine: plugins are registered on it before the init and
        // view-creation costs are tracked.
        FlutterBridge.eventListener = event -> {
            registerPlugins(event.getFlutterEngine());
            FlutterPageTracker.trackViewCreated(event.getInitCostMillis(), event.getCreateCostMillis());
        };
        FlutterBridge.channelProvider = new RouterBridge();
        FlutterBridge.messageHandler = new JsonEventBridge();
    }

    public static void observeLifecycle(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new ActivityLifecycleObserver());
    }

    public static class ActivityLifecycleObserver implements GenericLifecycleObserver {

        @Override
        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            // Only create and destroy are handled; other lifecycle events are ignored.
            if (event == Lifecycle.Event.ON_CREATE) {
                onCreate(owner);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                onDestroy(owner);
            }
        }

        public void onCreate(@NonNull LifecycleOwner owner) {
            // Stored so the bridge can reach the current activity; the cast requires the owner to
            // be an Activity.
            FlutterBridge.currentActivity = (Activity) owner;

            // warm up the engine a second later, unless the owner is already gone
            HandlerThreads.postDelayedTask(HandlerThreads.MAIN, () -> {
                if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    FlutterBridge.ensureEngineCached((Activity) owner);
                }
            }, 1000L);
        }

        public void onDestroy(@NonNull LifecycleOwner owner) {
            // Calls the outer FlutterService.destroy, so destroying any observed owner tears down
            // the whole bridge, not just this owner's page.
            destroy();
        }
    }
}
