/*
 * Drives the recommend feed's more-menu download end to end against one LocalServer that plays the
 * gateway, the VOD API and the CDN. startServer installs a single handler that routes by path and
 * query: /cdn/ serves the video bytes, or a 404 while videoId is "gone"; /gw/ returns a one-row
 * feed list; query calls get play auth, config or play info. The success test waits for the
 * media-scanner broadcast and compares the saved file. The failure test switches videoId to "gone"
 * and waits for the progress dialog to close, and resets it in finally.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import app.card.VideoActionDialog;
import app.feed.adapter.FeedAdapter;
import app.login.RecommendFragment;
import app.login.RecommendFragmentTest;
import app.share.StoragePaths;
import app.testing.LocalServer;

import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.R;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A recommend feed video saved from its row's more-menu: VOD play info and CDN on this machine. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private static LocalServer server;
    /**
     * The CDN body; startServer fills index i with (byte) i, so the values wrap every 256 bytes
     * (index 300 holds 44), giving a pattern that a truncated or shifted copy will not match.
     */
    private static final byte[] video = new byte[50000];
    /** The feed's video; the CDN has no file for "gone". */
    private static volatile String videoId = "vid1";

    /** Closes the launcher, so that it leaves no EventBus subscriber behind for later tests. */
    @After
    public void closeLauncher() {
        RecommendFragmentTest.launcher.pause().stop().destroy();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        server = LocalServer.start();
        // The PlayURL in the play-info answer is built from this base, so the app's download comes
        // back to this same server's /cdn/ branch.
        String cdn = server.base() + "/cdn/";
        server.handle("/", exchange -> {
            byte[] bytes;
            String query = exchange.getRequestURI().getRawQuery();
            // Tested before the plain /cdn/ branch so that "gone" turns every CDN fetch into a 404
            // with no body (length -1), whatever the file name.
            if (exchange.getRequestURI().getPath().startsWith("/cdn/") && videoId.equals("gone")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            } else if (exchange.getRequestURI().getPath().startsWith("/cdn/")) {
                bytes = video;
            } else if (exchange.getRequestURI().getPath().startsWith("/gw/")) {
                // the recommend feed's list: one public video; every other gateway call an empty answer
                bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + (exchange.getRequestURI().getPath().contains("video.getlist")
                        ? "{\"list\":[{\"card_type\":1,\"type\":1,\"source\":1,\"id\":\"v1\",\"video_id\":\"" + videoId + "\","
                        + "\"is_public\":1,\"width\":1280,\"height\":720}]}" : "{}") + "}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
            } else if (query == null) {
                // The VOD answers below are chosen by the Action in the query, so a non-gateway
                // request without a query gets a failing ret envelope instead.
                bytes = "{\"ret\":[\"FAIL_SYS::no\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            } else {
                String body;
                if (query.contains("Action=GetVideoPlayAuth")) {
                    String auth = "{\"AccessKeyId\":\"ak2\",\"AccessKeySecret\":\"sk2\",\"SecurityToken\":\"st2\","
                            + "\"Region\":\"cn-shanghai\",\"AuthInfo\":\"ai\",\"PlayDomain\":\"\",\"CustomerId\":\"7\","
                            + "\"VideoMeta\":{\"VideoId\":\"" + videoId + "\",\"Title\":\"clip\",\"CoverURL\":\"cover\",\"Status\":\"Normal\"}}";
                    // PlayAuth is the auth JSON Base64-encoded without line breaks (NO_WRAP); its
                    // VideoMeta carries the current videoId, and PlayDomain is left empty.
                    body = "{\"RequestId\":\"r1\",\"PlayAuth\":\"" + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
                } else if (query.contains("Action=GetVideoConfig")) {
                    body = "{\"RequestId\":\"r2\",\"DownloadSwitch\":\"on-normal\"}";
                } else {
                    // Any other Action gets play info: a single HD mp4 at cdn + "hd.mp4" whose
                    // Size equals video.length, 50000.
                    body = "{\"RequestId\":\"r3\",\"VideoBase\":{\"VideoId\":\"" + videoId + "\",\"Title\":\"clip\",\"CoverURL\":\"cover\"},"
                            + "\"PlayInfoList\":{\"PlayInfo\":[{\"Definition\":\"HD\",\"Format\":\"mp4\",\"PlayURL\":\"" + cdn
                            + "hd.mp4\",\"Duration\":\"3\",\"Size\":" + video.length + ",\"downloadType\":\"Normal\"}]}}";
                }
                bytes = body.getBytes(StandardCharsets.UTF_8);
            }
            // A positive length makes the server send a fixed Content-Length body of exactly these
            // bytes.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void moreMenuDownloadSavesTheVideo() throws Exception {
        // The write permission is granted up front, because the test never answers a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecommendFragment feed = RecommendFragmentTest.openRecommendFeed(new MainActivity[1]);
        // Position 1 is the video row below the topics header; scrolling and then idling lets the
        // RecyclerView bind it, so findViewHolderForAdapterPosition returns a holder.
        feed.mRecyclerView.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((FeedAdapter.VideoViewHolder) feed.mRecyclerView.findViewHolderForAdapterPosition(1)).share.performClick();

        ((VideoActionDialog) ShadowDialog.getLatestDialog()).menuDownload.performClick();
        Intent scan = null;
        // Polls at most 200 times at 50 ms, about 10 s. Each round idles the main looper so that
        // callbacks posted by the download thread run, and the loop ends once a media-scanner
        // broadcast shows up.
        for (int i = 0; i < 200 && scan == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                scan = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) ? sent : scan;
            }
        }

        // The scan intent's data URI is the saved file; it must sit directly in
        // StoragePaths.videoDir and hold exactly the CDN bytes.
        File saved = new File(scan.getData().getPath());
        assertEquals(new File(StoragePaths.videoDir), saved.getParentFile());
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        // The latest dialog is taken as the progress dialog, which holds tv_progress, and it must
        // already be closed once the file is saved.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.tv_progress));
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedDownloadClosesItsDialogWithAMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // videoId is static and volatile because the server thread reads it. "gone" makes the feed
        // and play info name "gone", and the CDN answers 404.
        videoId = "gone";
        try {
            RecommendFragment feed = RecommendFragmentTest.openRecommendFeed(new MainActivity[1]);
            feed.mRecyclerView.scrollToPosition(1);
            shadowOf(Looper.getMainLooper()).idle();
            ((FeedAdapter.VideoViewHolder) feed.mRecyclerView.findViewHolderForAdapterPosition(1)).share.performClick();
            ((VideoActionDialog) ShadowDialog.getLatestDialog()).menuDownload.performClick();
            Dialog progress = null;
            // Loops until a dialog holding tv_progress has appeared and then closed. While the
            // latest dialog is any other, such as the more menu, progress is null and the loop
            // keeps going.
            for (int i = 0; i < 200 && (progress == null || progress.isShowing()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                Dialog latest = ShadowDialog.getLatestDialog();
                progress = latest != null && latest.findViewById(R.id.tv_progress) != null ? latest : null;
            }
            assertFalse(progress.isShowing());
            assertEquals("视频保存失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        } finally {
            // Restored in finally so that a failed assertion does not leave the shared server in
            // 404 mode for the other test.
            videoId = "vid1";
        }
    }
}
