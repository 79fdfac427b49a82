/*
 * Runnable that hides its BubbleTip with the fade-out; BubbleTip.scheduleAutoHide posts it after
 * showDuration.
 */
package app.floatmenu;

public class TipAutoHideTask implements Runnable {
    private final BubbleTip tip;

    public TipAutoHideTask(BubbleTip tip) {
        this.tip = tip;
    }

    @Override
    public void run() {
        this.tip.hideTip(true);
    }
}
