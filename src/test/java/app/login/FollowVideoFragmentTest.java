package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import app.account.Session;
import app.network.Environment;
import app.network.MtopRequestBuilder;
import app.router.Router;
import com.cyrano.fragmentation.SupportActivity;
import com.cyrano.openbox.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowVideoFragmentTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void followFeedLoadsGatewayPageIntoRows() throws Exception {
        AtomicReference<String> path = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            byte[] bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"list\":["
                    + "{\"id\":\"f1\",\"type\":1,\"video_id\":\"vid1\",\"title\":\"one\"},"
                    + "{\"id\":\"f2\",\"type\":1,\"video_id\":\"vid2\",\"title\":\"two\",\"next_hash_id\":\"h2\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        h.d.h.h_2.setMtopDomain("INNER", base, base, base);
        MtopRequestBuilder.getInstance().initSdk(RuntimeEnvironment.getApplication(), "appkey", "ttid",
                Environment.ONLINE, false);
        Session.fromTokens("tok", "ext");

        Router.getRouter().init(RuntimeEnvironment.getApplication());
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);
        FollowVideoFragment page = (FollowVideoFragment) Router.getRouter().buildPath("/main/tab/home/follow").fragment();
        activity.loadRootFragment(R.id.container, page);
        shadowOf(Looper.getMainLooper()).idle();

        // Signed in, the page refreshes itself when first shown.
        for (int i = 0; i < 100 && page.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(path.get(), path.get().startsWith("/gw/mtop.busway.video.video.getvideofollowlist/1.1/"));
        assertEquals(2, page.getAdapter().getItemCount());
        assertEquals("vid2", page.getAdapter().getItems().get(1).videoId);
        assertEquals("h2", FollowVideoFragment.getNextHashId(page));
    }
}
