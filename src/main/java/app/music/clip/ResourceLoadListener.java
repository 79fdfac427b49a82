/*
 * Reports the outcome of a material detail request back to the EditPresenter's view as event 45.
 * Every bundle carries the request's TYPE and ID with a FLAG, and only a successful MaterialResult
 * adds DATA.
 */
package app.music.clip;

import app.pool.EventBundle;
import app.net.request.Listener;
import app.net.request.RequestError;
import app.net.request.Result;
import app.event.EventKeys;
import app.download3.MaterialResult;

public class ResourceLoadListener implements Listener {
    public final int type;
    public final String id;
    public final EditPresenter presenter;

    public ResourceLoadListener(EditPresenter presenter, int type, String id) {
        this.presenter = presenter;
        this.type = type;
        this.id = id;
    }

    @Override
    public void onResult(Result result) {
        // A null result, or one whose payload is not a MaterialResult, is reported as a failure in
        // the same shape as a network error.
        if (result == null || !(result.getResult() instanceof MaterialResult)) {
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.TYPE, type);
            bundle.put(EventKeys.FLAG, false);
            bundle.put(EventKeys.ID, id);
            (EditPresenter.getEngine(presenter)).test(45, bundle, null);
            // Each bundle is recycled right after test returns, so the receiver must not keep it.
            bundle.recycle();
        } else {
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.TYPE, type);
            bundle.put(EventKeys.FLAG, true);
            bundle.put(EventKeys.ID, id);
            // DATA holds the object returned by getResult, already checked to be a MaterialResult.
            bundle.put(EventKeys.DATA, result.getResult());
            (EditPresenter.getEngine(presenter)).test(45, bundle, null);
            bundle.recycle();
        }
    }

    @Override
    public void onError(RequestError error) {
        // Network errors also send FLAG false, and this bundle carries the ID entry. Receivers
        // can match it by id.
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.TYPE, type);
        bundle.put(EventKeys.FLAG, false);
        bundle.put(EventKeys.ID, id);
        (EditPresenter.getEngine(presenter)).test(45, bundle, null);
        bundle.recycle();
    }
}
