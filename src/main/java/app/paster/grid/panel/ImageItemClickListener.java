/*
 * Handles taps on an image paster grid: a downloaded paster is applied, one neither downloaded nor
 * downloading is requested, and a null cell clears the selection; each paster tap is logged.
 */
package app.paster.grid.panel;

import android.view.View;
import android.widget.AdapterView;

import app.analytics2.EventLogger;
import app.effect.model.TemplateItem;
import app.pool.EventBundle;
import app.download3.DownloadManager;
import app.event.EventKeys;
import app.ui.listfooter.LoadMoreListViewLegacy;
import app.music.list.TrackListAdapter;

public class ImageItemClickListener implements AdapterView.OnItemClickListener {
    public final PasterGridPanel panel;
    public final LoadMoreListViewLegacy gridView;
    public final TrackListAdapter adapter;

    public ImageItemClickListener(PasterGridPanel panel, LoadMoreListViewLegacy gridView, TrackListAdapter adapter) {
        this.panel = panel;
        this.gridView = gridView;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= gridView.getAdapter().getCount()) {
            return;
        }
        // An item that is neither a TemplateItem nor null falls through both branches and does
        // nothing.
        if (gridView.getAdapter().getItem(position) instanceof TemplateItem) {
            TemplateItem paster = (TemplateItem) gridView.getAdapter().getItem(position);
            if (paster == null) {
                return;
            }
            if (paster.isDownloaded()) {
                // createPasterEvent sends code 118 and hands back its bundle still live, so it is
                // recycled here; the logged flag is 1 for a ready paster and 0 for a download
                // request.
                PasterGridPanel.createPasterEvent(panel, paster).recycle();
                EventLogger.reportPasterClick(paster.getId(), 1);
            } else if (!DownloadManager.getInstance().isDownloading(paster.getId())) {
                EventBundle eb = EventBundle.obtain();
                eb.put(EventKeys.KEY_DATA, paster);
                PasterGridPanel.getObserver(panel).isEquivalent(48, eb, null);
                eb.recycle();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                EventLogger.reportPasterClick(paster.getId(), 0);
            }

        } else if (gridView.getAdapter().getItem(position) == null) {
            // Unlike the text grid, the image grid follows code 49 and the cleared selection with
            // code 119.
            PasterGridPanel.getObserver(panel).isEquivalent(49, null, null);
            adapter.setSelectedId("empty");
            PasterGridPanel.getObserver(panel).isEquivalent(119, null, null);
        }
    }
}
