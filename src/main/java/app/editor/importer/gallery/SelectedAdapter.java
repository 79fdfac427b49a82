/*
 * Keeps the ordered list of picked gallery items behind a strip of square 64dp cells and reports
 * clicks, removals and the summed length to an OnItemActionListener. Items enter through addItem,
 * leave through removeAt or a cell's remove button, and are reordered by swapItems. Each add,
 * remove and duration change ends with notifyDuration. A swap skips it because reordering leaves
 * the sum unchanged. Thumbnails are drawn through the AdapterCallback given to the constructor.
 * maxDuration only decides the activated flag passed to onDurationChanged.
 */
package app.editor.importer.gallery;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.editor.importer.model.MediaItem;
import app.editor.media.widget.SelectedMediaViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The strip of picked media under the gallery. Every change reports the new total length.
 */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedMediaViewHolder> {

    /**
     * Receiver of the strip's events. onDurationChanged gets the summed duration of all picked
     * items and activated, which is true only when that sum is above maxDuration.
     */
    public interface OnItemActionListener {
        void onMediaItemClick(MediaItem mediaItem, int position);

        void onMediaItemCancel(MediaItem mediaItem);

        void onDurationChanged(long duration, boolean activated);
    }

    public final AdapterCallback callback;
    /**
     * Limit in the same unit as the item durations. It is compared with a strict greater-than, so
     * a total exactly equal to it is not activated.
     */
    public final long maxDuration;
    public final ArrayList<MediaItem> selectedList = new ArrayList<>();
    /**
     * May stay null. notifyDuration and both click handlers check it before calling.
     */
    public OnItemActionListener itemActionListener;

    public SelectedAdapter(AdapterCallback callback, long maxDuration) {
        this.callback = callback;
        this.maxDuration = maxDuration;
    }

    public void setItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * Appends at the end without a duplicate check; indexOf lets a caller test first.
     */
    public void addItem(MediaItem item) {
        selectedList.add(item);
        notifyItemInserted(selectedList.size() - 1);
        notifyDuration();
    }

    public void updateDuration(int position, long duration) {
        // Positions outside the list are ignored silently, with no notification.
        if (position < 0 || position >= selectedList.size()) {
            return;
        }
        // MediaItem.duration is an int, so the long is narrowed here and values beyond the int
        // range wrap.
        selectedList.get(position).duration = (int) duration;
        notifyItemChanged(position);
        notifyDuration();
    }

    /**
     * Returns the live list rather than a copy. Changes made through it skip the RecyclerView and
     * duration notifications.
     */
    public ArrayList<MediaItem> getSelectedList() {
        return selectedList;
    }

    /** Finds a picked item by its MediaStore id and kind, as picked copies are other objects. */
    public int indexOf(MediaItem item) {
        for (int i = 0; i < selectedList.size(); i++) {
            MediaItem selected = selectedList.get(i);
            if (selected.id == item.id && selected.type == item.type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index must be valid, or ArrayList.remove throws IndexOutOfBoundsException. The list is
     * changed before notifyItemRemoved so the RecyclerView sees the new count.
     */
    public void removeAt(int index) {
        selectedList.remove(index);
        notifyItemRemoved(index);
        notifyDuration();
    }

    /**
     * Paths come out in the strip's current order, so an earlier swapItems changes their order
     * here too.
     */
    public ArrayList<String> getMediaPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : selectedList) {
            paths.add(item.filePath);
        }
        return paths;
    }

    /**
     * Exchanges the two entries instead of shifting the ones between them. This matches
     * notifyItemMoved when the positions are adjacent, as in step-by-step dragging.
     */
    public void swapItems(SelectedMediaViewHolder from, SelectedMediaViewHolder to) {
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        Collections.swap(selectedList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Sums in a long so many int durations cannot overflow. For example, 200000 + 150000 = 350000,
     * which is above a maxDuration of 300000, so activated is true. The sum is computed even when
     * no listener is set.
     */
    public final void notifyDuration() {
        long total = 0;
        for (MediaItem item : selectedList) {
            total += item.duration;
        }
        if (itemActionListener != null) {
            itemActionListener.onDurationChanged(total, total > maxDuration);
        }
    }

    @Override
    public int getItemCount() {
        return selectedList.size();
    }

    @Override
    public SelectedMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 64dp to pixels; at density 2.0 this gives 128px, with any fraction truncated by
        // the cast.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, parent.getResources().getDisplayMetrics());
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView thumb = new ImageView(parent.getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView duration = new TextView(parent.getContext());
        duration.setTextColor(Color.WHITE);
        cell.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        TextView delete = new TextView(parent.getContext());
        delete.setTextColor(Color.WHITE);
        // The multiplication sign serves as the remove button's label.
        delete.setText("\u00d7");
        cell.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new SelectedMediaViewHolder(cell, thumb, duration, delete);
    }

    @Override
    public void onBindViewHolder(final SelectedMediaViewHolder holder, int position) {
        MediaItem item = selectedList.get(position);
        callback.loadThumbnail(holder.thumbnail, item);
        // Rounds to the nearest second: 65499 ms gives "01:05" and 65500 ms gives "01:06". Photos
        // get an empty label.
        int seconds = Math.round(item.duration / 1000f);
        holder.durationView.setText(item.type == MediaItem.TYPE_VIDEO
                ? String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the position from binding goes stale
                // after moves and removals. NO_POSITION means the cell is no longer backed by an
                // item.
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION && itemActionListener != null) {
                    itemActionListener.onMediaItemClick(selectedList.get(current), current);
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                // The item is taken before removeAt, since afterwards this index holds the next
                // item. The listener hears onDurationChanged, from inside removeAt, before
                // onMediaItemCancel.
                MediaItem removed = selectedList.get(current);
                removeAt(current);
                if (itemActionListener != null) {
                    itemActionListener.onMediaItemCancel(removed);
                }
            }
        });
    }
}
