package push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyrano.openbox.MainActivity;
import com.cyrano.push.PushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.login.WebViewFragment;

@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    @Test
    public void clickedNotificationOpensItsRouteInTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The notification click covers the app.
        main.pause().stop();
        String body = "{\"msg_id\":\"m1\",\"extra\":{\"url\":"
                + "\"app://www.portal.example/main/web?url=https%3A%2F%2Fh5.portal.example%2Fnews\"}}";
        Intent click = new Intent(app, PushActivity.class).putExtra("body", body);

        ActivityController<PushActivity> push = Robolectric.buildActivity(PushActivity.class, click).create();
        // Runs the work posted to the main looper, so the start of the next activity and the
        // finish are done before they are asserted.
        shadowOf(getMainLooper()).idle();

        assertTrue(push.get().isFinishing());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Hands over the route first and then restarts, the order Android uses when it brings a
        // stopped activity back to the front.
        main.newIntent(launch).restart().resume();
        shadowOf(getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) main.get().getTopFragment();
        // The expected URL is the decoded url parameter: %3A becomes ':' and %2F becomes '/'.
        assertEquals("https://h5.portal.example/news", shadowOf(page.webView).getLastLoadedUrl());
        // Ends the launcher's lifecycle so that no activity from this test keeps running into the
        // next one.
        main.pause().stop().destroy();
    }

    @Test
    public void notificationClickedWhileTheLauncherIsInFrontOpensItsRoute() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // This payload has no msg_id, so the route must be followed without one.
        String body = "{\"extra\":{\"url\":\"app://www.portal.example/main/web?url=https%3A%2F%2Fh5.portal.example%2Fin\"}}";
        Robolectric.buildActivity(PushActivity.class, new Intent(app, PushActivity.class).putExtra("body", body)).create();
        shadowOf(getMainLooper()).idle();

        // The launcher is still started: the intent comes without onStart.
        main.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        // Lets the new intent's posted work run before the top fragment is read.
        shadowOf(getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) main.get().getTopFragment();
        assertEquals("https://h5.portal.example/in", shadowOf(page.webView).getLastLoadedUrl());
        main.pause().stop().destroy();
    }
}
