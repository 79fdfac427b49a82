/*
 * Runnable that sends a stored position to the event sender of the listener's controller as event
 * 48, boxed as a Long under the first key.
 */
package app.music.clip;

import app.pool.EventBundle;
import app.event.EventKeys;

public class ScrollAdapter implements Runnable {
    public final RecordListener effectController;
    public final long position;

    public ScrollAdapter(RecordListener effectController, long position) {
        this.effectController = effectController;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public void run() {
        // If the controller has no event sender yet, the run does nothing.
        if (RecordController.getEventSender(RecordListener.getController(this.effectController)) != null) {
            EventBundle flowData = EventBundle.obtain();
            flowData.put(EventKeys.KEY_FIRST, Long.valueOf(this.position));
            RecordController.getEventSender(RecordListener.getController(this.effectController)).test(48, flowData, null);
            flowData.recycle();
        }
    }
}
