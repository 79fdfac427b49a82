/*
 * On a tap of the apply button, looks up the material at the preview's current position, reports
 * its id, and sends it to the event listener as event 123 in a pooled bundle.
 */
package app.template.player;

import android.view.View;

import app.effect.model.Material;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.tracking.VideoReport;

/**
 * The apply button sends the selected template (event 123 with DATA) to the listener.
 */
public class ItemClickListener implements View.OnClickListener {
    public final VideoPreviewView view;

    public ItemClickListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Nothing is reported or sent when the adapter or listener is missing, or when the current
        // position has no material.
        if (VideoPreviewView.getThumbnailAdapter(view) == null || VideoPreviewView.getEventListener(view) == null) {
            return;
        }
        Material material = VideoPreviewView.getThumbnailAdapter(view).getItem(VideoPreviewView.getCurrentPosition(view));
        if (material == null) {
            return;
        }
        VideoReport.reportFormworkUse(material.getId());
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.DATA, material);
        VideoPreviewView.getEventListener(view).isEquivalent(123, bundle, null);
        // The bundle is returned to the pool right after the call, so the listener must take what
        // it needs before returning.
        bundle.recycle();
    }
}
