/*
 * Carries a SourceRequest's result back to its DirectSource. Success stores the info on the source
 * before notifying, and errors are forwarded unchanged. Both do nothing further when no listener
 * is set.
 */
package app.vod.source.direct;

import app.vod.source.direct.model.LocalSourceInfo;
import d.e.o.util.AsyncRequest;

public class SourceCallback implements AsyncRequest.RequestCallback<LocalSourceInfo> {

    public final DirectSource directSource;

    public SourceCallback(DirectSource directSource) {
        this.directSource = directSource;
    }

    @Override
    public void onSuccess(LocalSourceInfo response, String requestId) {
        // Stored first so the listener can already read the new info while its onSuccess runs.
        DirectSource.setPlayInfo(directSource, response);
        if (DirectSource.getListener(directSource) != null) {
            DirectSource.getListener(directSource).onSuccess(requestId);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, String requestId) {
        if (DirectSource.getListener(directSource) != null) {
            DirectSource.getListener(directSource).onError(errorCode, errorMsg, requestId);
        }
    }
}
