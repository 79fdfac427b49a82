package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cyrano.push.PushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    @Test
    public void clickedNotificationIsForwardedToPushReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        String body = "{\"msg_id\":\"m1\",\"extra\":{\"url\":\"app://www.portal.example/main/web\"}}";
        Intent intent = new Intent(app, PushActivity.class).putExtra("body", body);

        ActivityController<PushActivity> controller = Robolectric.buildActivity(PushActivity.class, intent).create();

        assertTrue(controller.get().isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("com.cyrano.openbox.PushReceiver", broadcast.getComponent().getClassName());
        assertEquals(body, broadcast.getStringExtra("body"));
        assertEquals("app://www.portal.example/main/web", com.cyrano.openbox.PushReceiver.findUrl(body));
    }
}
