/*
 * Routes taps on MusicItemView rows to the owning tab's adapter, which toggles that row's
 * selection. Taps on any other row view are ignored, and nothing happens before the tab has
 * created its adapter.
 */
package app.tab.ui;

import android.view.View;
import android.widget.AdapterView;

import app.music.cut.ui.MusicItemView;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final TabContentView tabContentView;

    public ItemClickListener(TabContentView tabContentView) {
        this.tabContentView = tabContentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(view instanceof MusicItemView)) {
            return;
        }
        // The row id, narrowed to int, is the position that gets toggled.
        int targetPosition = (int) id;
        if (TabContentView.getAdapter(tabContentView) != null) {
            TabContentView.getAdapter(tabContentView).toggleSelect(targetPosition);
        }
    }
}
