/*
 * Handles a tap on an entry of the panel's horizontal filter list. It marks the entry selected in
 * both the row and the adapter, then sends the entry's filter id to the panel's event handler as
 * event 15.
 */
package app.beauty.ui;

import android.view.View;
import android.widget.AdapterView;

import app.pool.EventBundle;
import app.filter.FilterItem;
import app.event.EventKeys;

public class ToolbarItemClickListener implements AdapterView.OnItemClickListener {

    public final VoiceMusicPanel panel;

    public ToolbarItemClickListener(VoiceMusicPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions outside effectItems are ignored, so a tap with no matching item sends nothing.
        if (position >= 0 && position < VoiceMusicPanel.getEffectItems(this.panel).size()) {
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.filterId, ((FilterItem) VoiceMusicPanel.getEffectItems(this.panel).get(position)).fid);
            // Selection is only updated when the row is a FilterItemView, but event 15 is sent
            // either way.
            if (view instanceof FilterItemView) {
                ((FilterItemView) view).setItemSelected(true);
                VoiceMusicPanel.setSelectedIndex(this.panel, position);
                VoiceMusicPanel.getAdapter(this.panel).setSelectedPosition(position);
                VoiceMusicPanel.getAdapter(this.panel).notifyDataSetChanged();
            }
            VoiceMusicPanel.getEventHandler(this.panel).isEquivalent(15, bundle, null);
            bundle.recycle();
        }
    }
}
