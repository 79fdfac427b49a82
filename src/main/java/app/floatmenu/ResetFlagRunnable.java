/*
 * Task that puts a SeekProgressBar's track state back to -1, closing the touch session that
 * ProgressChangeListener opened.
 */
package app.floatmenu;

public class ResetFlagRunnable implements Runnable {
    public final SeekProgressBar seekProgressBar;

    public ResetFlagRunnable(SeekProgressBar seekProgressBar) {
        this.seekProgressBar = seekProgressBar;
    }

    @Override
    public void run() {
        SeekProgressBar.setTrackState(this.seekProgressBar, -1);
    }
}
