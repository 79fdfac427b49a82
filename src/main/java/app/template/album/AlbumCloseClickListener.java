/*
 * Back-button handler for the template album: hides the album view, sends event 128 with arg true
 * to its outer event handler, then reports the back action.
 */
package app.template.album;

import android.view.View;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.tracking.VideoReport;

public class AlbumCloseClickListener implements View.OnClickListener {
    public final TemplateAlbumView albumView;

    public AlbumCloseClickListener(TemplateAlbumView albumView) {
        this.albumView = albumView;
    }

    @Override
    public void onClick(View v) {
        albumView.setVisibility(View.GONE);
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.arg, true);
        TemplateAlbumView.getEventHandler(albumView).isEquivalent(128, bundle, null);
        // The bundle is recycled as soon as the dispatch returns, so handlers must read it
        // synchronously.
        bundle.recycle();
        VideoReport.reportFormworkBack();
    }
}
