/*
 * Callback for status events delivered by EventBus on the MAIN handler.
 */
package social.event;

public interface StatusListener {

    void onStatusEvent(StatusEvent event);
}
