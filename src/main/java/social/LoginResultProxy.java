/*
 * Forwards each login result to the shared event bus, then finishes the proxy activity it was
 * given at construction.
 */
package social;

import com.cyrano.socialsdk.ProxyActivity;

import social.event.EventBus;
import social.event.LoginEvent;

public class LoginResultProxy implements ProxyActivity.AuthListener {

    private final ProxyActivity activity;

    public LoginResultProxy(ProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthResult(LoginEvent event) {
        EventBus.getInstance().postLoginEvent(event);
        activity.finish();
    }
}
