/*
 * Sends a material link through the Flutter publish channel and checks which screen the app opens.
 * A local server started once per class answers the material API. Paths ending in /materials get
 * three templates, t0 to t2, each with one sub-material. Any other path under the prefix gets
 * sticker s1, whose download URL points to a zip served by the same server. publishMaterial builds
 * the main screen, opens the found tab, invokes "publish" and returns the started intent; each
 * test builds that screen and checks it. The launcher field is set there and destroyed after each
 * test.
 */
package publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.beauty.ui.PasterPanelTest;
import app.beauty.ui.PlayerContainer;
import app.flutter.FlutterBridge;
import app.login.MainTabFragment;
import app.music.clip.RecordController;
import app.template.player.VideoPreviewView;
import app.testing.LocalServer;

import com.cyrano.openbox.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.uc.aloha.activity.ALHCameraRecordActivity;
import com.uc.aloha.activity.ALHTemplateActivity;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A material link of a Flutter page ("use this material"), sent through the publish plugin the app
 * registers on its engine: a sticker is downloaded and the record screen opens with it on; a
 * template opens the template screen on that template.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialLinkTest {
    /**
     * Shared by every test; its base() URL is embedded in the sticker's download URL.
     */
    private static LocalServer server;
    private ActivityController<MainActivity> launcher;

    /** The material server: the sticker's detail and zip, and a list of three templates. */
    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
        // One handler serves both the list and the detail requests, told apart by how the path
        // ends.
        server.handle("/1/client/bizs/", exchange -> {
            String data;
            if (exchange.getRequestURI().getPath().endsWith("/materials")) {
                StringBuilder list = new StringBuilder("{\"total_count\":3,\"materials\":[");
                for (int i = 0; i < 3; i++) {
                    // For i = 0 this gives
                    // {"material_id":"t0","type":6,"title":"T","pos":1,"sub_materials":[{"material_id":"v0","type":4}]},
                    // and a comma goes before every item except the first.
                    list.append(i > 0 ? "," : "").append("{\"material_id\":\"t").append(i)
                            .append("\",\"type\":6,\"title\":\"T\",\"pos\":").append(i + 1)
                            .append(",\"sub_materials\":[{\"material_id\":\"v").append(i).append("\",\"type\":4}]}");
                }
                data = list.append("]}").toString();
            } else {
                // The sticker detail, type 3, with a download URL that points at the /s1.zip
                // handler below.
                data = "{\"material_id\":\"s1\",\"type\":3,\"title\":\"Hi\",\"download_url\":\"" + server.base() + "/s1.zip\"}";
            }
            // Both branches are wrapped in the same status-0 envelope.
            send(exchange, ("{\"status\":0,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        });
        // The zip is built once in memory before its handler is registered, and it holds one
        // aloha.json entry.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("aloha.json"));
            out.write("{\"type\":\"pyramid\",\"route\":\"face\"}".getBytes(StandardCharsets.UTF_8));
        }
        server.handle("/s1.zip", exchange -> send(exchange, zip.toByteArray()));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @After
    public void closeLauncher() {
        // Runs after each test; publishMaterial has assigned launcher by then.
        launcher.pause().stop().destroy();
    }

    /**
     * Sends status 200 with a Content-Length equal to the body size, then closes the exchange so
     * the client sees the response end.
     */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Polls for up to about 5 s, idling the main looper after each 25 ms sleep. It returns quietly
     * on timeout, so callers check afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The found tab's Flutter page sends "publish" with the material; returns the screen the app opens. */
    private Intent publishMaterial(String id, String type) throws Exception {
        // Grants the same permission set that PublishDialogs uses, so no permission dialog
        // appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PublishDialogs.permissions);
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper by 1100 ms so delayed startup work runs before the tab click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ((MainTabFragment) launcher.get().getTopFragment()).foundTab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Map<String, Object> material = new HashMap<>();
        material.put("id", id);
        material.put("type", type);
        material.put("title", "Hi");
        Map<String, Object> args = new HashMap<>();
        args.put("source", "4");
        args.put("material", material);
        // Sent on the messenger of the engine cached under FlutterBridge's id, on the publish
        // channel name; the test then expects the app to start a screen.
        new MethodChannel(FlutterEngineCache.getInstance().get(FlutterBridge.cachedEngineId).getDartExecutor()
                .getDartMessenger(), "com.cyrano.flutter/publish").invokeMethod("publish", args);
        Intent[] started = new Intent[1];
        // The array lets the lambda store the result. getNextStartedActivity consumes the intent,
        // so the first non-null one is kept.
        waitFor(() -> (started[0] = shadowOf(launcher.get()).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        return started[0];
    }

    /**
     * Replaces the device player with PasterPanelTest's shadow for this test only.
     */
    @Test
    @Config(shadows = PasterPanelTest.DevicePlayer.class)
    public void stickerLinkDownloadsItAndRecordsWithIt() throws Exception {
        // Sticker s1 has type "3", which matches the detail the server returns.
        Intent record = publishMaterial("s1", "3");

        assertEquals(ALHCameraRecordActivity.class.getName(), record.getComponent().getClassName());
        // Builds the record screen from the started intent so it receives the sticker extras.
        PlayerContainer screen = Robolectric.buildActivity(ALHCameraRecordActivity.class, record).setup().get().recordView;
        RecordController controller = PlayerContainer.getController(screen);
        // The sticker should be the current paster, and hasContent is expected to be true once its
        // zip has been downloaded.
        assertEquals("s1", controller.currentPaster.getId());
        assertTrue(controller.currentPaster.hasContent());
    }

    @Test
    public void templateLinkOpensTheTemplateScreenOnIt() throws Exception {
        // Template t1 has type "6", the middle one of the three listed.
        Intent templates = publishMaterial("t1", "6");

        assertEquals(ALHTemplateActivity.class.getName(), templates.getComponent().getClassName());
        ALHTemplateActivity screen = Robolectric.buildActivity(ALHTemplateActivity.class, templates).setup().get();
        VideoPreviewView view = screen.mController.editView;
        // The pages load asynchronously, so the test waits for the adapter to exist.
        waitFor(() -> VideoPreviewView.getPageAdapter(view) != null);
        // One page for each template in the list response.
        assertEquals(3, VideoPreviewView.getPageAdapter(view).getCount());
        // Opening on t1 selects index 1 of t0 to t2.
        assertEquals(1, VideoPreviewView.getViewPager(view).getCurrentItem());

        // the thumbnails lead with a spacer: the third template's thumbnail is at 3
        view.thumbnailList.performItemClick(null, 3, 3);
        // Thumbnail position 3 maps to template index 2 because of the leading spacer.
        assertEquals(2, VideoPreviewView.getViewPager(view).getCurrentItem());
    }
}
