package app.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.flutter.model.ActionWrapper;
import app.testing.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivatorTest {
    private static LocalServer server;
    private final Receiver receiver = new Receiver();

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    public static class Receiver {
        final List<ActionWrapper> actions = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onAction(ActionWrapper action) {
            actions.add(action);
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(receiver);
    }

    @Test
    public void uclinkBecomesActionAndUnmatchedActivationOpensActivity() throws Exception {
        final List<String> activationBodies = new CopyOnWriteArrayList<>();
        server.handle("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
            if (path.equals("/v2/sdkActive")) {
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    in.transferTo(buf);
                    activationBodies.add(buf.toString("UTF-8"));
                }
                answer = "{\"matchResult\":{\"result\":0,\"channel\":\"\"}}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        EventBus.getDefault().register(receiver);
        // Another test's app start may already have sent this process's one activation request.
        com.uc.channelsdk.activation.core.request.ActivationManager.activating = false;

        // The Application has initialised the activator with its channel and the tree's blank key.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("uclink://open?action=open_topic&topic_id=7&src_pkg=com.other.app"));
        ChannelActivator.start(intent);

        // The link's action is posted at once.
        assertEquals(1, receiver.actions.size());
        assertEquals("open_topic", receiver.actions.get(0).getActionName());
        assertEquals("7", receiver.actions.get(0).getParameter("topic_id"));

        // The activation request goes to the server; no match there means open_activity follows.
        long deadline = System.currentTimeMillis() + 10000;
        while (receiver.actions.size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, receiver.actions.size());
        assertEquals("open_activity", receiver.actions.get(1).getActionName());
        assertEquals(1, activationBodies.size());
        String body = activationBodies.get(0);
        assertNotNull(body);
        assertTrue(body, body.contains("\"ch\":\"default\"") && body.contains("\"appKey\":\"\""));
    }
}
