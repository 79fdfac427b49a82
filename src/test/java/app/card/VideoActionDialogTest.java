/*
 * Opens the launcher with a feed row's more menu through FeedRowMenu, against a LocalServer
 * started once for the class. It checks which entries the dialog shows, and that the link entry
 * copies the share link and closes the dialog. The activity controller is kept in a field so that
 * the @After step can tear it down.
 */
package app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import app.testing.FeedRowMenu;
import app.testing.LocalServer;
import com.cyrano.openbox.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoActionDialogTest {
    /**
     * Started once for the class and handed to FeedRowMenu.open for each test.
     */
    static LocalServer server;

    private ActivityController<MainActivity> launcher;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Closes the launcher, so that it leaves no EventBus subscriber behind for later tests. */
    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
    }

    /** A feed row's more menu: the share entries and the row's own operations; 复制链接 copies the row's share link. */
    @Test
    public void feedRowMenuShowsTheRowsEntriesAndCopiesItsLink() throws Exception {
        launcher = FeedRowMenu.open(server);
        // The menu is taken to be the latest dialog shown; the cast fails if another dialog
        // appeared after it.
        VideoActionDialog dialog = (VideoActionDialog) ShadowDialog.getLatestDialog();

        assertTrue(dialog.menuWechat.isShown());
        assertTrue(dialog.menuWeibo.isShown());
        assertTrue(dialog.menuLink.isShown());
        assertFalse(dialog.menuDownload.isShown()); // another user's video that is not public
        assertTrue(dialog.menuReportVideo.isShown());
        assertTrue(dialog.menuReportUser.isShown());
        assertTrue(dialog.menuCoScreen.isShown());
        assertFalse(dialog.menuFindCoScreen.isShown()); // the row is no co-screen of another video

        dialog.menuLink.performClick();
        // Idling lets the click's posted work reach the clipboard before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) launcher.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is stored in the clip as a URI, not as text.
        Uri link = cm.getPrimaryClip().getItemAt(0).getUri();
        // The query is cleared before the base is compared, so parameter order cannot matter; each
        // parameter is then checked by name.
        assertEquals("https://www.service.example/share/video", link.buildUpon().clearQuery().build().toString());
        assertEquals("vid1", link.getQueryParameter("video_id"));
        assertEquals("1", link.getQueryParameter("type"));
        assertEquals("url", link.getQueryParameter("from"));
        assertFalse(dialog.isShowing());
    }
}
