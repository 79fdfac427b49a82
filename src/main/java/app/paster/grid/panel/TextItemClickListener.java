/*
 * Handles taps on a text paster grid like the image grid listener, except that a ready paster is
 * sent as code 117 and clearing the selection sends no follow-up code.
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
import app.aloha.paster.view.PasterListAdapter;

public class TextItemClickListener implements AdapterView.OnItemClickListener {
    public final PasterGridPanel panel;
    public final LoadMoreListViewLegacy gridView;
    public final PasterListAdapter adapter;


    public TextItemClickListener(PasterGridPanel panel, LoadMoreListViewLegacy gridView, PasterListAdapter adapter) {
        this.panel = panel;
        this.gridView = gridView;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= gridView.getAdapter().getCount()) {
            return;
        }
        if (gridView.getAdapter().getItem(position) instanceof TemplateItem) {
            TemplateItem paster = (TemplateItem) gridView.getAdapter().getItem(position);
            if (paster == null) {
                return;
            }
            if (paster.isDownloaded()) {
                // selectPaster recycles its own bundle, so nothing comes back to release here; the
                // logged flag is 1 for a ready paster and 0 for a download request.
                PasterGridPanel.selectPaster(panel, paster);
                EventLogger.reportPasterClick(paster.getId(), 1);
            } else if (!DownloadManager.getInstance().isDownloading(paster.getId())) {
                EventBundle eb = EventBundle.obtain();
                eb.put(EventKeys.KEY_DATA, paster);
                PasterGridPanel.getObserver(panel).isEquivalent(48, eb, null);
                eb.recycle();
                adapter.notifyDataSetChanged();
                EventLogger.reportPasterClick(paster.getId(), 0);
            }

        } else if (gridView.getAdapter().getItem(position) == null) {
            // Only this grid's selection is reset; other text and image grids keep theirs.
            PasterGridPanel.getObserver(panel).isEquivalent(49, null, null);
            adapter.setSelectedId("empty");
        }
    }
}
