/*
 * Checks isAutoCollapse when the task runs, not when it is posted, and starts the collapse only if
 * that still holds.
 */
package app.ui.selector;

public class DeferredCheckTask implements Runnable {
    public final SpeedBar speedBar;

    public DeferredCheckTask(SpeedBar speedBar) {
        this.speedBar = speedBar;
    }

    @Override
    public void run() {
        if(SpeedBar.isAutoCollapse(speedBar)) {
            SpeedBar.startCollapse(speedBar);
        }
    }
}
