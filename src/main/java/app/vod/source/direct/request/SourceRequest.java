/*
 * An asynchronous request tied to one MediaSource that delivers its result through the callback
 * given to the base class. stopInner has nothing to cancel.
 */
package app.vod.source.direct.request;

import android.content.Context;

import app.player.model.MediaSource;
import d.e.o.util.AsyncRequest;

public class SourceRequest extends AsyncRequest {
    public MediaSource source;

    public SourceRequest(Context ctx, MediaSource source, RequestCallback callback) {
        super(ctx, callback);
        this.source = source;
    }

    @Override
    public void stopInner() {

    }

    @Override
    public void fetch() {
        source.getSource();
        throw null;
    }
}
