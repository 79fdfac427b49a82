/*
 * Shows loaded media in a grid with an optional camera tile at position 0, which shifts every
 * media index by one. setData replaces the shown list. setChecked maintains checkedItems, whose
 * order supplies the number drawn on each picked cell. Taps and long presses go to
 * loader.mediaClickListener, read at the moment of each event, and thumbnails come from helper.
 */
package app.editor.media.widget;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.editor.importer.gallery.GalleryHelper;
import app.editor.importer.gallery.MediaLoader;
import app.editor.importer.model.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Grid cells of the gallery: thumbnail, video length and a check mark for picked items. A tap
 * picks, a long press previews; the optional first cell is the camera tile.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    public final MediaLoader loader;
    public final GalleryHelper helper;
    public final boolean showCamera;
    public final List<MediaItem> medias = new ArrayList<>();
    /**
     * Picks in the order they were made; this order numbers the check labels.
     */
    public final List<MediaItem> checkedItems = new ArrayList<>();

    public GalleryAdapter(MediaLoader loader, GalleryHelper helper, boolean showCamera) {
        this.loader = loader;
        this.helper = helper;
        this.showCamera = showCamera;
    }

    /**
     * Clearing first keeps old items from lingering; data must not be null, or addAll throws.
     */
    public void setData(List<MediaItem> data) {
        medias.clear();
        medias.addAll(data);
        notifyDataSetChanged();
    }

    public MediaItem getItem(int position) {
        // With the camera tile shown and 3 items there are positions 0 to 3: 0 gives null, which
        // marks the tile, and 3 gives medias.get(2).
        return showCamera ? (position == 0 ? null : medias.get(position - 1)) : medias.get(position);
    }

    /**
     * Checking an item already checked, or unchecking one not checked, changes nothing but still
     * rebinds. The full refresh is needed because removing a pick renumbers later ones: picks A,
     * B, C show 1, 2, 3, and after unchecking A, B shows 1 and C shows 2.
     */
    public void setChecked(MediaItem item, boolean checked) {
        int index = indexOfChecked(item);
        if (checked && index < 0) {
            checkedItems.add(item);
        } else if (!checked && index >= 0) {
            checkedItems.remove(index);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches on id and type, so a different MediaItem object for the same entry is still found.
     */
    public final int indexOfChecked(MediaItem item) {
        for (int i = 0; i < checkedItems.size(); i++) {
            MediaItem checked = checkedItems.get(i);
            if (checked.id == item.id && checked.type == item.type) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the camera tile when it is shown.
        return medias.size() + (showCamera ? 1 : 0);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Height is a quarter of the parent's measured width, e.g. 1080px gives 270px. Before the
        // parent is measured the width is 0, and WRAP_CONTENT is used instead.
        int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView thumb = new ImageView(parent.getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView label = new TextView(parent.getContext());
        label.setTextColor(Color.WHITE);
        cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        TextView check = new TextView(parent.getContext());
        check.setTextColor(Color.WHITE);
        cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new GalleryViewHolder(cell, thumb, label, check);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        final MediaItem item = getItem(position);
        if (item == null) {
            // Holders are recycled, so the camera tile clears both labels and sets CENTER for the
            // icon. The other branch restores CENTER_CROP.
            holder.thumbnail.setImageResource(android.R.drawable.ic_menu_camera);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            holder.label.setText("");
            holder.check.setText("");
        } else {
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            helper.loadThumbnail(holder.thumbnail, item);
            int seconds = Math.round(item.duration / 1000f);
            holder.label.setText(item.type == MediaItem.TYPE_VIDEO
                    ? String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60) : "");
            int checked = indexOfChecked(item);
            // Shows position plus one, so the first pick reads 1.
            holder.check.setText(checked >= 0 ? String.valueOf(checked + 1) : "");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still applies.
                MediaLoader.OnMediaClickListener listener = loader.mediaClickListener;
                if (listener == null) {
                    return;
                }
                if (item == null) {
                    listener.onAddClick();
                } else {
                    listener.onItemSelected(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (item == null || loader.mediaClickListener == null) {
                    // Returning false leaves the long press unconsumed on the camera tile or when
                    // no listener is set.
                    return false;
                }
                loader.mediaClickListener.onItemPreview(item);
                return true;
            }
        });
    }

    /**
     * Holds the cell's child views so binding reaches them without lookups.
     */
    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView label;
        public final TextView check;

        public GalleryViewHolder(View itemView, ImageView thumbnail, TextView label, TextView check) {
            super(itemView);
            this.thumbnail = thumbnail;
            this.label = label;
            this.check = check;
        }
    }
}
