/*
 * Delete-button handler for a selected thumbnail: sends event 127 with the cell's adapter position
 * to the cell's handler, which is the footer, and recycles the bundle when the call returns.
 */
package app.template.album;

import android.view.View;

import app.event.EventKeys;
import app.pool.EventBundle;

public class ItemDeleteClickListener implements View.OnClickListener {
    public final SelectedMediaItemView itemView;
    public ItemDeleteClickListener(SelectedMediaItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        EventBundle eventBundle = EventBundle.obtain();
        eventBundle.put(EventKeys.arg, itemView.getPosition());
        SelectedMediaItemView.getEventHandler(itemView).isEquivalent(127, eventBundle, null);
        eventBundle.recycle();
    }
}
