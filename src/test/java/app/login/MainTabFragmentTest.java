package app.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.R;
import com.cyrano.openbox.activity.PublishActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.account.Session;
import app.comment.dialog.PublishChoiceDialog;
import app.media2.MediaClip;
import app.notice.poll.PollingNoticeManager;
import app.power.WakeLocks;
import app.testing.LocalServer;

/** The main tab page as the launcher shows it. */
@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
        server.reply("/gw/mtop.busway.video.msg.getunreadmsgnums/", "application/json",
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"total\":3,\"im_total\":4}}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private ActivityController<MainActivity> launcher;

    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
    }

    private MainTabFragment launch() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return (MainTabFragment) launcher.get().getTopFragment();
    }

    @Test
    public void publishButtonOfTheTabBarOpensThePublishChoice() {
        Session.fromTokens("tok", "ext");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainTabFragment tab = launch();

        View tabBar = (View) tab.homeTab.getParent();
        assertTrue(tabBar.findViewById(R.id.publish).performClick());
        shadowOf(getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof PublishChoiceDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstUnreadCountReachesTheBadge() throws Exception {
        // The Application's first poll is answered before the launcher shows the tab bar.
        for (int i = 0; i < 250 && PollingNoticeManager.getInstance().getNotice().getTotal() == 0; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        MainTabFragment tab = launch();

        assertEquals(View.VISIBLE, tab.messageBadge.getVisibility());
        assertEquals("7", tab.messageBadge.getText().toString());
    }

    /** The VOD API calls (their query strings) and the STS token requests, as the server got them. */
    private final List<String> vodCalls = new CopyOnWriteArrayList<>();
    private final List<String> tokenRequests = new CopyOnWriteArrayList<>();

    /** Serves one STS token per request (ak1, ak2, ...) and answers the VOD API with the given answers in turn. */
    private void serveUpload(String... vodAnswers) {
        server.handle("/gw/mtop.busway.video.video.getststoken/", exchange -> {
            tokenRequests.add(exchange.getRequestURI().getRawQuery());
            int n = tokenRequests.size();
            send(exchange, 200, "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"AccessKeyId\":\"ak" + n
                    + "\",\"AccessKeySecret\":\"sk\",\"SecurityToken\":\"st" + n + "\",\"Expiration\":\"2030-01-01T00:00:00Z\"}}");
        });
        server.handle("/", exchange -> {
            String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8");
            if (!query.contains("Action=")) {
                send(exchange, 404, "{}"); // not the VOD API
                return;
            }
            vodCalls.add(query);
            String answer = vodAnswers[Math.min(vodCalls.size(), vodAnswers.length) - 1];
            send(exchange, answer.contains("\"Code\"") ? 403 : 200, answer);
        });
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** CreateUploadImage's answer: the cover goes to OSS on this machine. */
    private static String imageCreated() {
        String address = "{\"Endpoint\":\"" + server.base() + "\",\"Bucket\":\"bkt1\",\"FileName\":\"image/cover.jpg\"}";
        String auth = "{\"AccessKeyId\":\"oak\",\"AccessKeySecret\":\"osk\",\"SecurityToken\":\"ost\"}";
        return "{\"RequestId\":\"r1\",\"ImageURL\":\"" + server.base() + "/bkt1/image/cover.jpg\",\"UploadAddress\":\""
                + Base64.encodeToString(address.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\",\"UploadAuth\":\""
                + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The publish screen as the editor's export opens it (PublishLauncher), with a text typed and publish tapped. */
    private static ActivityController<PublishActivity> publishVideo() throws Exception {
        File video = File.createTempFile("export", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        MediaClip clip = new MediaClip();
        clip.path = video.getPath();
        clip.width = 720;
        clip.height = 1280;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("type", 1).putExtra("videoInfo", clip)
                .putExtra("videoPath", clip.path).putExtra("videoWidth", 720).putExtra("videoHeight", 1280)
                .putExtra("materials", "[]");
        ActivityController<PublishActivity> publish = Robolectric.buildActivity(PublishActivity.class, intent).setup();
        publish.get().contentEditText.setText("西湖边");
        publish.get().publishView.performClick();
        return publish;
    }

    /**
     * A video post: the publish screen closes and the main tab's upload bar takes the upload. The VOD API answers
     * 403 twice: an expired token is renewed and the call resumed; a refusal puts retry in place of cancel. Retry
     * starts over with a new token, on to the cover's OSS upload, where the run stops in the served OSS SDK.
     */
    @Test
    public void videoPostShowsTheUploadBarAndRetriesAfterA403() throws Exception {
        serveUpload("{\"Code\":\"InvalidSecurityToken.Expired\",\"Message\":\"expired\"}",
                "{\"Code\":\"Forbidden\",\"Message\":\"no right\"}", imageCreated());
        MainTabFragment tab = launch();

        ActivityController<PublishActivity> publish = publishVideo();
        assertTrue(publish.get().isFinishing());
        publish.pause().stop().destroy();
        await(() -> tab.uploadRetryButton.getVisibility() == View.VISIBLE);

        // The Application's own token request at start may reach the server after serveUpload or not: the renewed
        // call uses the latest token served, the first call an earlier one.
        String renewed = "AccessKeyId=ak" + tokenRequests.size() + "&Action=CreateUploadImage";
        assertEquals(2, vodCalls.size());
        assertTrue(vodCalls.get(0), vodCalls.get(0).contains("AccessKeyId=ak") && !vodCalls.get(0).contains(renewed));
        assertTrue(vodCalls.get(1), vodCalls.get(1).contains(renewed));
        assertEquals(View.VISIBLE, tab.uploadLayout.getVisibility());
        assertEquals(tab.getString(R.string.upload_progress, 0), tab.uploadProgressText.getText().toString());
        assertEquals(View.GONE, tab.uploadCancelButton.getVisibility());
        assertEquals("no right", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertTrue(tab.publishButton.isClickable());

        int toasts = ShadowToast.shownToastCount(), tokens = tokenRequests.size();
        tab.uploadRetryButton.performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);

        assertEquals(tokens + 1, tokenRequests.size());
        assertTrue(vodCalls.get(2), vodCalls.get(2).contains("AccessKeyId=ak" + (tokens + 1) + "&Action=CreateUploadImage"));
        assertEquals(View.VISIBLE, tab.uploadRetryButton.getVisibility());
    }

    /** An upload the VOD API refuses ends with retry offered, and the upload's wake lock let go. */
    @Test
    public void refusedUploadReleasesItsWakeLock() throws Exception {
        serveUpload("{\"Code\":\"Forbidden\",\"Message\":\"no right\"}");
        MainTabFragment tab = launch();

        publishVideo().pause().stop().destroy();
        await(() -> tab.uploadRetryButton.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, tab.uploadRetryButton.getVisibility());
        Field lock = WakeLocks.class.getDeclaredField("wakeLock");
        lock.setAccessible(true);
        assertFalse(((PowerManager.WakeLock) lock.get(WakeLocks.hold())).isHeld());
    }
}
