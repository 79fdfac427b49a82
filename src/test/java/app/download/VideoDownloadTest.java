package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import app.card.Card;
import app.card.VideoActionDialog;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A feed video saved from the more-menu: VOD play info and CDN on this machine. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private static LocalServer server;
    private static final byte[] video = new byte[50000];

    private ActivityController<MainActivity> launcher;

    /** Closes the launcher, so that it leaves no EventBus subscriber behind for later tests. */
    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        server = LocalServer.start();
        String cdn = server.base() + "/cdn/";
        server.handle("/", exchange -> {
            byte[] bytes;
            String query = exchange.getRequestURI().getRawQuery();
            if (exchange.getRequestURI().getPath().startsWith("/cdn/")) {
                bytes = video;
            } else if (query == null) {
                bytes = "{\"ret\":[\"FAIL_SYS::no\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            } else {
                String body;
                if (query.contains("Action=GetVideoPlayAuth")) {
                    String auth = "{\"AccessKeyId\":\"ak2\",\"AccessKeySecret\":\"sk2\",\"SecurityToken\":\"st2\","
                            + "\"Region\":\"cn-shanghai\",\"AuthInfo\":\"ai\",\"PlayDomain\":\"\",\"CustomerId\":\"7\","
                            + "\"VideoMeta\":{\"VideoId\":\"vid1\",\"Title\":\"clip\",\"CoverURL\":\"cover\",\"Status\":\"Normal\"}}";
                    body = "{\"RequestId\":\"r1\",\"PlayAuth\":\"" + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
                } else if (query.contains("Action=GetVideoConfig")) {
                    body = "{\"RequestId\":\"r2\",\"DownloadSwitch\":\"on-normal\"}";
                } else {
                    body = "{\"RequestId\":\"r3\",\"VideoBase\":{\"VideoId\":\"vid1\",\"Title\":\"clip\",\"CoverURL\":\"cover\"},"
                            + "\"PlayInfoList\":{\"PlayInfo\":[{\"Definition\":\"HD\",\"Format\":\"mp4\",\"PlayURL\":\"" + cdn
                            + "hd.mp4\",\"Duration\":\"3\",\"Size\":" + video.length + ",\"downloadType\":\"Normal\"}]}}";
                }
                bytes = body.getBytes(StandardCharsets.UTF_8);
            }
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = launcher.get();
        Card card = new Card().setAction(new Card.CardAction(1).setId("vid1"));
        VideoActionDialog dialog = new VideoActionDialog(activity, card);
        dialog.show();

        dialog.menuDownload.performClick();
        Intent scan = null;
        for (int i = 0; i < 200 && scan == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                scan = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) ? sent : scan;
            }
        }

        File saved = new File(scan.getData().getPath());
        assertEquals(new File(StoragePaths.videoDir), saved.getParentFile());
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.tv_progress));
        assertFalse(progress.isShowing());
    }
}
