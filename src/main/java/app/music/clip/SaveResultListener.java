/*
 * Forwards a successful, non-null ad list result to the controller's event sender as event 34,
 * packed under the item key in a pooled bundle. A failed or null result is dropped without any
 * event.
 */
package app.music.clip;

import app.ads.api.AdListResult;
import app.pool.EventBundle;
import app.event.EventKeys;
import app.listener2.ResultListener;

public class SaveResultListener implements ResultListener {
    public final RecordController recordController;

    public SaveResultListener(RecordController recordController) {
        this.recordController = recordController;
    }

    @Override // app.listener2.ResultListener
    public void onResult(boolean iResult, AdListResult adListResult) {
        if (iResult && adListResult != null) {
            EventBundle flowData = EventBundle.obtain();
            flowData.put(EventKeys.KEY_ITEM, adListResult);
            RecordController.getEventSender(this.recordController).test(34, flowData, null);
            // The pooled bundle goes back to the pool as soon as test returns.
            flowData.recycle();
        }
    }
}
