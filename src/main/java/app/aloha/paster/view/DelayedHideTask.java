/*
 * Runnable that PasterTipText posts after a delay to fade the tip out with animation.
 */
package app.aloha.paster.view;

public class DelayedHideTask implements Runnable {
    public final PasterTipText tipText;

    public DelayedHideTask(PasterTipText tipText) {
        this.tipText = tipText;
    }

    @Override public void run() {
        tipText.hide(true);
    }
}
