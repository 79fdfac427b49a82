/*
 * Task that appends one login listener to the static list in EventBus; EventBus.addListener posts
 * it to the MAIN handler, where events are also dispatched.
 */
package social.event;

public class AddListenerTask implements Runnable {

    private final EventBus eventBus;
    private final LoginListener listener;

    public AddListenerTask(EventBus eventBus, LoginListener listener) {
        this.eventBus = eventBus;
        this.listener = listener;
    }

    @Override
    public void run() {
        EventBus.listeners.add(listener);
    }
}
