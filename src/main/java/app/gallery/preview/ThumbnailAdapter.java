/*
 * A RecyclerView adapter that shows each LabeledBitmap as a 42 dp square thumbnail with a border
 * overlay. The view type depends only on position (first, middle or last) and sets the outer
 * margins. selectedIndex decides which holder shows its border. Each bind attaches a
 * ThumbClickListener that reports the position to mListener. setSelectedIndex rebinds every item
 * so the border moves.
 */
package app.gallery.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import d.x.a.label.LabeledBitmap;
import app.net.util.DrawableUtils;
import com.uc.aloha.R;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    /**
     * View-type values are instance fields, so the holder reads them through the adapter that
     * created it.
     */
    public final int TYPE_FIRST = 0;
    public final int TYPE_MIDDLE = 1;
    public final int TYPE_LAST = 2;

    /**
     * The list is kept by reference, not copied. Its size and contents are read at bind time, so
     * changes need a notify call to show.
     */
    public List<LabeledBitmap> items;
    public OnItemSelectedListener mListener;

    public Context mContext;
    /**
     * Starts at 0, so the first thumbnail is bordered until setSelectedIndex is called.
     */
    public int selectedIndex;

    public static OnItemSelectedListener getListener(ThumbnailAdapter adapter){
        return adapter.mListener;
    }

    public ThumbnailAdapter(Context context, List<LabeledBitmap> items) {
        mContext = context;
        this.items = items;
    }

    public static Context getContext(ThumbnailAdapter adapter) {
        return adapter.mContext;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A single-item list gets TYPE_FIRST even though its one item is also last. It then gets
        // 16 dp on the left and only 3 dp on the right.
        if (position == 0) {
            return TYPE_FIRST;
        } else if (position == getItemCount() - 1) {
            return TYPE_LAST;
        } else {
            return TYPE_MIDDLE;
        }
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        // Rebinds every item instead of only the old and new selections, which also refreshes
        // every click listener's position.
        notifyDataSetChanged();
    }

    public void setListener(OnItemSelectedListener listener)
    {
        mListener = listener;
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets its own new FrameLayout. viewType is passed in so the constructor can
        // pick margins.
        return new ThumbnailHolder(new FrameLayout(mContext), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ThumbnailHolder holder, final int position) {
        Bitmap pic = items.get(position).mBitmap;
        // A recycled bitmap cannot be drawn, so it gets the same placeholder as a missing one.
        if (pic == null || pic.isRecycled()) {
            // If pic is missing or recycled, show the placeholder.
            holder.getThumbnail().setImageResource(R.drawable.photo_empty);
        } else {
            holder.getThumbnail().setImageBitmap(pic);
        }
        // Only the selected position shows the border overlay.
        holder.getBorder().setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);

        // The listener captures the position at bind time. A new one replaces the old listener on
        // each rebind.
        holder.getThumbnail().setOnClickListener(new ThumbClickListener(this, position));
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View border;

        public ImageView getThumbnail() {
            return thumbnail;
        }

        public View getBorder() {
            return border;
        }

        public ThumbnailHolder(FrameLayout itemView, int type) {
            super(itemView);

            // Both children share one params object, so the border overlay matches the thumbnail's
            // size and margins exactly. For example, the first item gets 16 dp on the left and 3
            // dp on the right.
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    DrawableUtils.dipToPixelsInt(42), DrawableUtils.dipToPixelsInt(42));
            if (type == TYPE_FIRST) {
                param.leftMargin = DrawableUtils.dipToPixelsInt(16);
                param.rightMargin = DrawableUtils.dipToPixelsInt(3);
            } else if (type == TYPE_LAST) {
                param.leftMargin = DrawableUtils.dipToPixelsInt(3);
                param.rightMargin = DrawableUtils.dipToPixelsInt(16);
            } else {
                param.leftMargin = DrawableUtils.dipToPixelsInt(3);
                param.rightMargin = DrawableUtils.dipToPixelsInt(3);
            }

            thumbnail = new ImageView(ThumbnailAdapter.getContext(ThumbnailAdapter.this));
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setLayoutParams(param);

            // The thumbnail is added before the border, and FrameLayout draws children in order,
            // so the border is drawn on top.
            itemView.addView(thumbnail);

            border = new View(ThumbnailAdapter.getContext(ThumbnailAdapter.this));
            border.setBackgroundResource(R.drawable.border_preview);

            border.setLayoutParams(param);

            itemView.addView(border);
        }
    }
}
