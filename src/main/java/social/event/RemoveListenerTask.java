/*
 * Task that removes a login listener from EventBus's static list; EventBus.removeListener posts it
 * to the MAIN handler.
 */
package social.event;

public class RemoveListenerTask implements Runnable {

    private final EventBus eventBus;
    private final LoginListener listener;

    public RemoveListenerTask(EventBus eventBus, LoginListener listener) {
        this.eventBus = eventBus;
        this.listener = listener;
    }

    @Override
    public void run() {
        EventBus.listeners.remove(listener);
    }
}
