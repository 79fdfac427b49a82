package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.account.Session;
import app.account.UserInfo;
import app.router.Router;
import app.testing.LocalServer;
import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.OpenBoxApplication;
import com.prilazo.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import social.SmsLoginTest;

/** The web page (/main/web) in the launcher, and the page's calls into window.NativeBridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private static LocalServer passport;
    private ActivityController<MainActivity> launcher;
    private MainActivity activity;

    @BeforeClass
    public static void startPassport() throws Exception {
        passport = LocalServer.start();
        System.setProperty(OpenBoxApplication.PARTNER_ID_SETTING, "p1");
    }

    @AfterClass
    public static void stopPassport() {
        passport.stop();
        System.clearProperty(OpenBoxApplication.PARTNER_ID_SETTING);
    }

    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
    }

    private ShadowWebView openWebPage(String encodedUrl) {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        activity = launcher.get();
        Router.getRouter().buildPath("/main/web").withString("url", encodedUrl).addFromContext(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(((WebViewFragment) activity.getTopFragment()).webView);
    }

    /** The page calls window.NativeBridge.call(method, callback, params). */
    private static void call(ShadowWebView web, String method, String callback, String params) {
        BridgeWebView.Dispatcher bridge = (BridgeWebView.Dispatcher) web.getJavascriptInterface(BridgeWebView.JS_NAME);
        assertTrue(bridge.call(method, callback, params));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject answer(ShadowWebView web, String callback) throws Exception {
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js != null && js.startsWith(callback + "("));
        return new JSONObject(js.substring(callback.length() + 1, js.length() - 1));
    }

    @Test
    public void webRouteLoadsUrlAndBridgeAnswersUserInfo() throws Exception {
        ShadowWebView web = openWebPage("https%3A%2F%2Fh5.portal.example%2Fpage%3Fa%3D1");
        assertEquals("https://h5.portal.example/page?a=1", web.getLastLoadedUrl());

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

        WebViewFragment page = (WebViewFragment) activity.getTopFragment();
        assertEquals("https://h5.portal.example/item", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void toLoginAnswersThePageOnceTheLoginCompletes() throws Exception {
        ShadowWebView web = openWebPage("https%3A%2F%2Fh5.portal.example%2Fact");

        call(web, "toLogin", "onLogin", "{}");
        SmsLoginTest.logInBySms(activity, passport);

        JSONObject result = answer(web, "onLogin");
        assertEquals("1", result.getString("code"));
        assertEquals("tk-1", result.getJSONObject("data").getString("token"));
    }
}
