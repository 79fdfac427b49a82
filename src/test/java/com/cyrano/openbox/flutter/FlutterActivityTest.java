package com.cyrano.openbox.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.flutter.FlutterBridge;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlutterActivityTest {

    @Test
    public void pageOpensItsRouteOnTheEngine() {
        FlutterBridge.destroy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterActivity.class);
        intent.putExtra("_page_", "/flutter/followersearch");
        ActivityController<FlutterActivity> controller = Robolectric.buildActivity(FlutterActivity.class, intent).create().start();

        List<MethodCall> calls = new ArrayList<>();
        controller.resume();
        // The resumed page has created the cached engine; its Dart side listens on the router channel.
        FlutterEngine engine = FlutterEngineCache.getInstance().get(FlutterBridge.cachedEngineId);
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), "com.cyrano.flutter/router")
                .setMethodCallHandler((call, result) -> {
                    calls.add(call);
                    result.success(null);
                });
        shadowOf(Looper.getMainLooper()).idle();

        FlutterActivity activity = controller.get();
        assertEquals(1, calls.size());
        assertEquals("/flutter/followersearch", calls.get(0).argument("routePath"));
        assertTrue(activity.flutterContainer.getFlutterView().isAttachedToFlutterEngine());
    }
}
