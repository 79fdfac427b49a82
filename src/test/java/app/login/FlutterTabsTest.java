package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.account.Session;
import app.card.VideoActionDialog;
import app.flutter.FlutterBridge;
import app.flutter.page.FlutterTabFragment;
import app.router.Router;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.flutter.FlutterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The found, message and mine tabs of /main/tab host their Flutter container. */
@RunWith(RobolectricTestRunner.class)
public class FlutterTabsTest {

    private ActivityController<MainActivity> launcher;
    private MainTabFragment tab;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        tab = (MainTabFragment) launcher.get().getTopFragment();
        // The launcher warms the shared engine up a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private FlutterEngine sharedEngine() {
        return FlutterEngineCache.getInstance().get(FlutterBridge.cachedEngineId);
    }

    private static Object invoke(FlutterEngine engine, String channel, String method, Map<String, Object> args) {
        final Object[] answer = new Object[1];
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), channel)
                .invokeMethod(method, args, new MethodChannel.Result() {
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
        return answer[0];
    }

    @Test
    public void flutterTabsShowTheirContainerAndTheLauncherCloses() {
        // Signed in, so the message and mine tabs ask for no login.
        Session.fromTokens("tok", "ext");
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

        // Closed on a Flutter tab, the launcher lets go of the shared engine.
        launcher.pause().stop().destroy();
        assertNull(sharedEngine());
    }

    /** AmapPlugin on the tab page's engine: with no map app installed it opens the web navigation page. */
    @Test
    public void amapWithoutMapAppOpensWebNavigation() {
        Map<String, Object> args = new HashMap<>();
        args.put("poiname", "park");
        args.put("lat", "30.2");
        args.put("lon", "120.1");
        tab.foundTab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Object answer = invoke(sharedEngine(), "com.cyrano.flutter/amap", "viewMap", args);

        assertTrue(String.valueOf(answer), String.valueOf(answer).contains("success"));
        WebViewFragment web = (WebViewFragment) launcher.get().getTopFragment();
        assertTrue(web.url, web.url.startsWith("https://m.amap.com/navi/?&dest=120.1,30.2&destName=park"));
        launcher.pause().stop().destroy();
    }

    @Test
    public void closedFlutterPageLeavesTheSharedEngineToTheLauncher() {
        MainActivity main = launcher.get();
        Router.getRouter().buildPath("/flutter/followersearch").navigate(main);
        launcher.pause().stop();
        ActivityController<FlutterActivity> page =
                Robolectric.buildActivity(FlutterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        page.pause().stop().destroy();
        launcher.restart().resume();

        // A later share call on the shared engine builds its dialog on the launcher.
        Map<String, Object> card = new HashMap<>();
        card.put("title", "t");
        card.put("url", "https://h5.portal.example/v");
        invoke(sharedEngine(), "com.cyrano.flutter/share", "share", card);

        assertSame(main, ((VideoActionDialog) ShadowDialog.getLatestDialog()).context);
        launcher.pause().stop().destroy();
    }
}
