/*
 * Checks that the music picker's hot tab ends up with an empty adapter when the local server
 * answers list requests with status 1, a message, and no data. It reaches the picker the same way
 * the app does: it signs in, grants permissions, presses publish, chooses video, opens the record
 * screen and presses music. The picker is then built from the intent the record screen started.
 */
package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import app.account.Session;
import app.beauty.ui.PasterPanel;
import app.comment.dialog.PublishChoiceDialog;
import app.login.MainTabFragment;
import app.tab.ui.TabContentView;
import app.testing.LocalServer;

import com.cyrano.openbox.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The music picker when the material server answers a list request with an error and no data. */
@RunWith(RobolectricTestRunner.class)
public class MusicListRefusedTest {
    private static LocalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
        // Every request under the list prefix gets this fixed body, with status 1 and no data
        // field.
        server.reply("/1/client/bizs/", "application/json", "{\"status\":1,\"message\":\"busy\"}");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void hotTabStaysEmpty() throws Exception {
        Session.fromTokens("tok", "ext");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This controller is local, and it is torn down at the end of the test body.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((MainTabFragment) launcher.get().getTopFragment()).publishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PublishChoiceDialog) ShadowDialog.getLatestDialog()).videoButton.performClick();
        ALHCameraRecordActivity record = Robolectric.buildActivity(ALHCameraRecordActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup().get();
        ((PasterPanel) record.recordView.playerView).musicButton.performClick();
        ALHSelectMusicActivity picker = Robolectric.buildActivity(ALHSelectMusicActivity.class,
                shadowOf(record).getNextStartedActivityForResult().intent).setup().get();

        TabContentView hot = picker.musicController.view.findTabView(1);
        // Waits only for the adapter to exist, for up to about 5 s, idling the main looper each
        // pass so the response callback can run.
        for (int i = 0; i < 200 && hot.mAdapter == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Zero rows means the error response put nothing into the list.
        assertEquals(0, hot.mAdapter.getCount());
        launcher.pause().stop().destroy();
    }
}
