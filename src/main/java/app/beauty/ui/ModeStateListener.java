/*
 * Reacts to PlaybackController callbacks for a PasterPanel. onReached makes the finish menu item
 * fully opaque when enabled and 30% opaque otherwise. State 0 stops the duration label blinking.
 * State 2 first calls handleStateFinished and then stops the blinking too, and any other state
 * does nothing.
 */
package app.beauty.ui;

public class ModeStateListener implements PlaybackController.StateCallback {

    public final PasterPanel panel;

    public ModeStateListener(PasterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onReached(boolean enabled) {
        if (enabled) {
            PasterPanel.getFinishMenuItem(panel).setAlpha(1);
        } else {
            PasterPanel.getFinishMenuItem(panel).setAlpha(0.3f);
        }
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 0:
                // The label may be null, so it is checked before use. postInvalidate asks for a
                // redraw even from a non-UI thread, so the stopped blink shows.
                if (PasterPanel.getDurationLabel(panel) != null) {
                    PasterPanel.getDurationLabel(panel).setBlinking(false);
                    PasterPanel.getDurationLabel(panel).postInvalidate();
                    break;
                }
                break;
            case 1:
                break;
            case 2:
                panel.handleStateFinished();
                if (PasterPanel.getDurationLabel(panel) != null) {
                    PasterPanel.getDurationLabel(panel).setBlinking(false);
                    PasterPanel.getDurationLabel(panel).postInvalidate();
                    break;
                }
                break;
            default:
                break;
        }
    }
}
