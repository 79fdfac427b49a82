package app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoActionDialogTest {

    @Test
    public void copyLinkSharesUrlWithFromParam() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Card card = new Card();
        card.setTitle("t");
        card.setUrl("https://h5.portal.example/v?id=7&from=wx");
        VideoActionDialog dialog = new VideoActionDialog(activity, card);
        dialog.show();

        dialog.menuLink.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.portal.example/v?id=7&from=url",
                cm.getPrimaryClip().getItemAt(0).getUri().toString());
        assertFalse(dialog.isShowing());
    }
}
