/*
 * Shows the camera permission dialog on one activity, dismisses it and destroys that activity. It
 * then shows the dialog again on a new activity. The check is that the second dialog is showing
 * and is built on the second activity, not the destroyed first.
 */
package publish;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The camera permission dialog, shown when publishing is denied the camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraPermissionDialogTest {

    @Test
    public void deniedAgainOnANewScreenShowsTheDialogThere() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        PublishDialogs.showCameraPermissionDialog(first.get());
        // Dismissed before the destroy, so the first activity goes down with no dialog window
        // attached.
        ShadowDialog.getLatestDialog().dismiss();
        first.pause().stop().destroy();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        PublishDialogs.showCameraPermissionDialog(second);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the activity, so the base context is compared by identity.
        assertSame(second, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }
}
