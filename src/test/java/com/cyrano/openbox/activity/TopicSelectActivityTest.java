/*
 * Drives the topic picker against a local HTTP gateway whose /gw/ handler serves canned JSON, then
 * checks what the picker shows, what it requests and what it returns. The server starts once for
 * the class and stops after it. setUp registers a handler that answers only the recommend-list
 * call with two topics. The two search tests register their own /gw/ handler, which also records
 * each request, before opening any screen. Waits poll the adapter while idling the main looper so
 * that replies reach the list, and the tests then read the activity's fields directly.
 */
package com.cyrano.openbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.feed.model.VideoSummary;
import app.testing.LocalServer;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Topic picker: recommended topics come from a gateway on this machine; a tap returns the topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicSelectActivityTest {
    /**
     * Shared by every test in the class; one server serves all of them.
     */
    private static LocalServer server;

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
        // Registered before each test, so a test that opens the picker without a handler of its
        // own gets these two topics.
        server.handle("/gw/", exchange -> {
            // Only a path naming topic.getrecommendlist gets the list t1 and t2 with an empty
            // next_hash_id. Any other gateway call gets a failure ret with empty data.
            String body = exchange.getRequestURI().getPath().contains("topic.getrecommendlist")
                    ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"next_hash_id\":\"\",\"list\":["
                    + "{\"id\":\"t1\",\"title\":\"旅行\",\"video_nums\":12},{\"id\":\"t2\",\"title\":\"美食\",\"video_nums\":3}]}}"
                    : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no\"],\"data\":{}}";
            // Titles such as 美食 take three bytes each in UTF-8, so the length sent must be
            // bytes.length and not body.length().
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The headers, with the exact body length, must be sent before anything is written to
            // the response body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    @Test
    public void tappedTopicIsReturned() throws Exception {
        ActivityController<TopicSelectActivity> controller = Robolectric.buildActivity(TopicSelectActivity.class).setup();
        TopicSelectActivity activity = controller.get();
        // Polls at most 100 times, 50 ms apart, for about 5 s in all. Each idle runs work posted
        // to the main looper, which lets the network reply fill the adapter. On timeout the next
        // assertion fails.
        for (int i = 0; i < 100 && activity.topicAdapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, activity.topicAdapter.getItemCount());

        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        activity.mRecyclerView.measure(0, 0);
        activity.mRecyclerView.layout(0, 0, 1080, 1920);
        // Position 1 is the second row served, t2 with the title 美食, so the asserted result proves
        // the tapped row, not the first one, is returned.
        activity.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        VideoSummary topic = data.getParcelableExtra("topic");
        assertNotNull(topic);
        assertEquals("t2", topic.getId());
        assertEquals("美食", topic.getTitle());
    }

    /**
     * Same polling as the first test, but it stops as soon as the condition holds and never fails
     * by itself.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns "" when the list is empty, so a wait can compare titles before any row has arrived.
     */
    private static String lastTitle(TopicSelectActivity activity) {
        List<VideoSummary> rows = activity.topicAdapter.getData();
        return rows.isEmpty() ? "" : rows.get(rows.size() - 1).getTitle();
    }

    @Test
    public void typedSearchStartsAtItsFirstPageAndPagesOn() throws Exception {
        // recommended topics t1..t10 with a next page; the search "one" o1 alone; the search "two" w1..w10 then w11
        List<String> asks = new CopyOnWriteArrayList<>();
        server.handle("/gw/", exchange -> {
            String body = "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no\"],\"data\":{}}";
            if (exchange.getRequestURI().getPath().contains(".topic.")) {
                // Query and body are joined and decoded together, so the JSON parameters are found
                // whichever part carries them.
                String ask = URLDecoder.decode(exchange.getRequestURI().getRawQuery() + "&"
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
                asks.add(ask);
                // The prefix names the list being served: o for the search "one", w for "two", and
                // t for anything else, such as the recommended list.
                String p = ask.contains("\"title\":\"one\"") ? "o" : ask.contains("\"title\":\"two\"") ? "w" : "t";
                // A request carrying next_hash_id p2 asks for the second page of that list.
                boolean next = ask.contains("\"next_hash_id\":\"" + p + "2\"");
                StringBuilder rows = new StringBuilder();
                // A second page is row 11 alone. A first page is rows 1 to 10, except "one", which
                // has only o1.
                for (int i = next ? 11 : 1; i <= (next ? 11 : p.equals("o") ? 1 : 10); i++) {
                    rows.append(rows.length() > 0 ? "," : "").append("{\"id\":\"").append(p).append(i)
                            .append("\",\"title\":\"").append(p).append(i).append("\",\"video_nums\":1}");
                }
                // A first page of t or w hands out p2 as the next hash. "one" and every second
                // page send "", which ends the list.
                body = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"next_hash_id\":\"" + (next || p.equals("o") ? "" : p + "2")
                        + "\",\"list\":[" + rows + "]}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        // the publish screen's # button opens the picker
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("type", 0).putStringArrayListExtra("medias", new ArrayList<>());
        // The publish screen is built with a type and an empty media list, which is all it is
        // given before its topic button is tapped.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        publish.topicButton.performClick();
        TopicSelectActivity activity = Robolectric.buildActivity(TopicSelectActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup().get();
        waitFor(() -> lastTitle(activity).equals("t10"));
        activity.searchInput.setText("one"); // a search of one page, which ends its list
        waitFor(() -> lastTitle(activity).equals("o1"));
        activity.searchInput.setText("two");
        waitFor(() -> lastTitle(activity).equals("w10"));
        // A scroll far past the content reaches the end of the ten rows, which is what asks for
        // the next page.
        activity.mRecyclerView.scrollBy(0, 100000); // to the end of the search's first page
        waitFor(() -> lastTitle(activity).equals("w11"));

        // Four requests: the recommended first page, "one", "two" page 1 and "two" page 2. Page 2
        // of the recommended list, t2, was never requested. The message lists every request if the
        // count differs.
        assertEquals(asks.toString(), 4, asks.size());
        // Requests 1 and 2 are the first requests of the two searches. Neither may carry
        // next_hash_id, so a search never continues from the hash of the list shown before it.
        for (int i = 1; i < 3; i++) {
            assertFalse(asks.get(i), asks.get(i).contains("\"next_hash_id\""));
        }
        assertEquals("w11", lastTitle(activity));
    }

    @Test
    public void pagedSearchShowsTheTypedTopicOnceAndItsSpinnerEnds() throws Exception {
        // each search: w1..w10 (no title "two"), then w11, then a third page that fails
        List<String> asks = new CopyOnWriteArrayList<>();
        server.handle("/gw/", exchange -> {
            String ask = URLDecoder.decode(exchange.getRequestURI().getRawQuery() + "&"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            asks.add(ask);
            // Every request, the recommended one included, is served from one paged list: page 3
            // when it names w3, page 2 for w2, else page 1.
            int page = ask.contains("\"next_hash_id\":\"w3\"") ? 3 : ask.contains("\"next_hash_id\":\"w2\"") ? 2 : 1;
            StringBuilder rows = new StringBuilder();
            // Page 2 yields w11 only, and pages 1 and 3 yield w1 to w10. Page 3 discards its rows
            // because its body is a failure.
            for (int i = page == 2 ? 11 : 1; i <= (page == 2 ? 11 : 10); i++) {
                rows.append(rows.length() > 0 ? "," : "").append("{\"id\":\"w").append(i).append("\",\"title\":\"w").append(i).append("\"}");
            }
            // Page 3 fails, so the spinner must also stop on a failed page. The other pages always
            // hand out the next hash, w2 or w3.
            String body = page == 3 ? "{\"ret\":[\"FAIL_SYS_SERVICE_ERROR::no\"],\"data\":{}}"
                    : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"next_hash_id\":\"w" + (page + 1) + "\",\"list\":[" + rows + "]}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        // Opened directly, so the first load is the recommended list, which this handler fills
        // with w1 to w10.
        TopicSelectActivity activity = Robolectric.buildActivity(TopicSelectActivity.class).setup().get();
        waitFor(() -> lastTitle(activity).equals("w10"));
        activity.searchInput.setText("two");
        // The search returns the same ten rows, none titled "two", and the wait is for eleven. The
        // count below shows the extra row holds the typed title.
        waitFor(() -> activity.topicAdapter.getData().size() == 11);
        activity.mRecyclerView.scrollBy(0, 100000);
        waitFor(() -> lastTitle(activity).equals("w11"));
        activity.mRecyclerView.scrollBy(0, 100000);
        // The fourth request is page 3. The wait then needs the spinner hidden after its failure.
        waitFor(() -> asks.size() == 4 && activity.progressBar.getVisibility() == View.GONE);

        // Counts the rows titled "two" after two more pages. One proves the typed topic is not
        // added again with each page.
        int typed = 0;
        for (VideoSummary row : activity.topicAdapter.getData()) {
            typed += "two".equals(row.getTitle()) ? 1 : 0;
        }
        assertEquals(1, typed);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }
}
