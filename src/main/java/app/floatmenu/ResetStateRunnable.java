/*
 * Task that sets a ThumbSeekBar's track state back to -1, letting SliderTouchListener open a fresh
 * session.
 */
package app.floatmenu;

public class ResetStateRunnable implements Runnable {
    public final ThumbSeekBar thumbSeekBar;

    public ResetStateRunnable(ThumbSeekBar thumbSeekBar) {
        this.thumbSeekBar = thumbSeekBar;
    }

    @Override
    public void run() {
        ThumbSeekBar.setTrackState(this.thumbSeekBar, -1);
    }
}
