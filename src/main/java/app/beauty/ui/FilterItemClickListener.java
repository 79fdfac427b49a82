/*
 * Forwards a tap on the filter list to FilterPanel.onItemSelected, passing the panel's callback
 * along.
 */
package app.beauty.ui;

import android.view.View;
import android.widget.AdapterView;

public class FilterItemClickListener implements AdapterView.OnItemClickListener {

    public final FilterPanel panel;

    public FilterItemClickListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A negative position, or one at or past the adapter's count, is dropped.
        if (position >= 0
            && position < FilterPanel.getAdapter(panel).getCount()) {
            panel.onItemSelected(FilterPanel.getCallback(panel), adapterView, position);
        }
    }
}
