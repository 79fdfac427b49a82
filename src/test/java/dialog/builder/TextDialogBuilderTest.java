/*
 * Records one segment on the record screen, then presses close. It checks the confirmation
 * dialog's title and OK label against string resources. It then checks that OK dismisses the
 * dialog, empties the controller's segment list and leaves the screen open. The record screen is
 * reached through the main screen's publish button and the video choice. Both activity controllers
 * are torn down at the end, the record screen first.
 */
package dialog.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.account.Session;
import app.beauty.ui.PasterPanel;
import app.beauty.ui.PlayerContainer;
import app.comment.dialog.PublishChoiceDialog;
import app.login.MainTabFragment;
import app.music.clip.RecordController;
import app.ui.dialog.StandardDialog;

import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.R;
import com.uc.aloha.activity.ALHCameraRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The record screen's close, once a segment is recorded, asks "re-shoot or give up?" (the builder's dialog); re-shoot drops the segment. */
@RunWith(RobolectricTestRunner.class)
public class TextDialogBuilderTest {

    /**
     * Sends a down at (5,5) and an up 50 ms later, so the button sees a real touch rather than
     * performClick. It then idles the main looper so the touch handling runs.
     */
    private static void tap(View recordButton) {
        long now = SystemClock.uptimeMillis();
        recordButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        recordButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closeAsksAndReshootDropsTheSegment() throws Exception {
        Session.fromTokens("tok", "ext");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity launcher = started.get();
        shadowOf(Looper.getMainLooper()).idle();
        ((MainTabFragment) launcher.getTopFragment()).publishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PublishChoiceDialog) ShadowDialog.getLatestDialog()).videoButton.performClick();
        ActivityController<ALHCameraRecordActivity> recordScreen = Robolectric.buildActivity(
                ALHCameraRecordActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        ALHCameraRecordActivity record = recordScreen.get();
        PasterPanel panel = (PasterPanel) record.recordView.playerView;
        // The controller's segments list is the state checked before and after the dialog.
        RecordController controller = PlayerContainer.getController(record.recordView);

        // Two taps 600 ms apart bracket a single segment.
        tap(panel.recordButton);
        Thread.sleep(600); // the button takes no second tap within 500 ms
        tap(panel.recordButton);
        // Polls for up to about 5 s for the segment to be added.
        for (int i = 0; i < 200 && controller.segments.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One tap pair gives exactly one segment.
        assertEquals(1, controller.segments.size());

        panel.closeButton.performClick();
        // The latest dialog is cast to StandardDialog to reach its title view and OK button.
        StandardDialog dialog = (StandardDialog) ShadowDialog.getLatestDialog();
        // Compared against resource strings, so the check holds in any locale.
        assertEquals(record.getString(R.string.exit_comfirm_dialog_title), dialog.mTitleTv.getText().toString());
        assertEquals(record.getString(R.string.record_reset), dialog.okButton.getText().toString());
        // OK is the re-shoot choice, whose label was checked above.
        dialog.okButton.performClick();

        assertFalse(dialog.isShowing());
        assertTrue(controller.segments.isEmpty());
        // Re-shooting keeps the record screen alive.
        assertFalse(record.isFinishing());
        recordScreen.pause().stop().destroy();
        started.pause().stop().destroy();
    }
}
