/*
 * Tests the video detail page, which is opened by tapping the cover of the first feed row through
 * RecommendFragmentTest's openRecommendFeed. closeLauncher destroys that class's static launcher
 * after each test. Each test installs its own /gw/ handler: the feed list path answers with one
 * video row, and other paths answer with an empty list or, in the follow guide test, with a follow
 * configuration and a tag list. The tests check the detail row's counts, nickname and buttons
 * before and after a follow tap, the share menu, the follow guide's counters and the music title.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.account.Session;
import app.card.VideoActionDialog;
import app.feed.adapter.FeedAdapter;
import app.storage.PrefsStore;
import app.testing.LocalServer;
import com.cyrano.openbox.MainActivity;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The video detail page as a tap on a recommend feed video opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailFragmentTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeLauncher() {
        RecommendFragmentTest.launcher.pause().stop().destroy();
    }

    @Test
    public void detailShowsLikeCommentShareBeforeAndAfterFollowAndLoadsMoreByTag() throws Exception {
        // Every requested gateway path is kept so the test can wait for the detail page's tag
        // request and then assert on it.
        List<String> paths = new CopyOnWriteArrayList<>();
        server.handle("/gw/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            // Only the feed list path returns the single video row, with tag cat, owner u9, share
            // count 5, comment count 2 and like count 1. Every other path, the tag list included,
            // returns an empty list.
            String data = path.contains("/mtop.busway.video.video.getlist/")
                    ? "{\"list\":[{\"card_type\":1,\"type\":1,\"source\":1,\"id\":\"v1\",\"video_id\":\"vid1\",\"title\":\"one\","
                    + "\"ucid\":\"u9\",\"nickname\":\"Ann\",\"view_time\":\"3天前\",\"is_public\":1,\"tag\":[\"cat\"],"
                    + "\"width\":1280,\"height\":720,\"share_nums\":5,\"comment_nums\":2,\"zan_nums\":1}]}"
                    : "{\"list\":[]}";
            byte[] bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        Session.fromTokens("tok", "ext"); // signed in on an earlier run
        MainActivity[] started = new MainActivity[1];
        RecommendFragment feed = RecommendFragmentTest.openRecommendFeed(started);
        // Position 0 holds the topics header, so the video is row 1. Scrolling and idling bind the
        // row before its holder is read.
        feed.mRecyclerView.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((FeedAdapter.VideoViewHolder) feed.mRecyclerView.findViewHolderForAdapterPosition(1)).cover.performClick();

        // The loop waits up to about 5 s, 50 ms per pass, for the tag request to reach the server.
        // The detail page is read from the top fragment after that.
        for (int i = 0; i < 100 && paths.stream().noneMatch(p -> p.contains("getrecommendlistbytag")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        VideoDetailFragment page = (VideoDetailFragment) started[0].getTopFragment();
        // the page asks for more videos of the same tag, by the API's version
        assertTrue(paths.toString(), paths.contains("/gw/mtop.busway.video.video.getrecommendlistbytag/1.0/"));

        // The first holder of the detail list is the tapped video, and its views show the counts
        // served for that row as text.
        app.feed.ui.FeedAdapter.FeedViewHolder row = page.videoPageView.findViewHolder(0);
        assertTrue(row.likeIcon.isShown());
        assertTrue(row.commentCountView.isShown()); // the comment count
        assertEquals("2", row.commentCountView.getText().toString());
        assertTrue(row.shareCountView.isShown()); // the share button
        assertEquals("5", row.shareCountView.getText().toString());
        assertTrue(row.nicknameView.isShown());
        assertEquals("Ann", row.nicknameView.getText().toString());
        // The description view shows the row's view_time value exactly as it was served.
        assertEquals("3天前", row.descriptionView.getText().toString());
        // The content container must be more than twice as tall as the detail panel, so the panel
        // does not fill the row.
        assertTrue(row.getContentContainer().getHeight() > row.detailPanel.getHeight() * 2);

        Thread.sleep(350); // a second tap within 300 ms counts as a double click
        // The sleep above keeps this follow tap from counting as the second tap of a double click
        // with the cover tap. After the tap, the follow button hides while the like, comment and
        // share views stay shown.
        row.followButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row.followButton.getVisibility());
        assertTrue(row.likeIcon.isShown());
        assertTrue(row.commentCountView.isShown());
        assertTrue(row.shareCountView.isShown());

        // The same pause keeps the share tap from being paired with the follow tap.
        Thread.sleep(350);
        row.shareCountView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the share count opens the video action menu as the latest dialog, and its
        // download and report entries must be shown.
        VideoActionDialog menu = (VideoActionDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.menuDownload.isShown());
        assertTrue(menu.menuReportVideo.isShown());
    }

    @Test
    public void followGuideChecksTheVideoWhoseProgressIsReported() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        server.handle("/gw/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            // getinitinfo serves a follow configuration with appear_time 1, appear_num 1 and
            // day_appear_num 3. The tag list adds one video whose owner is already followed.
            String data = path.contains("/mtop.busway.video.video.getlist/")
                    ? "{\"list\":[{\"card_type\":1,\"type\":1,\"source\":1,\"id\":\"v1\",\"video_id\":\"vid1\",\"ucid\":\"u9\",\"width\":720,\"height\":1280}]}"
                    : path.contains("/mtop.busway.video.activity.getinitinfo/")
                    ? "{\"follow_config\":{\"appear_time\":1,\"appear_num\":1,\"day_appear_num\":3}}"
                    : path.contains("getrecommendlistbytag") // the next video's owner is followed already
                    ? "{\"list\":[{\"id\":\"v2\",\"type\":1,\"video_id\":\"vid2\",\"ucid\":\"u8\",\"is_follow\":1}]}"
                    : "{\"list\":[]}";
            byte[] bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        MainActivity[] started = new MainActivity[1];
        RecommendFragment feed = RecommendFragmentTest.openRecommendFeed(started);
        feed.mRecyclerView.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((FeedAdapter.VideoViewHolder) feed.mRecyclerView.findViewHolderForAdapterPosition(1)).cover.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoDetailFragment page = (VideoDetailFragment) started[0].getTopFragment();
        // The loop waits for the tag list's video to join the tapped one, so the adapter holds two
        // items before progress is reported.
        for (int i = 0; i < 100 && page.adapter.getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the first video's player reports the configured second
        page.onProgressUpdated(0, 1000, 10000);
        // After a progress of 1000 out of 10000 on item 0, the guide shows in the first holder's
        // progress container. That video's followAppearNum must be 1, and the stored
        // day_appear_num must read 2 against the served value of 3.
        assertEquals(View.VISIBLE, page.videoPageView.findViewHolder(0).progressContainer.getVisibility());
        assertEquals(1, page.adapter.getItem(0).followAppearNum);
        assertEquals(2, PrefsStore.getInstance().getInt("day_appear_num", 0));
    }

    @Test
    public void detailShowsTheMusicOfTheTappedVideo() throws Exception {
        server.handle("/gw/", exchange -> {
            // The single video row carries one material of type 1 titled Rain, and the detail row
            // has to show that title.
            String data = exchange.getRequestURI().getPath().contains("/mtop.busway.video.video.getlist/")
                    ? "{\"list\":[{\"card_type\":1,\"type\":1,\"source\":1,\"id\":\"v1\",\"video_id\":\"vid1\",\"width\":720,\"height\":1280,"
                    + "\"materials\":[{\"material_id\":\"m1\",\"type\":1,\"title\":\"Rain\"}]}]}"
                    : "{\"list\":[]}";
            byte[] bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        MainActivity[] started = new MainActivity[1];
        RecommendFragment feed = RecommendFragmentTest.openRecommendFeed(started);
        feed.mRecyclerView.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((FeedAdapter.VideoViewHolder) feed.mRecyclerView.findViewHolderForAdapterPosition(1)).cover.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the detail page gets the row through the route's model
        VideoDetailFragment page = (VideoDetailFragment) started[0].getTopFragment();
        assertEquals("Rain", page.videoPageView.findViewHolder(0).musicTitleView.getText().toString());
    }
}
