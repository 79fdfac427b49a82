/*
 * Callback for login events; EventBus delivers them on the MAIN handler.
 */
package social.event;

public interface LoginListener {

    void onLoginEvent(LoginEvent event);
}
