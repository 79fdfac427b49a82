/*
 * Delivers one status event to each StatusListener in EventBus.sdkListeners;
 * EventBus.postStatusEvent runs it on the MAIN handler.
 */
package social.event;

import java.util.ArrayList;

public class DispatchStatusEventTask implements Runnable {

    private final EventBus eventBus;
    private final StatusEvent event;

    public DispatchStatusEventTask(EventBus eventBus, StatusEvent event) {
        this.eventBus = eventBus;
        this.event = event;
    }

    @Override
    public void run() {
        // The copy keeps the loop stable if a callback changes sdkListeners while delivery is
        // under way.
        ArrayList<StatusListener> listeners = new ArrayList<StatusListener>(EventBus.sdkListeners);
        for (StatusListener listener : listeners) {
            listener.onStatusEvent(event);
        }
    }
}
