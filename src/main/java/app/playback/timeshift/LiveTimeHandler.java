/*
 * Runs the updater's two timers on the main looper. A refresh fetches segments and rearms itself
 * sixty seconds later. A tick advances the counters by one and rearms itself one second later.
 */
package app.playback.timeshift;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LiveTimeHandler extends Handler {

    private final LiveTimeUpdater updater;

    public LiveTimeHandler(LiveTimeUpdater updater, Looper mainLooper) {
        super(mainLooper);
        this.updater = updater;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == LiveTimeUpdater.MSG_REFRESH) {
            updater.fetchTimeShift();
            updater.scheduleRefresh(60);
        } else if (msg.what == LiveTimeUpdater.MSG_TICK) {
            // While paused the offset holds but liveTime still grows, so the gap widens by one
            // each tick.
            if (!updater.paused) {
                updater.timeShiftOffset++;
            }
            updater.liveTime++;
            // 1s 自增 +1
            updater.scheduleTick(1);
        }
    }

}
