/*
 * Lets the user reorder the selected-media strip by long-press drag, keeping selectedAdapter and
 * selectionManager in the same order. Swiping is switched off, so items move only by dragging.
 */
package editor.media.listeners;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.aliyun.svideo.editor.MediaActivity;

import app.editor.media.widget.SelectedMediaViewHolder;

public class MediaDragCallback extends ItemTouchHelper.Callback {
    public final MediaActivity activity;

    public MediaDragCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // LEFT|RIGHT for drag, UP|DOWN for swipe;
        // swipe never fires because isItemViewSwipeEnabled returns false.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder targetHolder) {
        // Swaps selectedAdapter and selectionManager together so the two keep the same order.
        activity.selectedAdapter.swapItems((SelectedMediaViewHolder) viewHolder, (SelectedMediaViewHolder) targetHolder);
        activity.selectionManager.swap(viewHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
        // Returning false tells ItemTouchHelper the move was not performed, so its onMoved hook is
        // not called; the swaps above have already taken effect.
        return false;
    }

    /**
     * Left empty because isItemViewSwipeEnabled returns false, so this is never reached.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging starts on long press, so callers need no explicit startDrag call.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
