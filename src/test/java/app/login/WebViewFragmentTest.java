/*
 * Robolectric tests that start the launcher from a view link whose route opens a WebViewFragment,
 * then act as the page calling the JavaScript bridge and check what the fragment loads, evaluates
 * or shows. openWebPage builds the activity and returns the web view's shadow, call invokes the
 * bridge's dispatcher and drains the main looper, and answer parses the JSON the bridge hands to
 * the named callback through the last evaluated script. One LocalServer serves all tests of the
 * class. The daily popup test also routes its gateway path so the feed list is answered only when
 * a semaphore is released.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import app.account.Session;
import app.account.UserInfo;
import app.card.VideoActionDialog;
import app.comment.dialog.ImageDialog;
import app.testing.LocalServer;
import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.OpenBoxApplication;
import com.prilazo.jsbridge.BridgeWebView;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import social.SmsLoginTest;

/** The web page (/main/web) in the launcher, and the page's calls into window.NativeBridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    /**
     * Started once before the class and stopped after it. SmsLoginTest.logInBySms logs in against
     * it, and its base URL serves the popup's and banner's images.
     */
    private static LocalServer passport;
    /**
     * The controller of the activity the current test started. closeLauncher destroys it after
     * every test, so each test must assign it through openWebPage or openFeedOnceTheConfigIsRead.
     */
    private ActivityController<MainActivity> launcher;
    private MainActivity activity;

    @BeforeClass
    public static void startPassport() throws Exception {
        passport = LocalServer.start();
        // Set before any test starts the application, and cleared after the class so later test
        // classes in the same JVM do not see it.
        System.setProperty(OpenBoxApplication.PARTNER_ID_SETTING, "p1");
    }

    @AfterClass
    public static void stopPassport() {
        passport.stop();
        System.clearProperty(OpenBoxApplication.PARTNER_ID_SETTING);
    }

    @After
    public void closeLauncher() {
        // Pauses, stops and destroys the launcher in that order, following the activity lifecycle.
        // It relies on the test having set launcher.
        launcher.pause().stop().destroy();
    }

    /** The launcher started by a channel link whose action opens the page's route link (as ChannelLinkTest). */
    private ShadowWebView openWebPage(String encodedUrl) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uclink://open?action=open_url&src_pkg=com.other.app&url="
                + Uri.encode("app://www.portal.example/main/web?url=" + encodedUrl)))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() creates, starts and resumes the activity with the link as its intent, so the
        // link is handled as at a real launch.
        launcher = Robolectric.buildActivity(MainActivity.class, link).setup();
        activity = launcher.get();
        // Idling the main looper runs pending work, so by the next line the route has put the web
        // page on top.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws ClassCastException if the link did not end on a WebViewFragment.
        return shadowOf(((WebViewFragment) activity.getTopFragment()).webView);
    }

    /** The page calls window.NativeBridge.call(method, callback, params). */
    private static void call(ShadowWebView web, String method, String callback, String params) {
        // This is the object registered on the web view under BridgeWebView.JS_NAME, which is what
        // window.NativeBridge reaches from the page.
        BridgeWebView.Dispatcher bridge = (BridgeWebView.Dispatcher) web.getJavascriptInterface(BridgeWebView.JS_NAME);
        // The test fails unless the dispatcher's call returns true.
        assertTrue(bridge.call(method, callback, params));
        // Drains the work that the call posted, so the answer script has been evaluated before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject answer(ShadowWebView web, String callback) throws Exception {
        // The bridge answers with a script of the form callback(json), and answer takes the text
        // between the parentheses. For "onUser({...})", the name "onUser" has 6 characters, so the
        // substring runs from index 7 to just before the final ")". Only the last evaluated script
        // is read, so it must be taken before another script runs.
        String js = web.getLastEvaluatedJavascript();
        // The script itself is the assertion message, so a failure shows what was actually
        // evaluated.
        assertTrue(js, js != null && js.startsWith(callback + "("));
        return new JSONObject(js.substring(callback.length() + 1, js.length() - 1));
    }

    @Test
    public void webRouteLoadsUrlAndBridgeAnswersUserInfo() throws Exception {
        ShadowWebView web = openWebPage("https%3A%2F%2Fh5.portal.example%2Fpage%3Fa%3D1");
        assertEquals("https://h5.portal.example/page?a=1", web.getLastLoadedUrl());

        // The session and user info are set after the page is open but before the call. The answer
        // still carries ucid u1 and token tok, so the bridge reads them when it is called, not
        // when the page opens.
        Session.fromTokens("tok", "ext");
        UserInfo.fromJson(new JSONObject("{\"ucid\":\"u1\",\"nickname\":\"nick\"}"));
        call(web, "readUserInfo", "onUser", "{}");

        JSONObject result = answer(web, "onUser");
        assertEquals(1, result.getInt("code"));
        assertEquals("u1", result.getJSONObject("data").getString("ucid"));
        assertEquals("tok", result.getJSONObject("data").getString("token"));
    }

    @Test
    public void routeNativeUrlOpensTheLinkedPage() {
        ShadowWebView web = openWebPage("https%3A%2F%2Fh5.portal.example%2Flist");

        call(web, "routeNativeUrl", "onRoute", "{\"url\":\"app%3A%2F%2Fwww.portal.example%2Fmain%2Fweb%3Furl%3D"
                + "https%253A%252F%252Fh5.portal.example%252Fitem\"}");

        // The top fragment is read again, because the linked page is a new WebViewFragment opened
        // on top of the first one.
        WebViewFragment page = (WebViewFragment) activity.getTopFragment();
        assertEquals("https://h5.portal.example/item", shadowOf(page.webView).getLastLoadedUrl());
    }

    /** A page's share call opens the more menu with a plain share card: share entries only; copy link copies it. */
    @Test
    public void pageShareShowsOnlyShareEntriesAndCopiesLink() {
        ShadowWebView web = openWebPage("https%3A%2F%2Fh5.portal.example%2Fp");

        // The shared url is encoded and ends with from=wx. The copied link checked below is the
        // decoded URL with from set to url.
        call(web, "share", "cb", "{\"title\":\"t\",\"url\":\"https%3A%2F%2Fh5.portal.example%2Fv%3Fid%3D7%26from%3Dwx\"}");
        VideoActionDialog dialog = (VideoActionDialog) ShadowDialog.getLatestDialog();
        // isShown is true only when the view and all of its ancestors are visible. Wechat and copy
        // link must show, while download, both report entries and co-screen must all be hidden.
        assertTrue(dialog.menuWechat.isShown() && dialog.menuLink.isShown());
        assertFalse(dialog.menuDownload.isShown() || dialog.menuReportVideo.isShown()
                || dialog.menuReportUser.isShown() || dialog.menuCoScreen.isShown());

        dialog.menuLink.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.portal.example/v?id=7&from=url", cm.getPrimaryClip().getItemAt(0).getUri().toString());
        // Choosing copy link also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toLoginAnswersThePageOnceTheLoginCompletes() throws Exception {
        ShadowWebView web = openWebPage("https%3A%2F%2Fh5.portal.example%2Fact");

        call(web, "toLogin", "onLogin", "{}");
        // The login runs against the local server, and only once it completes does the bridge
        // answer onLogin, carrying the token that login returned.
        SmsLoginTest.logInBySms(activity, passport);

        JSONObject result = answer(web, "onLogin");
        assertEquals("1", result.getString("code"));
        assertEquals("tk-1", result.getJSONObject("data").getString("token"));
    }

    /**
     * The daily popup of the recommend feed's config (getInitInfo): it shows once the first list is in, its image
     * opens its link in the web page, and the next start of the same day shows it no more. The config's banner
     * tells that the config is read; the list is held till then, as the config comes first on a real network.
     */
    @Test
    public void dailyPopupOpensItsLinkAndShowsOnceADay() throws Exception {
        // Starts with no permits, so the list answer thread blocks until
        // openFeedOnceTheConfigIsRead releases one after the config's banner has arrived.
        Semaphore listHeld = new Semaphore(0);
        passport.handle("/gw/", exchange -> {
            String api = exchange.getRequestURI().getPath();
            if (api.contains("/mtop.busway.video.video.getlist/")) {
                // The list is answered on a new thread, so this handler returns at once while that
                // answer waits for a permit.
                new Thread(() -> answer(exchange, listHeld, "{\"list\":[{\"card_type\":1,\"type\":1,\"source\":1,"
                        + "\"id\":\"v1\",\"video_id\":\"vid1\",\"width\":720,\"height\":1280}]}")).start();
            } else {
                // Gateway calls other than the list and getinitinfo get empty data. The config has
                // two items: id 7, of type 1, a popup with daily_times 1, its image and its
                // action_url; and id 8, of type 3, with one image, which fills adapter.bannerItem,
                // the signal the helper waits for.
                answer(exchange, null, !api.contains("/mtop.busway.video.activity.getinitinfo/") ? "{}"
                        : "{\"init_info_list\":[{\"id\":7,\"type\":1,\"daily_times\":1,\"action_url\":"
                        + "\"https://h5.portal.example/act\",\"content\":\"" + passport.base() + "/pop.png\"},"
                        + "{\"id\":8,\"type\":3,\"images\":[{\"pic_url\":\"" + passport.base() + "/b.png\"}]}]}");
            }
        });

        // On the first open the popup shows. Clicking its image closes it and loads its action_url
        // in a new web page.
        openFeedOnceTheConfigIsRead(listHeld);
        ImageDialog popup = (ImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.img.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(popup.isShowing());
        WebViewFragment page = (WebViewFragment) activity.getTopFragment();
        assertEquals("https://h5.portal.example/act", shadowOf(page.webView).getLastLoadedUrl());

        launcher.pause().stop().destroy();
        // A second launch on the same day reads the same config again.
        openFeedOnceTheConfigIsRead(listHeld);
        // The latest dialog is still the first popup, so the second start showed no new one.
        assertSame(popup, ShadowDialog.getLatestDialog());
        // Extra permits let any later list call go at once, instead of waiting the 10 seconds that
        // answer allows.
        listHeld.release(100); // later lists go at once
    }

    /** Starts the launcher, answers the recommend list once the feed has read its config, and waits for the list. */
    private void openFeedOnceTheConfigIsRead(Semaphore listHeld) throws Exception {
        // Built without an intent, so this is a plain launcher start that opens the main tabs.
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        activity = launcher.get();
        RecommendFragment feed = null;
        // Polls up to 200 times at 25 ms each, about 5 seconds, idling the looper each time. It
        // stops once the recommend feed exists and its adapter has a banner, which shows the
        // config was read.
        for (int i = 0; i < 200 && (feed == null || feed.adapter.bannerItem == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the first tab of the main tab fragment as the home tab, whose child fragments
            // hold the recommend feed.
            HomeFragment home = (HomeFragment) ((MainTabFragment) activity.getTopFragment()).fragments[0];
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // Keeps the last RecommendFragment among the children; if there is none, the
                // previous value stays.
                feed = f instanceof RecommendFragment ? (RecommendFragment) f : feed;
            }
        }
        // One permit lets exactly one held list answer go.
        listHeld.release();
        // Waits, again for about 5 seconds at most, until the feed has a list request and its
        // refresh layout has left the Refreshing state, so the first list is in.
        for (int i = 0; i < 200 && (feed.listRequest == null || feed.refreshLayout.getState() == RefreshState.Refreshing); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers a gateway call with data, once held (if given) lets it go. */
    private static void answer(com.sun.net.httpserver.HttpExchange exchange, Semaphore held, String data) {
        // Closing the response body in try-with-resources ends the exchange once the bytes are
        // written.
        try (OutputStream os = exchange.getResponseBody()) {
            if (held != null) {
                // Waits at most 10 seconds for a permit. The result is ignored, so the answer goes
                // out after the timeout even without one.
                held.tryAcquire(10, TimeUnit.SECONDS);
            }
            // Wraps data in the gateway envelope with ret SUCCESS::ok, the same shape the other
            // tests' gateway answers use.
            byte[] bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            os.write(bytes);
        } catch (Exception e) {
            // Rethrown unchecked because this runs inside a handler lambda and a Runnable, which
            // cannot throw checked exceptions.
            throw new RuntimeException(e);
        }
    }
}
