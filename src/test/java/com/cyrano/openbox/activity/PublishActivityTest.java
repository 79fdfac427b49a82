package com.cyrano.openbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.network.Environment;
import app.network.MtopRequestBuilder;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publish screen, image post without pictures: the note goes to the gateway and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    private HttpServer server;
    private final AtomicReference<String> posted = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            String body = "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no\"],\"data\":{}}";
            if (exchange.getRequestURI().getPath().contains("pictext.create")) {
                ByteArrayOutputStream form = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        form.write(buffer, 0, n);
                    }
                }
                for (String pair : form.toString("UTF-8").split("&")) {
                    if (pair.startsWith("data=")) {
                        posted.set(URLDecoder.decode(pair.substring(5), "UTF-8"));
                    }
                }
                body = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"id\":\"n42\"}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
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
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void notePostsAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("type", 0).putStringArrayListExtra("medias", new ArrayList<>());
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        activity.contentEditText.setText("周末去西湖");
        activity.publishView.performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        JSONObject data = new JSONObject(posted.get());
        assertEquals("周末去西湖", data.getString("title"));
        assertEquals("", data.getString("imgs"));
    }
}
