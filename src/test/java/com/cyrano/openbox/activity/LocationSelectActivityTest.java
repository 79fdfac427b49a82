package com.cyrano.openbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.feed.model.PoiInfo;
import app.testing.LocalServer;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Place picker: a keyword search served by a gateway on this machine; confirm returns the chosen POI. */
@RunWith(RobolectricTestRunner.class)
public class LocationSelectActivityTest {
    private static LocalServer server;
    private final AtomicReference<String> lastQuery = new AtomicReference<>("");

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        server.handle("/gw/", exchange -> {
            String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            String body;
            if (!exchange.getRequestURI().getPath().contains("poi.search")) {
                // Other app requests (the unread-notice poll) are not this test's.
                body = "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no\"],\"data\":{}}";
            } else {
                lastQuery.set(query);
                body = !query.contains("\"keywords\":\"西湖\"")
                        ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"next_hash_id\":\"\",\"list\":[]}}" : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"next_hash_id\":\"\",\"list\":["
                        + "{\"poi_id\":\"p7\",\"poi_name\":\"西湖\",\"address\":\"杭州\",\"lbs\":\"120.1,30.2\",\"type\":\"2\","
                        + "\"city_code\":\"0571\",\"city_name\":\"杭州\"}]}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    @Test
    public void searchedPlaceIsReturnedOnConfirm() throws Exception {
        LocationSelectActivity activity = Robolectric.buildActivity(LocationSelectActivity.class).setup().get();
        // As a user, types once the first load (no keyword) has come back, so its list can't replace the search's.
        for (int i = 0; i < 100 && activity.progressBar.getVisibility() == android.view.View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.searchInput.setText("西湖");
        activity.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 100 && activity.poiAdapter.getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(lastQuery.get(), lastQuery.get().contains("\"keywords\":\"西湖\""));
        // Row 0 is the adapter's own "no location" row.
        assertEquals(2, activity.poiAdapter.getItemCount());

        activity.mRecyclerView.measure(0, 0);
        activity.mRecyclerView.layout(0, 0, 1080, 1920);
        activity.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.confirmButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PoiInfo poi = shadowOf(activity).getResultIntent().getParcelableExtra("poi");
        assertEquals("p7", poi.getPoiId());
        assertEquals("西湖", poi.getPoiName());
        assertEquals("0571", poi.getCityCode());
    }
}
