/*
 * Singleton hub for login and status events. Each public method wraps its work in a task and posts
 * it to the MAIN handler, so list changes and deliveries run in order on the main thread. When the
 * caller is already on the main thread, the task runs before the method returns. The listener
 * lists are static and shared by every caller.
 */
package social.event;

import social.request.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;

public class EventBus {

    /**
     * Holder idiom: the instance is created only on the first getInstance call, and class
     * initialization ensures there is only one.
     */
    private static class InstanceHolder {
        public static EventBus sInstance = new EventBus();
    }

    /**
     * Read and changed by the posted tasks on the main thread; ArrayList itself has no
     * synchronization.
     */
    public static List<LoginListener> listeners = new ArrayList<LoginListener>();
    public static List<StatusListener> sdkListeners = new ArrayList<StatusListener>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Off the main thread this returns before the listener is added, so an event posted just after
     * may still reach it, since both tasks run in order on MAIN.
     */
    public void addListener(LoginListener listener) {
        ThreadDispatcher.post(ThreadDispatcher.MAIN, new AddListenerTask(this, listener));
    }

    public void removeListener(LoginListener listener) {
        ThreadDispatcher.post(ThreadDispatcher.MAIN, new RemoveListenerTask(this, listener));
    }

    public void postLoginEvent(LoginEvent event) {
        ThreadDispatcher.post(ThreadDispatcher.MAIN, new DispatchLoginEventTask(this, event));
    }

    public void postStatusEvent(StatusEvent event) {
        ThreadDispatcher.post(ThreadDispatcher.MAIN, new DispatchStatusEventTask(this, event));
    }
}
