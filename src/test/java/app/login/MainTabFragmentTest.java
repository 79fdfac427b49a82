package app.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.R;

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

import app.account.Session;
import app.comment.dialog.PublishChoiceDialog;
import app.notice.poll.PollingNoticeManager;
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
    public void mainTabLoadsFourTabsWithHomeShown() {
        MainTabFragment tab = launch();

        assertEquals(0, tab.currentTab);
        assertTrue(tab.fragments[0] instanceof HomeFragment);
        assertFalse(tab.fragments[0].isHidden());
        for (int i = 1; i < 4; i++) {
            assertTrue(tab.fragments[i].isHidden());
        }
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
}
