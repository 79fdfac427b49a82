package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.flutter.FlutterBridge;
import app.flutter.page.FlutterTabFragment;
import app.router.Router;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import com.cyrano.fragmentation.SupportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The found, message and mine tabs of /main/tab host their Flutter container. */
@RunWith(RobolectricTestRunner.class)
public class FlutterTabsTest {

    private SupportActivity activity;
    private MainTabFragment tab;

    @Before
    public void setUp() {
        FlutterBridge.destroy();
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();

        tab = (MainTabFragment) Router.getRouter().buildPath("/main/tab").fragment();
        activity.loadRootFragment(android.R.id.content, tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void flutterTabsShowTheirContainer() {
        View[] buttons = {tab.foundTab, tab.messageTab, tab.mineTab};
        Class<?>[] pages = {FoundTabFragment.class, MessageFragment.class, MineFragment.class};
        String[] names = {"/main/tab/found", "/main/tab/message", "/main/tab/mine"};
        for (int i = 0; i < 3; i++) {
            buttons[i].performClick();
            // The tab left behind lets go of the shared engine 20 ms after it hides.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            FlutterTabFragment page = (FlutterTabFragment) tab.fragments[i + 1];
            assertTrue(pages[i].isInstance(page));
            assertEquals(i + 1, tab.currentTab);
            assertFalse(page.isHidden());
            assertEquals(names[i], page.mPageName);
            assertTrue(names[i], page.flutterDelegate.getFlutterView().isAttachedToFlutterEngine());
        }
    }

    /** AmapPlugin on the tab page's engine: with no map app installed it opens the web navigation page. */
    @Test
    public void amapWithoutMapAppOpensWebNavigation() {
        FlutterBridge.ensureEngineCached(activity);
        FlutterEngine engine = FlutterEngineCache.getInstance().get(FlutterBridge.cachedEngineId);
        Map<String, Object> args = new HashMap<>();
        args.put("poiname", "park");
        args.put("lat", "30.2");
        args.put("lon", "120.1");
        final Object[] answer = new Object[1];
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), "com.cyrano.flutter/amap")
                .invokeMethod("viewMap", args, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = errorDetails;
                    }

                    @Override
                    public void notImplemented() {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(answer[0]), String.valueOf(answer[0]).contains("success"));
        WebViewFragment web = (WebViewFragment) activity.getTopFragment();
        assertTrue(web.url, web.url.startsWith("https://m.amap.com/navi/?&dest=120.1,30.2&destName=park"));
    }
}
