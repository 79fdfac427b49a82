/*
 * Checks that reports from the record and edit screens reach analytics and the stats upload. The
 * local /collect handler unzips each upload body and puts its bytes on a queue that both tests
 * share. One test signs in, grants the capture permissions, goes from the tab bar's publish button
 * to the record screen and reads the current page name. The other fires a merge report and drains
 * the queue until its event arrives.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import app.account.Session;
import app.analytics2.EventLogger;
import app.comment.dialog.PublishChoiceDialog;
import app.login.MainTabFragment;
import app.testing.LocalServer;

import com.cyrano.openbox.MainActivity;
import com.uc.aloha.activity.ALHCameraRecordActivity;
import com.ut.mini.UTPageHitHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Record and edit reports reach the app's analytics and stats through the helpers the Application sets. */
@RunWith(RobolectricTestRunner.class)
public class VideoReportTest {
    private static LocalServer server;
    /**
     * Shared across tests: uploads an earlier test caused stay queued, so the edit test skips
     * bodies until it finds its own event.
     */
    private static final BlockingQueue<byte[]> uploads = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
        server.handle("/collect", exchange -> {
            // Bodies arrive gzip-compressed; reading them through GZIPInputStream gives the plain
            // query text the test searches.
            uploads.add(readAll(new GZIPInputStream(exchange.getRequestBody())));
            // The length 2 matches the two-byte "ok" body written below.
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write("ok".getBytes("UTF-8"));
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void recordPageShowIsTrackedAsTheShootingPage() {
        // Signed in: publish on the tab bar, then 视频 opens the record screen.
        Session.fromTokens("tok", "ext");
        // The permissions are granted on the shadow application before launch, so any check of
        // them during the walk to the record screen passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((MainTabFragment) launcher.get().getTopFragment()).publishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PublishChoiceDialog) ShadowDialog.getLatestDialog()).videoButton.performClick();
        // Robolectric records started activities instead of launching them, so the record screen
        // is built from the Intent the launcher tried to start.
        ActivityController<ALHCameraRecordActivity> record = Robolectric.buildActivity(ALHCameraRecordActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Read before teardown, while the record screen is still the current page.
        String page = UTPageHitHelper.getInstance().getCurrentPageName();
        // closed, so that the launcher leaves no EventBus subscriber behind to answer later tests' events
        record.pause().stop().destroy();
        launcher.pause().stop().destroy();

        assertEquals("page_unboxing_videoshooting", page);
    }

    @Test
    public void editReportIsUploadedToTheLogHost() throws Exception {
        // Reports a merge result of 1; the upload for it must carry ev_ac=merge_r and the expected
        // ev_ct.
        EventLogger.reportMergeResult(1);
        shadowOf(Looper.getMainLooper()).idle();

        String text = "";
        while (!text.contains("ev_ac=merge_r")) { // the record screen's test may have left uploads before
            // Each poll waits up to 20 s; a null result fails the assertion instead of looping
            // forever.
            byte[] body = uploads.poll(20, TimeUnit.SECONDS);
            assertNotNull("nothing uploaded", body);
            text = new String(body, "UTF-8");
        }
        assertTrue(text, text.contains("ev_ct=aloha"));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the stream in 4 KB chunks and stops when read returns no more bytes.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
