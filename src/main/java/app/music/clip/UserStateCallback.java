/*
 * Turns the paster cache's page-load result into event 44 for the EditPresenter's view; it is
 * registered by registerCallbacks and removed by destory.
 */
package app.music.clip;

import app.pool.EventBundle;
import app.event.EventKeys;
import app.paster.cache.DataListener;
import app.paster.cache.ItemBucket;
import app.paster.cache.TypedPasterCache;

public class UserStateCallback implements DataListener {

    public final EditPresenter presenter;

    public UserStateCallback(EditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDataLoaded(boolean success, int page, boolean first, String errorMsg) {
        if (success) {
            // Reads the same type 6 and empty-key bucket that registerCallbacks loads; a missing
            // bucket sends null DATA while FLAG stays true.
            ItemBucket bucket = TypedPasterCache.getInstance().getBucket(6, "");
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.FLAG, true);
            bundle.put(EventKeys.DATA, bucket == null ? null : bucket.getItems());
            (EditPresenter.getEngine(presenter)).test(44, bundle, null);
            bundle.recycle();
        } else {
            // A failed load sends only FLAG false, without DATA.
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.FLAG, false);
            (EditPresenter.getEngine(presenter)).test(44, bundle, null);
            bundle.recycle();
        }
    }

    @Override
    public void onDataRefreshed(boolean success, int page) {
    }

}
