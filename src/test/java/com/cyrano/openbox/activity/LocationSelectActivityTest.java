/*
 * Each test serves the place search from a LocalServer handler under /gw/. That handler answers
 * poi.search paths and replies API-not-found to every other API. The first test searches a
 * keyword, waits for the one matching place, picks it and checks that confirm returns RESULT_OK
 * with that PoiInfo. The second test opens the picker from PublishActivity's location row, delays
 * the first search reply by 300 ms and checks that only one search request was sent.
 */
package com.cyrano.openbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.feed.model.PoiInfo;
import app.testing.LocalServer;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Place picker: a keyword search served by a gateway on this machine; confirm returns the chosen POI. */
@RunWith(RobolectricTestRunner.class)
public class LocationSelectActivityTest {
    private static LocalServer server;
    /**
     * The server's thread writes this and the test thread reads it, so it is an AtomicReference.
     * It starts empty, so the assert message is still a string when no search has arrived.
     */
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
            // The raw query is decoded once, so the JSON in its data parameter can be matched as
            // plain text, such as the keywords field.
            String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            String body;
            if (!exchange.getRequestURI().getPath().contains("poi.search")) {
                // Other app requests (the unread-notice poll) are not this test's.
                body = "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no\"],\"data\":{}}";
            } else {
                lastQuery.set(query);
                // Only a query whose keywords field equals the searched text gets the one-place
                // list; any other search, including the first load with no keyword, gets an empty
                // list.
                body = !query.contains("\"keywords\":\"西湖\"")
                        ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"next_hash_id\":\"\",\"list\":[]}}" : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"next_hash_id\":\"\",\"list\":["
                        + "{\"poi_id\":\"p7\",\"poi_name\":\"西湖\",\"address\":\"杭州\",\"lbs\":\"120.1,30.2\",\"type\":\"2\","
                        + "\"city_code\":\"0571\",\"city_name\":\"杭州\"}]}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length given is that of the UTF-8 bytes, not the number of chars, because the
            // body holds non-ASCII text.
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
        // The adapter keeps one row of its own, so a count of 2 means the searched place has
        // arrived.
        for (int i = 0; i < 100 && activity.poiAdapter.getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(lastQuery.get(), lastQuery.get().contains("\"keywords\":\"西湖\""));
        // Row 0 is the adapter's own "no location" row.
        assertEquals(2, activity.poiAdapter.getItemCount());

        // Measuring and laying out by hand at 1080x1920 makes the RecyclerView bind its rows, so a
        // holder exists at position 1 to be clicked.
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

    @Test
    public void slowFirstPageIsAskedOnce() throws Exception {
        List<String> asks = new CopyOnWriteArrayList<>();
        StringBuilder rows = new StringBuilder();
        // Builds twenty comma-separated rows, p1 to p20, each with only an id and a name.
        for (int i = 1; i <= 20; i++) {
            rows.append(i > 1 ? "," : "").append("{\"poi_id\":\"p").append(i).append("\",\"poi_name\":\"p").append(i).append("\"}");
        }
        server.handle("/gw/", exchange -> {
            String body = "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no\"],\"data\":{}}";
            if (exchange.getRequestURI().getPath().contains("poi.search")) {
                // Records the query of every search request; it is a CopyOnWriteArrayList because
                // the server thread adds to it while the test thread reads it.
                asks.add(exchange.getRequestURI().getRawQuery());
                try {
                    Thread.sleep(asks.size() == 1 ? 300 : 0); // a slow network for the first page
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                body = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"next_hash_id\":\"n2\",\"list\":[" + rows + "]}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        // the publish screen's location row opens the picker
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("type", 0).putStringArrayListExtra("medias", new ArrayList<>());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        publish.locationRow.performClick();
        // The picker is built from the intent that PublishActivity started, so it gets exactly
        // what the location row passes.
        LocationSelectActivity activity = Robolectric.buildActivity(LocationSelectActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup().get();
        // A count of 21 means the first page has been shown.
        for (int i = 0; i < 100 && activity.poiAdapter.getItemCount() < 21; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a second ask, sent while the first was out, would be answered at once after it
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The list of queries serves as the failure message, so a second request shows what it
        // asked for.
        assertEquals(asks.toString(), 1, asks.size());
        // the "no location" row and p1..p20
        assertEquals(21, activity.poiAdapter.getItemCount());
    }
}
