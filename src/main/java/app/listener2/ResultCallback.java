/*
 * Network listener that passes one key's outcome to the registry. An AdListResult payload is
 * delivered with success true; a null result, any other payload, or an error is delivered as
 * failure with a null result.
 */
package app.listener2;

import app.ads.api.AdListResult;
import app.net.request.Listener;
import app.net.request.RequestError;
import app.net.request.Result;

public class ResultCallback implements Listener {
    /**
     * Fixed when the callback is created, so every outcome goes to the listeners of that one key.
     */
    public final String key;
    public final ListenerRegistry registry;

    public ResultCallback(ListenerRegistry registry, String key) {
        this.registry = registry;
        this.key = key;
    }

    @Override
    public void onResult(Result result) {
        if (result == null || !(result.getResult() instanceof AdListResult)) {
            ListenerRegistry.dispatchResult(this.registry, this.key, false, null);
        } else {
            ListenerRegistry.dispatchResult(this.registry, this.key, true, (AdListResult) result.getResult());
        }
    }

    @Override
    public void onError(RequestError requestError) {
        ListenerRegistry.dispatchResult(this.registry, this.key, false, null);
    }
}
