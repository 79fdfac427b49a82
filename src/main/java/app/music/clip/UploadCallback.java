/*
 * Turns the outcome of a network request into event 35 on the controller's event sender, tagged
 * with the record id and type given at construction. Success and error both send that same event.
 * Only a result holding a MaterialResult with a non-null material sets HAS_MATERIAL to true and
 * attaches the material.
 */
package app.music.clip;

import app.download3.MaterialResult;
import app.event.EventKeys;
import app.net.request.Listener;
import app.net.request.RequestError;
import app.net.request.Result;
import app.pool.EventBundle;

public class UploadCallback implements Listener {
    private final RecordController controller;
    private final String recordId;
    private final int type;

    public UploadCallback(RecordController controller, String recordId, int type) {
        this.controller = controller;
        this.recordId = recordId;
        this.type = type;
    }

    @Override
    public void onResult(Result result) {
        EventBundle data = EventBundle.obtain();
        data.put(EventKeys.ID, recordId);
        data.put(EventKeys.TYPE, type);

        // A null result, a result of another type, or a MaterialResult whose material is null all
        // count as having no material.
        if (result == null || !(result.getResult() instanceof MaterialResult) || ((MaterialResult) result.getResult()).material == null) {
            data.put(EventKeys.HAS_MATERIAL, false);
        } else {
            data.put(EventKeys.HAS_MATERIAL, true);
            data.put(EventKeys.MATERIAL, ((MaterialResult) result.getResult()).material);
        }

        RecordController.getEventSender(controller).test(35, data, null);
        // The pooled bundle is recycled as soon as test returns.
        data.recycle();
    }

    @Override
    public void onError(RequestError e) {
        EventBundle data = EventBundle.obtain();
        data.put(EventKeys.ID, recordId);
        data.put(EventKeys.TYPE, type);
        // Errors always report no material, with the same id and type as a success.
        data.put(EventKeys.HAS_MATERIAL, false);

        RecordController.getEventSender(controller).test(35, data, null);
        data.recycle();
    }
}
