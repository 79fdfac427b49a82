/*
 * Tests the recommend feed against a gateway that a LocalServer on this machine serves.
 * serveGateway installs a /gw/ handler that answers the feed list path with a given body and every
 * other gateway path with an empty data object, and it records each list request in listAsks.
 * openRecommendFeed builds the launcher, keeps it in the static launcher field and polls until the
 * feed page has its first answer. NetErrorFragmentTest and VideoDetailFragmentTest reuse both
 * members, and each of them destroys that launcher after its tests. The tests here check row
 * types, paging, pull-to-refresh request fields and the network monitor's listener maps.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import app.feed.adapter.FeedAdapter;
import app.feed.model.FeedItem2;
import app.network.NetworkMonitor;
import app.testing.LocalServer;
import com.cyrano.openbox.MainActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The recommend feed as the launcher's home tab shows it, on a gateway on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {
    /**
     * The list holds two video rows, one 1280x720 and one 720x1280, a picture post with two
     * images, and a card of type 9. The first test expects the type-9 card to be dropped, so the
     * adapter ends with the header plus three rows.
     */
    static final String LIST = "{\"list\":["
            + "{\"card_type\":1,\"type\":1,\"source\":1,\"id\":\"v1\",\"video_id\":\"vid1\",\"title\":\"one\",\"width\":1280,\"height\":720},"
            + "{\"card_type\":1,\"type\":2,\"source\":1,\"id\":\"g1\",\"title\":\"pics\",\"imgs\":[\"a.jpg\",\"b.jpg\"]},"
            + "{\"card_type\":1,\"type\":1,\"source\":1,\"id\":\"v2\",\"video_id\":\"vid2\",\"title\":\"two\",\"width\":720,\"height\":1280},"
            + "{\"card_type\":9}]}";
    static LocalServer server;
    /** The decoded query and body of each feed list call since the last serveGateway. */
    static final List<String> listAsks = new CopyOnWriteArrayList<>();
    public static ActivityController<MainActivity> launcher;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Closes the launcher, so that it leaves no EventBus subscriber behind for later tests. */
    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
    }

    /** Answers the feed list with listBody and every other gateway call with an empty page. */
    static void serveGateway(String listBody) {
        // listAsks is static, so it is cleared here to hold only the current test's list calls.
        listAsks.clear();
        server.handle("/gw/", exchange -> {
            // Only the feed list path receives listBody; any other /gw/ path receives an empty
            // object as its data.
            boolean list = exchange.getRequestURI().getPath().contains("/mtop.busway.video.video.getlist/");
            if (list) {
                // The raw query and the request body are joined with & and decoded together. The
                // tests can then search one string for JSON fields such as scroll and reco_times,
                // whichever part carries them.
                listAsks.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery() + "&"
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            }
            // The data is wrapped in the gateway's success envelope, with ret SUCCESS::ok, which
            // is the shape the other test classes serve too.
            byte[] bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + (list ? listBody : "{}") + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    /** Starts the launcher and waits until the recommend page has its first answer. */
    public static RecommendFragment openRecommendFeed(MainActivity[] started) throws Exception {
        // setup() creates, starts and resumes the activity. Callers get it back through started[0]
        // so they can read its top fragment later.
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        started[0] = activity;
        RecommendFragment page = null;
        // The loop polls up to 100 times, 50 ms apart, which is about 5 s, and idles the main
        // looper each time so that posted callbacks run. If the page never becomes ready, the last
        // page found is returned, and that may be null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The home fragment is the main tab's first fragment. The recommend page is found
            // among its children by type, and page stays null until such a child exists.
            HomeFragment home = (HomeFragment) ((MainTabFragment) activity.getTopFragment()).fragments[0];
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendFragment) {
                    page = (RecommendFragment) f;
                }
            }
            // The page counts as ready once its list request exists, the refresh layout exists and
            // the layout's state has returned to None after the first refresh.
            if (page != null && page.listRequest != null && page.refreshLayout != null && page.refreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None) {
                break;
            }
            Thread.sleep(50);
        }
        return page;
    }

    @Test
    public void feedShowsTwoVideoRowsAndAPictureRow() throws Exception {
        serveGateway(LIST);
        RecommendFragment page = openRecommendFeed(new MainActivity[1]);

        // the topics header (type 0) stands above the rows; the unknown card type 9 is dropped
        int[] types = {0, 1, 2, 1};
        // The four items are the header at position 0 plus the three kept rows. The loop starts at
        // 1 because types[0] stands only for the header.
        assertEquals(4, page.adapter.getItemCount());
        for (int i = 1; i < 4; i++) {
            // Scrolling and then idling makes the RecyclerView lay out and bind the row before its
            // holder is looked up by adapter position.
            page.mRecyclerView.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = page.mRecyclerView.findViewHolderForAdapterPosition(i);
            assertEquals(types[i], holder.getItemViewType());
            if (types[i] == 1) {
                FeedAdapter.VideoViewHolder video = (FeedAdapter.VideoViewHolder) holder;
                assertTrue(video.videoContainer.getLayoutParams().height > 0);
                assertTrue(video.cover.isShown());
            } else {
                FeedAdapter.GraphicViewHolder graphic = (FeedAdapter.GraphicViewHolder) holder;
                // The picture row's pager has one page for each entry of imgs, which makes two
                // pages here.
                assertEquals(2, graphic.viewPager.getAdapter().getCount());
                assertTrue(graphic.viewPager.isShown());
            }
        }
        // After a successful answer the reload wrapper stays shown and its error view is gone.
        assertTrue(page.reloadView.isShown());
        assertEquals(View.GONE, page.reloadView.errorView.getVisibility());
    }

    @Test
    public void feedShowsATopicPictureRowAndAShopShelfWithoutTheirOptionalParts() throws Exception {
        // a topic's picture post without topic_info, a video with a null banner, a shop shelf whose section has a null info
        serveGateway("{\"list\":["
                + "{\"card_type\":1,\"type\":2,\"source\":2,\"id\":\"g2\",\"title\":\"pics\",\"imgs\":[\"a.jpg\"]},"
                + "{\"card_type\":1,\"type\":1,\"source\":1,\"id\":\"v3\",\"video_id\":\"vid3\",\"width\":720,\"height\":1280,\"general_banner\":null},"
                + "{\"card_type\":2,\"list\":[{\"info\":null}]}]}");
        RecommendFragment page = openRecommendFeed(new MainActivity[1]);

        // The source-2 picture post is still view type 2, the video with a null banner is type 1,
        // and the card_type 2 shop shelf becomes type 5. The header is at 0, and none of the null
        // or missing fields keeps a row from binding.
        int[] types = {0, 2, 1, 5};
        assertEquals(4, page.adapter.getItemCount());
        for (int i = 1; i < 4; i++) {
            page.mRecyclerView.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(types[i], page.mRecyclerView.findViewHolderForAdapterPosition(i).getItemViewType());
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullingDownTheFirstAgain() throws Exception {
        serveGateway(LIST);
        RecommendFragment page = openRecommendFeed(new MainActivity[1]);
        // A regex reads the reco_times value that the first list request sent. The later calls are
        // checked against it counting up by one.
        int recoTimes = Integer.parseInt(listAsks.get(0).replaceAll("(?s).*\"reco_times\":\"(\\d+)\".*", "$1"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the refresh header closes
        page.mRecyclerView.scrollBy(0, 100000); // the user scrolls to the end of the feed
        // The loop waits up to about 5 s for the next page. The same LIST answer adds its three
        // kept rows, so the count goes from 4 to 7.
        for (int i = 0; i < 100 && page.adapter.getItemCount() < 7; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, page.adapter.getItemCount()); // the next page's three rows below the first's
        // a row's reported position counts the rows of both pages
        assertEquals(1, page.getPosition((FeedItem2) page.adapter.items.get(1).data));
        assertEquals(6, page.getPosition((FeedItem2) page.adapter.items.get(6).data));
        // back at the top, the user pulls the feed down and lets go
        page.mRecyclerView.scrollBy(0, -100000);
        // The pull is built by hand: down at y 100, moves to 150 and then 400, and up at 400, each
        // 20 ms apart. That is a 300 px drag, which the refresh layout has to take as a
        // pull-to-refresh.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {100, 150, 400, 400};
        for (int i = 0; i < 4; i++) {
            page.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 100, ys[i], 0));
        }
        // The refresh replaces both pages with one fresh page, so the loop waits for the count to
        // fall from 7 back to 4.
        for (int i = 0; i < 100 && page.adapter.getItemCount() > 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(4, page.adapter.getItemCount());
        // There are three list calls: the first load, the next page and the refresh. The message
        // prints all of them if the count differs.
        assertEquals(listAsks.toString(), 3, listAsks.size());
        // scroll is 0 for a load from the top and 1 for the next page, while reco_times rises by
        // one on every call, the refresh included. If the first call sent 3, for example, the
        // three calls carry 3, 4 and 5.
        String[] scrolls = {"0", "1", "0"};
        for (int i = 0; i < 3; i++) {
            assertTrue(listAsks.get(i), listAsks.get(i).contains("\"scroll\":\"" + scrolls[i] + "\""));
            assertTrue(listAsks.get(i), listAsks.get(i).contains("\"reco_times\":\"" + (recoTimes + i) + "\""));
        }
    }

    /** Once the launcher closes, the network monitor no longer holds its feed page; a new start's page is heard. */
    @Test
    public void closedFeedPageLeavesTheNetworkMonitor() throws Exception {
        serveGateway(LIST);
        RecommendFragment page = openRecommendFeed(new MainActivity[1]);
        // The first launcher is destroyed before the second start. The listeners are read right
        // away, before the new page can add any, so closed shows only what the destroyed page left
        // behind.
        launcher.pause().stop().destroy();
        List<Object> closed = networkListeners();
        RecommendFragment again = openRecommendFeed(new MainActivity[1]);

        assertFalse(closed.contains(page));
        // The new page has to be counted twice across the values of the two maps together.
        assertEquals(2, Collections.frequency(networkListeners(), again));
    }

    /** The listeners of both of the network monitor's maps. */
    private static List<Object> networkListeners() throws Exception {
        // Both maps are private fields of the instance that NetworkMonitor.hold() returns, and
        // they are read by reflection. Only their values are collected, so a listener held in both
        // maps appears twice in the result.
        List<Object> all = new ArrayList<>();
        for (String name : new String[]{"connectivityListeners", "availabilityListeners"}) {
            Field listeners = NetworkMonitor.class.getDeclaredField(name);
            listeners.setAccessible(true);
            all.addAll(((Map<?, ?>) listeners.get(NetworkMonitor.hold())).values());
        }
        return all;
    }
}
