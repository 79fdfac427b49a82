package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.Session;
import app.card.VideoActionDialog;
import app.comment.dialog.PublishChoiceDialog;
import app.flutter.FlutterBridge;
import app.flutter.page.FlutterContainerFragment;
import app.flutter.page.FlutterTabFragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.activity.PublishActivity;
import com.cyrano.openbox.flutter.FlutterActivity;
import com.cyrano.push.PushActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Flutter pages the launcher opens: the found, message and mine tabs of /main/tab, the search
 * page, a Flutter activity and a Flutter page a push link opens, each on the shared engine.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterTabsTest {

    private ActivityController<MainActivity> launcher;
    private MainTabFragment tab;

    private void startLauncher() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        tab = (MainTabFragment) launcher.get().getTopFragment();
        // The launcher warms the shared engine up a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Closes the launcher (and the Flutter page on top of it) so that the next test warms up its own engine. */
    @After
    public void closeLauncher() {
        if (launcher != null && !launcher.get().isDestroyed()) {
            launcher.pause().stop().destroy();
        }
    }

    private FlutterEngine sharedEngine() {
        return FlutterEngineCache.getInstance().get(FlutterBridge.cachedEngineId);
    }

    /** What the Dart side of the engine hears on the router channel. */
    private static List<MethodCall> routerCalls(FlutterEngine engine) {
        List<MethodCall> calls = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), "com.cyrano.flutter/router")
                .setMethodCallHandler((call, result) -> {
                    calls.add(call);
                    result.success(null);
                });
        return calls;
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
        startLauncher();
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
        startLauncher();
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
    }

    /** The home search bar opens the search page on the shared engine, on which the launcher closes. */
    @Test
    public void searchBarOpensTheSearchPage() {
        startLauncher();
        List<MethodCall> calls = routerCalls(sharedEngine());
        ((HomeFragment) tab.fragments[0]).searchBar.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FlutterContainerFragment page = (FlutterContainerFragment) launcher.get().getTopFragment();
        assertEquals("/flutter/search", page.mPageName);
        assertTrue(page.flutterDelegate.getFlutterView().isAttachedToFlutterEngine());
        // The warmed-up engine started at "/": the page pushes its route.
        assertEquals("push", calls.get(0).method);
        assertEquals("/flutter/search", calls.get(0).argument("routePath"));
    }

    /** A push link opened on a cold start, before the warm-up: the page's own engine starts at its route. */
    @Test
    public void pushLinkOnColdStartOpensItsFlutterPage() {
        Application app = RuntimeEnvironment.getApplication();
        String body = "{\"extra\":{\"url\":\"app://www.portal.example/flutter/topic?topicId=42\"}}";
        Robolectric.buildActivity(PushActivity.class, new Intent(app, PushActivity.class).putExtra("body", body)).create();
        shadowOf(Looper.getMainLooper()).idle();
        launcher = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .create().start().postCreate(null).resume();
        // The page created the engine on resume; it binds on the next turn of the looper.
        List<MethodCall> calls = routerCalls(sharedEngine());
        launcher.visible();

        FlutterContainerFragment page = (FlutterContainerFragment) launcher.get().getTopFragment();
        assertEquals("/flutter/topic", page.mPageName);
        assertEquals("42", page.pageParams.get("topicId"));
        assertTrue(page.flutterDelegate.getFlutterView().isAttachedToFlutterEngine());
        // Its route went out as the engine's initial route: binding only unwinds Flutter's stack to it.
        assertEquals(1, calls.size());
        assertEquals("popUntil", calls.get(0).method);
        assertEquals("/flutter/topic", calls.get(0).argument("routePath"));
    }

    /** The "@" typed on the publish screen (publish, 图文) opens the follower search, a Flutter activity. */
    @Test
    public void closedFlutterPageLeavesTheSharedEngineToTheLauncher() {
        Session.fromTokens("tok", "ext");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startLauncher();
        MainActivity main = launcher.get();
        List<MethodCall> calls = routerCalls(sharedEngine());
        tab.publishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PublishChoiceDialog) ShadowDialog.getLatestDialog()).pictextButton.performClick();
        launcher.pause().stop();
        ActivityController<PublishActivity> publish =
                Robolectric.buildActivity(PublishActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        publish.get().contentEditText.setText("@");
        publish.pause().stop();
        ActivityController<FlutterActivity> page = Robolectric.buildActivity(FlutterActivity.class,
                shadowOf(publish.get()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.get().flutterContainer.getFlutterView().isAttachedToFlutterEngine());
        assertEquals("push", calls.get(0).method);
        assertEquals("/flutter/followersearch", calls.get(0).argument("routePath"));
        page.pause().stop().destroy();
        publish.restart().resume().pause().stop().destroy();
        launcher.restart().resume();

        // A later share call on the shared engine builds its dialog on the launcher.
        Map<String, Object> card = new HashMap<>();
        card.put("title", "t");
        card.put("url", "https://h5.portal.example/v");
        invoke(sharedEngine(), "com.cyrano.flutter/share", "share", card);

        assertSame(main, ((VideoActionDialog) ShadowDialog.getLatestDialog()).context);
    }
}
