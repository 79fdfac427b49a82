package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyrano.openbox.OpenBoxApplication;
import com.cyrano.socialsdk.ProxyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import social.event.EventBus;
import social.event.StatusEvent;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

    @BeforeClass
    public static void setWeiboKey() {
        System.setProperty(OpenBoxApplication.WEIBO_APP_KEY_SETTING, "weibo-key");
    }

    @AfterClass
    public static void clearWeiboKey() {
        System.clearProperty(OpenBoxApplication.WEIBO_APP_KEY_SETTING);
    }

    @Test
    public void weiboShareReportsSuccessAndClosesTheProxy() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<StatusEvent> events = new ArrayList<>();
        EventBus.sdkListeners.add(events::add);
        ShareContent content = new ShareContent();
        content.setTitle("title");
        content.setExtra("https://share.example/video/1");

        SocialSdk.shareWeibo(host, content);
        Intent proxyIntent = shadowOf(host).getNextStartedActivity();
        ActivityController<ProxyActivity> proxy = Robolectric.buildActivity(ProxyActivity.class, proxyIntent).setup();
        // The Weibo app returns to the proxy with its answer once the worker thread has sent the request.
        Intent answer = null;
        for (int i = 0; i < 500 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(proxy.get()).getNextStartedActivity();
            if (answer == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull(answer);
        proxy.newIntent(answer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals("share_weibo", events.get(0).type);
        assertEquals(0, events.get(0).status);
        assertTrue(proxy.get().isFinishing());
    }
}
