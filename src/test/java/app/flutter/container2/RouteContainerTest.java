package app.flutter.container2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.flutter.FlutterBridge;
import app.flutter.wrapper.ViewContainer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteContainerTest {

    @Test
    public void shownPageBindsTheEngineAndShowsItsRoute() {
        FlutterBridge.destroy();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] displayed = new boolean[1];
        ViewContainer page = new ViewContainer() {
            @Override
            public void onPageDisplayed() {
                displayed[0] = true;
            }

            @Override
            public boolean isPageActive() {
                return false;
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("topicId", "42");

        RouteContainer container = RouteContainerFactory.createContainer(activity);
        container.createRoute("/flutter/topic", params);
        container.attachView(page);
        activity.setContentView(container.getView());
        container.onResume();

        // The Dart side of the cached engine listens on the router channel.
        FlutterEngine engine = FlutterEngineCache.getInstance().get(FlutterBridge.cachedEngineId);
        List<MethodCall> calls = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), "com.cyrano.flutter/router")
                .setMethodCallHandler((call, result) -> {
                    calls.add(call);
                    result.success(null);
                });
        shadowOf(Looper.getMainLooper()).idle();

        // The first page's route went out as the new engine's initial route, so on binding the
        // page only unwinds Flutter's stack to it.
        assertEquals(1, calls.size());
        assertEquals("popUntil", calls.get(0).method);
        assertEquals("/flutter/topic", calls.get(0).argument("routePath"));
        assertTrue(container.getFlutterView().isAttachedToFlutterEngine());
        assertTrue(engine.getDartExecutor().isExecutingDart());
        assertTrue(displayed[0]);
    }
}
