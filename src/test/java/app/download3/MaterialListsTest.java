package app.download3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.net.okhttp.PublishLauncher;
import app.paster.cache.ItemBucket;
import app.paster.cache.TypedPasterCache;
import app.tab.ui.TabContentView;
import app.testing.LocalServer;
import app.video.template.TemplateConfig;

import com.uc.aloha.activity.ALHSelectMusicActivity;
import com.uc.aloha.activity.ALHTemplateActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The music picker and the template screen list the materials of the REST server. */
@RunWith(RobolectricTestRunner.class)
public class MaterialListsTest {
    private static LocalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static void serve(int type) {
        server.reply("/1/client/bizs//materials", "application/json", "{\"status\":0,\"data\":{\"total_count\":2,\"materials\":["
                + "{\"material_id\":\"m1\",\"type\":" + type + ",\"title\":\"One\",\"download_url\":\"" + server.base() + "/m1\",\"pos\":1},"
                + "{\"material_id\":\"m2\",\"type\":" + type + ",\"title\":\"Two\",\"download_url\":\"" + server.base() + "/m2\",\"pos\":2}]}}");
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void musicPickerListsTheServersTracks() throws Exception {
        serve(1);
        Intent intent = new Intent().putExtra("config", new TemplateConfig());
        ALHSelectMusicActivity activity = Robolectric.buildActivity(ALHSelectMusicActivity.class, intent).setup().get();
        TabContentView hot = activity.musicController.view.findTabView(1);
        waitFor(() -> hot.mAdapter != null && hot.mAdapter.getCount() == 2);
        assertEquals(2, hot.mAdapter.getCount());
    }

    @Test
    public void templateScreenListsTheServersTemplates() throws Exception {
        serve(3);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PublishLauncher.getInstance().publishTemplate(host, "tpl-42");
        Intent started = shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(ALHTemplateActivity.class, started).setup();
        waitFor(() -> TypedPasterCache.getInstance().getBucket(6, "") != null
                && TypedPasterCache.getInstance().getBucket(6, "").getItems().size() == 2);
        ItemBucket bucket = TypedPasterCache.getInstance().getBucket(6, "");
        assertEquals(2, bucket.getItems().size());
    }
}
