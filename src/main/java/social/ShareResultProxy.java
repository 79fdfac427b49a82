/*
 * Forwards each share result to the shared event bus, then finishes the proxy activity it was
 * given at construction.
 */
package social;

import com.cyrano.socialsdk.ProxyActivity;

import social.event.EventBus;
import social.event.StatusEvent;

public class ShareResultProxy implements ProxyActivity.ShareListener {

    private final ProxyActivity activity;

    public ShareResultProxy(ProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareResult(StatusEvent event) {
        EventBus.getInstance().postStatusEvent(event);
        activity.finish();
    }
}
