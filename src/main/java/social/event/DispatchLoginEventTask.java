/*
 * Delivers one login event to each login listener in the static EventBus list;
 * EventBus.postLoginEvent runs it on the MAIN handler.
 */
package social.event;

import java.util.ArrayList;

public class DispatchLoginEventTask implements Runnable {

    private final EventBus eventBus;
    private final LoginEvent event;

    public DispatchLoginEventTask(EventBus eventBus, LoginEvent event) {
        this.eventBus = eventBus;
        this.event = event;
    }

    @Override
    public void run() {
        // The loop walks a copy, so a listener that adds or removes listeners from inside its
        // callback does not change the list mid-iteration.
        ArrayList<LoginListener> listeners = new ArrayList<LoginListener>(EventBus.listeners);
        for (LoginListener listener : listeners) {
            listener.onLoginEvent(event);
        }
    }
}
