/*
 * Lays out a four-column grid of MediaAlbum cells that fills the screen width, backed by
 * MediaGridAdapter. A selection arrives as event type 12 through test(): the bundle carries an
 * index, the chosen album and its cell view. That album becomes currentAlbum, its id is pushed
 * into the adapter, and markSelected moves the highlight from the previously selected cell to the
 * new one. isEquivalent handles nothing and always returns false.
 */
package app.gallery.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.uc.aloha.R;

import java.util.List;

import app.media3.album.MediaAlbum;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.net.util.DrawableUtils;
import app.event.EventKeys;

public class MediaPickerView extends FrameLayout implements ItemEquivalence, ItemPredicate {

    public GridView gridView;
    public MediaAlbum currentAlbum;
    public MediaItemView selectedView;
    public MediaGridAdapter adapter;
    /**
     * Set after the first selection forces a full adapter refresh, so that refresh happens only
     * once.
     */
    public boolean adapterNotified;

    public MediaPickerView(Context context) {
        super(context);
        init();
    }

    public MediaAlbum getMediaItem(int index) {
        if (adapter != null)
            return (MediaAlbum) adapter.getItem(index);
        return null;
    }

    /**
     * The index is not used. This returns the adapter's single selected id, or 0 when there is no
     * adapter.
     */
    public long getSelectedMediaId(int index) {
        if (adapter != null)
            return adapter.getSelectedId();
        return 0;
    }

    /**
     * Acts only when currentAlbum's id equals the adapter's selected id; test() sets both to the
     * same value just before calling. The new cell is tinted, outlined and invalidated, and the
     * old cell is cleared and relaid out.
     */
    public void markSelected(int selectedIndex, MediaItemView view) {
        if (currentAlbum == null) {
            return;
        }

        if (currentAlbum.id == getSelectedMediaId(selectedIndex)) {
            if (view == null) {
                return;
            }

            view.setHighlighted(true);
            view.setImageViewColorFiter(DrawableUtils.getColor(R.color.selectvideo_shadow));
            view.invalidate();

            if (selectedView != null && selectedView != view) {
                selectedView.setHighlighted(false);
                selectedView.clearImageFilter();
                selectedView.requestLayout();
            }

            selectedView = view;

            // Later selections rely on these direct view updates alone. Cells rebuilt by getView
            // then pick up the state from selectedId.
            if (!adapterNotified) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapterNotified = true;
                }
            }
        }
    }

    /**
     * Appends the list to the adapter; the boolean argument does not change what happens.
     */
    public void setMediaList(List<MediaAlbum> videoList, boolean filterBackground) {
        if (adapter != null) {
            adapter.addItems(videoList);
        }
    }

    public int getAdapterCount() {
        if (adapter != null) {
            return adapter.getCount();
        }
        return 0;
    }

    public MediaAlbum getCurrentMediaAlbum() {
        return currentAlbum;
    }

    public final void init() {
        initGrid();
    }

    public final void initGrid() {
        gridView = new GridView(getContext());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int spacing = DrawableUtils.dipToPixelsInt(2);

        // Columns split the full screen width. For example, 1080px gives 270px per column, and
        // each cell is then 2dp narrower (see MediaGridAdapter.getView).
        int itemSize = width / 4;

        gridView.setNumColumns(4);
        gridView.setColumnWidth(itemSize);
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);

        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        adapter = new MediaGridAdapter(getContext(), itemSize);
        gridView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (gridView != null) {
            gridView.setOnItemClickListener(listener);
        }
    }

    public void setSelect(long id) {
        if (adapter != null) {
            adapter.setSelect(id);
        }
    }

    @Override
    public boolean test(int type, EventBundle bundle, EventBundle feedback) {
        if (type == 12) {
            if (bundle != null) {
                int selectedIndex = (Integer) bundle.get(EventKeys.KEY_FIRST);
                MediaAlbum album = (MediaAlbum) bundle.get(EventKeys.KEY_SECOND);
                MediaItemView view = (MediaItemView) bundle.get(EventKeys.KEY_THIRD);
                currentAlbum = album;
                setSelect(currentAlbum.id);
                markSelected(selectedIndex, view);
                bundle.recycle();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEquivalent(int type, EventBundle bundle, EventBundle feedback) {
        return false;
    }

}
