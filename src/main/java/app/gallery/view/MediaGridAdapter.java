/*
 * Supplies grid cells for a list of MediaAlbum entries, reusing recycled MediaItemView instances.
 * The album whose id equals selectedId is drawn with a white stroke and a shadow colour filter,
 * and every other cell is cleared of both. setSelect only stores the id, so the grid shows the
 * change the next time it calls getView.
 */
package app.gallery.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.uc.aloha.R;

import java.util.ArrayList;
import java.util.List;

import app.media3.album.MediaAlbum;
import app.net.util.DrawableUtils;

public class MediaGridAdapter extends BaseAdapter {

    public List<MediaAlbum> items = new ArrayList<MediaAlbum>();
    public Context mContext;
    public int itemSize;

    public MediaGridAdapter(Context context, int size) {
        this.mContext = context;
        this.itemSize = size;
    }

    /**
     * Appends to the existing items without clearing them, so repeated calls build up the list,
     * then asks the grid to redraw.
     */
    public void addItems(List<MediaAlbum> mVideos) {
        items.addAll(mVideos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    /**
     * Id of the album drawn as selected. It defaults to 0 until setSelect is called.
     */
    public long selectedId;

    public long getSelectedId() {
        return selectedId;
    }

    /**
     * The last cell that getView drew as selected. It is not reset when another cell takes the
     * selection.
     */
    public MediaItemView selectedView;

    @Override
    public View getView(int pos, View contentView, ViewGroup parent) {
        MediaItemView mediaView = null;
        // A recycled view is reused only if it is a MediaItemView; otherwise a new cell is built
        // at itemSize.
        if (!(contentView instanceof MediaItemView)) {
            mediaView = new MediaItemView(mContext, itemSize);
        } else {
            mediaView = (MediaItemView) contentView;
        }
        // The cell is 2dp narrower than the column and as tall as itemSize, which matches the
        // image size inside MediaItemView.
        mediaView.setLayoutParams(new AbsListView.LayoutParams(itemSize - DrawableUtils.dipToPixelsInt(2), itemSize));

        MediaAlbum item = getItem(pos);
        if (item != null) {
            mediaView.bind(item);
            // Both branches set the highlight state because a recycled cell may still carry the
            // state of the album it showed before.
            if (item.id == selectedId) {
                mediaView.setHighlighted(true);
                mediaView.setImageViewColorFiter(DrawableUtils.getColor(R.color.selectvideo_shadow));
                selectedView = mediaView;
            } else {
                mediaView.clearImageFilter();
                mediaView.setHighlighted(false);
            }
        }
        return mediaView;
    }

    public void setSelect(long videoId) {
        selectedId = videoId;
    }

    @Override
    public MediaAlbum getItem(int pos) {
        // Positions at or past the end return null, and getView then leaves the cell unbound.
        if (items != null && items.size() > pos) {
            return items.get(pos);
        }
        return null;
    }

    @Override
    public long getItemId(int pos) {
        // Positions double as ids.
        return pos;
    }

}
