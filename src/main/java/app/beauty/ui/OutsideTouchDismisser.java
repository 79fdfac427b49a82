/*
 * Closes whichever popup of a VoiceMusicPanel is open when a touch lands outside it. It is
 * attached to the panel's full-size transparent overlay and reads the panel's views through the
 * panel's static accessors. It hides the open popup and the bottom shade together.
 */
package app.beauty.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class OutsideTouchDismisser implements View.OnTouchListener {

    public final VoiceMusicPanel panel;

    public OutsideTouchDismisser(VoiceMusicPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts only on ACTION_DOWN, so one gesture can dismiss at most once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // These coordinates are relative to the touched view and are truncated to whole pixels
            // before the containment test against the panel's global visible rect.
            int deltaX = (int) event.getX();
            int deltaY = (int) event.getY();
            View targetPanel = null;
            Rect bounds = null;
            // Only the first visible panel is checked, in the order toolbar list, seek bar panel,
            // countdown panel.
            if (VoiceMusicPanel.getToolbarList(this.panel).getVisibility() == View.VISIBLE) {
                bounds = new Rect();
                VoiceMusicPanel.getToolbarList(this.panel).getGlobalVisibleRect(bounds);
                targetPanel = VoiceMusicPanel.getToolbarList(this.panel);
            } else if (VoiceMusicPanel.getSeekBarPanel(this.panel).getVisibility() == View.VISIBLE) {
                bounds = new Rect();
                VoiceMusicPanel.getSeekBarPanel(this.panel).getGlobalVisibleRect(bounds);
                targetPanel = VoiceMusicPanel.getSeekBarPanel(this.panel);
            } else if (VoiceMusicPanel.getCountdownPanel(this.panel).getVisibility() == View.VISIBLE) {
                bounds = new Rect();
                VoiceMusicPanel.getCountdownPanel(this.panel).getGlobalVisibleRect(bounds);
                targetPanel = VoiceMusicPanel.getCountdownPanel(this.panel);
            }
            // Dismisses only when some panel was found visible and the touch falls outside its
            // rect. A touch inside the open panel, or a touch with no panel open, changes nothing.
            if (!(bounds == null || bounds.contains(deltaX, deltaY) || targetPanel == null)) {
                targetPanel.setVisibility(View.GONE);
                VoiceMusicPanel.getBottomShade(this.panel).setVisibility(View.GONE);
            }
        }
        // The listener never consumes the event.
        return false;
    }
}
