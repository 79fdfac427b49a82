package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import app.account.Session;
import app.account.UserInfo;
import app.base.BaseFragment;
import app.router.Router;
import com.cyrano.fragmentation.SupportActivity;
import com.cyrano.openbox.R;
import com.prilazo.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void webRouteLoadsUrlAndBridgeAnswersUserInfo() throws Exception {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);
        activity.loadRootFragment(R.id.container, new BaseFragment());
        shadowOf(Looper.getMainLooper()).idle();

        Router.getRouter().buildPath("/main/web")
                .withString("url", "https%3A%2F%2Fh5.portal.example%2Fpage%3Fa%3D1")
                .addFromContext(activity);
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment page = (WebViewFragment) activity.getTopFragment();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("https://h5.portal.example/page?a=1", web.getLastLoadedUrl());

        // The page calls window.NativeBridge.call("readUserInfo", callback, params).
        Session.fromTokens("tok", "ext");
        UserInfo.fromJson(new JSONObject("{\"ucid\":\"u1\",\"nickname\":\"nick\"}"));
        BridgeWebView.Dispatcher bridge = (BridgeWebView.Dispatcher) web.getJavascriptInterface(BridgeWebView.JS_NAME);
        assertTrue(bridge.call("readUserInfo", "onUser", "{}"));
        shadowOf(Looper.getMainLooper()).idle();

        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onUser("));
        JSONObject result = new JSONObject(js.substring("onUser(".length(), js.length() - 1));
        assertEquals(1, result.getInt("code"));
        assertEquals("u1", result.getJSONObject("data").getString("ucid"));
        assertEquals("tok", result.getJSONObject("data").getString("token"));
    }
}
