/*
 * Supplies the thumbnail strip's cells. Position 0 is an empty placeholder as wide as the left
 * padding, positions 1 to n show the n timestamps, and a matching tail placeholder follows only
 * when n exceeds 12. Each bound frame cell gets its timestamp, a cleared image and a false tag. It
 * then asks the BitmapCache for that frame through a FrameLoadCallback, which fills the image when
 * the frame arrives. The last frame cell also gets a draw factor for the part of its step that the
 * video still covers.
 */
package video.timeline;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.bitmap.cache.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends BaseAdapter {

    private static final int TYPE_HEADER_TAIL = 0;
    private static final int TYPE_FRAME = 1;

    public Context mContext;
    public int itemWidth;
    public int mItemHeight;
    public int placeholderWidth;
    public int itemBgColor = Color.BLACK;
    public long durationMs;
    public long stepMs;
    public List<Long> frameTimestamps = new ArrayList<Long>();
    public BitmapCache frameLoader;

    public TimelineAdapter(Context context, int frameWidth, int itemHeight, int headerTailWidth, long stepMs) {
        mContext = context;
        itemWidth = frameWidth;
        mItemHeight = itemHeight;
        placeholderWidth = headerTailWidth;
        this.stepMs = stepMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setItemBgColor(int itemBgColor) {
        this.itemBgColor = itemBgColor;
    }

    public void setFrameLoader(BitmapCache frameLoader) {
        this.frameLoader = frameLoader;
    }

    @Override
    public int getCount() {
        // Example: 12 timestamps give 13 items (no tail), while 13 timestamps give 15.
        return frameTimestamps.size() > 12 ? frameTimestamps.size() + 2 : frameTimestamps.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position n+1 only exists when getCount adds the tail.
        if (position == 0 || position == (frameTimestamps.size() + 1)) {
            return TYPE_HEADER_TAIL;
        }
        return TYPE_FRAME;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER_TAIL) {
            View header = view;
            if (view == null) {
                header = new View(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(placeholderWidth, mItemHeight);
                header.setLayoutParams(params);
            }
            return header;
        }

        FrameView frameView = (FrameView)view;
        if (view == null) {
            frameView = new FrameView(mContext);
            frameView.setBackgroundColor(itemBgColor);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, mItemHeight);
            frameView.setLayoutParams(params);
        }

        // the last frame cell is only partly covered by the video duration
        float offsetFactor = 0;
        // When n exceeds 12 the last position is the tail, which has already returned above, so
        // this only applies to lists of at most 12 frames.
        if (position == getCount() - 1 && position > 0) {
            // For example, position 12, step 2000 and duration
            // 22500 give 1500 ms past the end, so factor 0.75. The cell then gets a draw factor of
            // 0.25.
            float offsetMs = position * stepMs - durationMs;
            float factor = offsetMs * 1.0f / stepMs;
            offsetFactor = Math.min(Math.max(factor, 0), 1);
        }
        // Every other cell keeps factor 1 here.
        offsetFactor = 1 - offsetFactor;
        frameView.setDrawFactor(offsetFactor);

        // The header shifts adapter positions one past the timestamp index.
        long ptsMs = frameTimestamps.get(position - 1);
        frameView.setPtsMs(ptsMs);
        // A recycled view may still show its previous frame, so its image and loaded flag are
        // reset before the new request.
        frameView.setImageBitmap(null);
        frameView.setTag(false);
        loadFrame(ptsMs, frameView);
        return frameView;
    }

    /**
     * The timestamps are copied into this adapter's own list, so later changes to the caller's
     * list do not reach it.
     */
    public void setData(List<Long> localDataList) {
        frameTimestamps.clear();
        frameTimestamps.addAll(localDataList);
        notifyDataSetChanged();
    }

    public final void loadFrame(long ptsMs, FrameView frameView) {
        // Without a loader the cell stays blank and keeps its false tag.
        if (frameLoader != null) {
            frameLoader.requestBitmap(ptsMs, new FrameLoadCallback(this, frameView));
        }
    }

}
