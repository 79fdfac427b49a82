/*
 * Runs the launcher under Robolectric against a local HTTP server that answers the gateway, then
 * checks what the follow feed on the home tab shows. serveGateway turns each request into one
 * decoded string of path, query and body, and lets a test pick the JSON data by matching
 * substrings in it. openFollowFeed signs in, starts the launcher and taps the follow tab. It then
 * alternates real sleeps with main-looper idles until the FollowVideoFragment exists and the
 * test's predicate holds. The server lives for the whole class, and the launcher is torn down
 * after each test.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import app.account.Session;
import app.core.feed.adapter.ScrollAdapter;
import app.testing.LocalServer;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.R;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The follow feed as the launcher's home tab shows it to a signed-in user: the followed users' rows page by page, or, following nobody yet, recommended user cards. */
@RunWith(RobolectricTestRunner.class)
public class FollowVideoFragmentTest {
    /**
     * Started once before the class and stopped after it; each test installs its own /gw/ handler
     * through serveGateway.
     */
    static LocalServer server;

    /**
     * Assigned by openFollowFeed, which every test must call before closeLauncher dereferences it.
     */
    private ActivityController<MainActivity> launcher;

    /** Closes the launcher, so that it leaves no EventBus subscriber behind for later tests. */
    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Answers the gateway's calls with the data that answer gives for the call's path, query and body. */
    private static void serveGateway(Function<String, String> answer) {
        server.handle("/gw/", exchange -> {
            // The ask string is path + "?" + raw query + "&" + body, then URL-decoded, so JSON
            // fields sent encoded, such as "next_hash_id":"h2", can be matched as plain text.
            String ask = URLDecoder.decode(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery()
                    + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            // The answer is spliced unquoted as the data value, so it must itself be valid JSON;
            // ret marks the call as successful.
            byte[] bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + answer.apply(ask) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length is the UTF-8 byte count, which can differ from the string's
            // character count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    /** A signed-in user starts the launcher and taps the home tab's 关注; waits until the follow feed is done. */
    private FollowVideoFragment openFollowFeed(Predicate<FollowVideoFragment> done) throws Exception {
        // Tokens are stored before the launcher is built so that it starts signed in.
        Session.fromTokens("tok", "ext"); // signed in on an earlier run
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The home tab is slot 0 of the main tab fragment's fragments array.
        HomeFragment home = (HomeFragment) ((MainTabFragment) activity.getTopFragment()).fragments[0];
        // the home tab opens on 热门; the user taps 关注
        ((View) HomeFragment.getTabLayout(home).getTabAt(0).getCustomView().getParent()).performClick();

        FollowVideoFragment page = null;
        // Up to 100 rounds of 50 ms, about 5 s. The real sleep gives the server time to answer,
        // and the idle delivers the results on the main thread. On timeout the page may be null or
        // unfinished, and the caller's assertions then fail.
        for (int i = 0; i < 100 && (page == null || !done.test(page)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment appears only some time after the tap, so the child fragments are
            // scanned on every round.
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof FollowVideoFragment) {
                    page = (FollowVideoFragment) f;
                }
            }
        }
        return page;
    }

    @Test
    public void followedUsersRowsLoadAndTheNextPageFollows() throws Exception {
        // Appended from the server's handler and read by the test, so it uses a list that
        // tolerates concurrent appends and reads.
        List<String> asks = new CopyOnWriteArrayList<>();
        serveGateway(ask -> {
            // Only follow-list calls are recorded; every other gateway call gets an empty list.
            if (!ask.contains("/mtop.busway.video.video.getvideofollowlist/1.1/")) {
                return "{\"list\":[]}";
            }
            asks.add(ask);
            // The first page returns f1 and f2, with f2 carrying next_hash_id h2. A request naming
            // h2 gets only f3, so the feed reaches 3 rows after two requests.
            return ask.contains("\"next_hash_id\":\"h2\"")
                    ? "{\"list\":[{\"id\":\"f3\",\"type\":1,\"video_id\":\"vid3\"}]}"
                    : "{\"list\":[{\"id\":\"f1\",\"type\":1,\"video_id\":\"vid1\"},"
                    + "{\"id\":\"f2\",\"type\":1,\"video_id\":\"vid2\",\"next_hash_id\":\"h2\"}]}";
        });
        FollowVideoFragment page = openFollowFeed(p -> p.getAdapter().getItemCount() == 2);
        // 300 ms of looper time lets the pull-to-refresh header finish closing before the scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the refresh header closes
        // the user scrolls to the end of the list
        page.getRecyclerView().scrollBy(0, 100000);
        for (int i = 0; i < 100 && page.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(asks.toString(), 2, asks.size());
        assertEquals("vid1", page.getAdapter().getItems().get(0).videoId);
        assertEquals("vid3", page.getAdapter().getItems().get(2).videoId);
        assertTrue(page.getRecyclerView().isShown());
    }

    @Test
    public void anEmptyNextPageKeepsTheRowsAndEndsLoadMore() throws Exception {
        List<String> asks = new CopyOnWriteArrayList<>();
        serveGateway(ask -> {
            asks.add(ask);
            // All calls are recorded here. Only the first follow-list page has rows; the h2 page
            // and every other call return an empty list.
            return ask.contains("/mtop.busway.video.video.getvideofollowlist/1.1/") && !ask.contains("\"next_hash_id\":\"h2\"")
                    ? "{\"list\":[{\"id\":\"f1\",\"type\":1,\"video_id\":\"vid1\"},"
                    + "{\"id\":\"f2\",\"type\":1,\"video_id\":\"vid2\",\"next_hash_id\":\"h2\"}]}"
                    : "{\"list\":[]}";
        });
        FollowVideoFragment page = openFollowFeed(p -> p.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the refresh header closes
        // the user scrolls to the end; the next page comes back empty
        page.getRecyclerView().scrollBy(0, 100000);
        // The wait ends when the refresh layout goes back to None, that is, once the load-more
        // attempt is over.
        for (int i = 0; i < 100 && page.getRefreshLayout().getState() != RefreshState.None; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(RefreshState.None, page.getRefreshLayout().getState());
        assertEquals(2, page.getAdapter().getItemCount());
        assertEquals("vid2", page.getAdapter().getItems().get(1).videoId);
        // An empty next page must not fall back to the recommended-users call, which the
        // following-nobody case uses.
        assertEquals(asks.toString(), 0, asks.stream().filter(a -> a.contains("/mtop.busway.video.user.getrecommendlist/")).count());
    }

    @Test
    public void noFollowsShowsRecommendedUserCards() throws Exception {
        // An empty follow list together with two recommended users, Ann and Bob.
        serveGateway(ask -> ask.contains("/mtop.busway.video.user.getrecommendlist/")
                ? "{\"list\":[{\"ucid\":\"u1\",\"nickname\":\"Ann\"},{\"ucid\":\"u2\",\"nickname\":\"Bob\"}]}"
                : "{\"list\":[]}");
        FollowVideoFragment page = openFollowFeed(p -> p.userCardAdapter.getCount() > 0);

        assertEquals(2, page.userCardAdapter.getCount());
        assertTrue(page.userCardPager.isShown());
        assertTrue(page.emptyText.isShown());
        // With nobody followed, the follow card container is gone while the user cards and the
        // empty text show.
        assertEquals(View.GONE, page.followCardContainer.getVisibility());
        // Both cards are laid out as children of the pager, and the first one shows Ann.
        assertEquals(2, page.userCardPager.getChildCount());
        assertEquals("Ann", ((TextView) page.userCardPager.getChildAt(0).findViewById(R.id.user_card_nickname)).getText().toString());
    }

    @Test
    public void tapOnARowsTitleOpensTheVideoPage() throws Exception {
        serveGateway(ask -> ask.contains("/mtop.busway.video.video.getvideofollowlist/1.1/")
                ? "{\"list\":[{\"id\":\"f1\",\"type\":1,\"video_id\":\"vid1\",\"title\":\"one\"}]}" : "{\"list\":[]}");
        FollowVideoFragment page = openFollowFeed(p -> p.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the refresh header closes

        // The holder at adapter position 0 exists only because the row was laid out during the 300
        // ms wait.
        ScrollAdapter.VideoViewHolder row = (ScrollAdapter.VideoViewHolder) page.getRecyclerView().findViewHolderForAdapterPosition(0);
        row.title.getTextView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((MainActivity) page.getActivity()).getTopFragment() instanceof VideoDetailFragment);
    }
}
