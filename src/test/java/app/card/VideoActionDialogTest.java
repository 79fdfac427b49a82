package app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import app.login.WebViewFragment;
import app.router.Router;
import com.cyrano.openbox.MainActivity;
import com.prilazo.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoActionDialogTest {

    private ActivityController<MainActivity> launcher;

    /** Closes the launcher, so that it leaves no EventBus subscriber behind for later tests. */
    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
    }

    /** A web page's share call opens the more-menu with a plain share card: share entries only. */
    @Test
    public void webPageShareShowsOnlyShareEntriesAndCopiesLink() throws Exception {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        Router.getRouter().buildPath("/main/web").withString("url", "https%3A%2F%2Fh5.portal.example%2Fp")
                .addFromContext(activity);
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) activity.getTopFragment();
        BridgeWebView.Dispatcher bridge = (BridgeWebView.Dispatcher)
                shadowOf(page.webView).getJavascriptInterface(BridgeWebView.JS_NAME);

        assertTrue(bridge.call("share", "cb",
                "{\"title\":\"t\",\"url\":\"https%3A%2F%2Fh5.portal.example%2Fv%3Fid%3D7%26from%3Dwx\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        VideoActionDialog dialog = (VideoActionDialog) ShadowDialog.getLatestDialog();

        assertTrue(dialog.menuWechat.isShown());
        assertTrue(dialog.menuLink.isShown());
        assertFalse(dialog.menuDownload.isShown());
        assertFalse(dialog.menuReportVideo.isShown());
        assertFalse(dialog.menuReportUser.isShown());
        assertFalse(dialog.menuCoScreen.isShown());

        dialog.menuLink.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.portal.example/v?id=7&from=url",
                cm.getPrimaryClip().getItemAt(0).getUri().toString());
        assertFalse(dialog.isShowing());
    }
}
