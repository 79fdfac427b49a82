/*
 * A LocalServer handler under /gw/ answers the note's create API with createAnswer, records that
 * call's data parameter in posted, and refuses every other API. The tests fill in the content,
 * click publish, then poll until the screen finishes or a toast appears. A successful create
 * closes the screen and posts the text as title with empty imgs. A refused create or an
 * undecodable photo shows the failure toast and leaves the screen open. The last test keeps a
 * one-photo draft and checks that a later open lists that photo before the new outputImage.
 */
package com.cyrano.openbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyrano.common.R;

import app.testing.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publish screen: a note goes to the gateway and the screen closes, or stays with an error if refused (photos: ALHEditActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    private static LocalServer server;
    /** The data of each posted API, by API name. */
    private final Map<String, String> posted = new ConcurrentHashMap<>();
    /** What the gateway answers to the note's create call. */
    private volatile String createAnswer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"id\":\"n42\"}}";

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
            String body = "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no\"],\"data\":{}}";
            // The path has the form /gw/<api>/, so splitting on slash gives an empty string, then
            // gw, then the API name at index 2.
            String api = exchange.getRequestURI().getPath().split("/")[2];
            if (api.endsWith("pictext.create")) {
                // Reads the whole request body in 4096-byte chunks; the loop stops when read
                // returns -1 (or 0).
                ByteArrayOutputStream form = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        form.write(buffer, 0, n);
                    }
                }
                // A POST carries its data in the body, a GET in the query.
                for (String pair : (form.toString("UTF-8") + "&" + exchange.getRequestURI().getRawQuery()).split("&")) {
                    if (pair.startsWith("data=")) {
                        posted.put(api, URLDecoder.decode(pair.substring(5), "UTF-8"));
                    }
                }
                body = createAnswer;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    @Test
    public void notePostsAndCloses() throws Exception {
        // As the publish choice's 图文 opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("type", 0);
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        activity.contentEditText.setText("周末去西湖");
        activity.publishView.performClick();
        // Polls up to 100 times at 50 ms; success shows as the activity having called finish.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        JSONObject data = new JSONObject(posted.get("mtop.busway.video.pictext.create"));
        assertEquals("周末去西湖", data.getString("title"));
        // A note with no photos posts imgs as an empty string.
        assertEquals("", data.getString("imgs"));
    }

    @Test
    public void failedNoteShowsAnErrorAndStays() throws Exception {
        // A ret code other than SUCCESS is the refused case for this test only.
        createAnswer = "{\"ret\":[\"FAIL_BIZ_1001::blocked\"],\"data\":{}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("type", 0);
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        activity.contentEditText.setText("周末去西湖");
        activity.publishView.performClick();
        // This waits for the first toast rather than for finishing, because a refused note leaves
        // the screen open.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The toast's text is read from its own view's R.id.text TextView, not from a plain toast
        // message.
        assertEquals("发布失败，请重试", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void photoThatCannotBeCompressedShowsAnErrorAndCanBePublishedAgain() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        // As on a device, a file that is no picture does not decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // As the photo picker opens it, without 原图.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putStringArrayListExtra("medias", new ArrayList<>(Arrays.asList(photo.getAbsolutePath())))
                .putExtra("original", false);
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        activity.contentEditText.setText("周末去西湖");
        activity.publishView.performClick();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("发布失败，请重试", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // A clickable publish button again means the user can retry after the failure.
        assertTrue(activity.publishView.isClickable());
    }

    @Test
    public void newPhotosAreShownWhenADraftIsKept() throws Exception {
        // A note with one photo, kept as a draft on leaving.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putStringArrayListExtra("medias", new ArrayList<>(Arrays.asList("/sdcard/DCIM/old.jpg")));
        // Pressing back opens a dialog, and its positive button is the choice that keeps the
        // draft.
        Robolectric.buildActivity(PublishActivity.class, first).setup().get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Later a template's editor opens it with the picture it made.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("outputImage", "/sdcard/DCIM/new.jpg");
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        // The kept draft's photo comes first, and the outputImage path is appended after it.
        assertEquals(Arrays.asList("/sdcard/DCIM/old.jpg", "/sdcard/DCIM/new.jpg"), activity.mediaAdapter.getData());
    }
}
