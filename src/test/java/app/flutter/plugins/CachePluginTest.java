package app.flutter.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.flutter.container.FlutterEngineManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachePluginTest {

    @Test
    public void flutterReadsBackWhatItSaved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = FlutterEngineManager.getInstance().createEngine(activity, "/");
        engine.getPlugins().add(new CachePlugin());

        MethodChannel dart = new MethodChannel(engine.getDartExecutor().getDartMessenger(), "com.cyrano.flutter/cache");
        Map<String, Object> save = new HashMap<>();
        save.put("key", "draft");
        save.put("value", "hello");
        dart.invokeMethod("saveCache", save);
        final Object[] answer = new Object[1];
        dart.invokeMethod("getCache", Collections.singletonMap("key", "draft"), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hello", answer[0]);
    }
}
