package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import d.x.a.material.MaterialUrlRequest;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The REST framework: RequestManager runs a request through the installed HttpClient. */
@RunWith(RobolectricTestRunner.class)
public class RestRequestTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/materials", exchange -> {
            byte[] bytes = "{\"list\":[1,2]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app.session.SessionState.initialize(org.robolectric.RuntimeEnvironment.getApplication());
        HttpClientManager.getInstance().setProvider(DefaultHttpClient::new);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String run(String url) throws Exception {
        final AtomicReference<String> outcome = new AtomicReference<>();
        RequestManager.getInstance().submit(new MaterialUrlRequest(url, new Listener() {
            @Override
            public void onResult(Result result) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                outcome.set("result " + result.getResult());
            }

            @Override
            public void onError(RequestError error) {
                outcome.set("error");
            }
        }));
        for (int i = 0; i < 100 && outcome.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.get();
    }

    @Test
    public void bodyReachesListenerOnMainThread() throws Exception {
        assertEquals("result {\"list\":[1,2]}", run(base + "/materials"));
    }

    @Test
    public void missingResourceIsAnError() throws Exception {
        assertTrue(run(base + "/nothing").startsWith("error"));
    }
}
