/*
 * Handles a tap on a music row. Tapping a row that is not already selected notifies the selection
 * listener, makes that row the selected index, resets its saved scroll offset to zero and rebinds
 * the whole list.
 */
package app.music.adapter;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final MusicAdapter.MusicViewHolder holder;
    public final MusicAdapter adapter;

    public ItemClickListener(MusicAdapter.MusicViewHolder holder, MusicAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (MusicAdapter.selectedIndexOf(adapter) != MusicAdapter.getPosition(holder)) {
            if (MusicAdapter.getListener(adapter) != null) {
                MusicAdapter.getListener(adapter).onItemSelected(MusicAdapter.getPosition(holder), MusicAdapter.getItemData(holder));
            }
            MusicAdapter.setSelectedIndex(adapter, MusicAdapter.getPosition(holder));
            // positions has one slot per row as sized by setItems, so this check keeps the index
            // inside it.
            if (MusicAdapter.selectedIndexOf(adapter) < MusicAdapter.getPositions(adapter).length) {
                MusicAdapter.getPositions(adapter)[MusicAdapter.selectedIndexOf(adapter)] = 0;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
