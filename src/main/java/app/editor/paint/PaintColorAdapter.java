/*
 * Backs a RecyclerView of paint swatches whose colors come from a resource array, with a
 * placeholder at position 0 for the revoke button; each bound row gets a click listener either for
 * revoking or for choosing its color. selectedIndex and selectedHolder are shared with
 * ColorClickListener, which updates them on taps, while binding re-applies the highlight to the
 * row matching selectedIndex.
 */
package app.editor.paint;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aliyun.svideo.editor.R;

import java.util.ArrayList;
import java.util.List;

public class PaintColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ColorViewHolder selectedHolder;
    public PaintPanel.PaintListener listener;
    public List<Integer> colors = new ArrayList<>();
    /**
     * Starts at 1, the first real color, since 0 is the revoke slot.
     */
    public int selectedIndex = 1;
    public Context mContext;

    public PaintColorAdapter(Context context) {
        this.mContext = context;
        colors = loadColors();
    }

    public final List<Integer> loadColors() {
        List<Integer> colors = new ArrayList<>();
        TypedArray arrays = mContext.getResources().obtainTypedArray(R.array.paint_colors);
        int count = arrays.length();
        for (int i = 0; i < count; i++) {
            // An undefined entry falls back to opaque white.
            colors.add(arrays.getColor(i, 0xFFFFFFFF));
        }
        // position 0 is reserved for the revoke button
        colors.add(0, 0);
        arrays.recycle();
        return colors;
    }

    public void selectColor(int color) {
        // indexOf matches boxed Integers by value and returns the first hit, so a color of 0 finds
        // the placeholder at index 0; only the index changes, and the highlight follows on the
        // next bind.
        int index = this.colors.indexOf(color);
        // Unknown colors leave the selection as it was.
        if (index < 0) {
            return;
        }
        this.selectedIndex = index;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        if (position == 0) {
            colorViewHolder.colorImage.setImageResource(R.mipmap.alivc_svideo_icon_effect_revoke);
            colorViewHolder.colorImage.setOnClickListener(new RevokeClickListener(this));
        } else {
            colorViewHolder.colorImage.setColorFilter(colors.get(position));
            colorViewHolder.colorImage.setOnClickListener(new ColorClickListener(this, position, colorViewHolder));
        }
        if (selectedIndex == position) {
            colorViewHolder.colorImage.setSelected(true);
            // Remembering the bound holder lets a later tap clear its highlight without a rebind.
            selectedHolder = colorViewHolder;
        } else {
            colorViewHolder.colorImage.setSelected(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.aliyun_svideo_paint_item_view, parent, false);
        return new ColorViewHolder(view);
    }

    public void setListener(PaintPanel.PaintListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the swatch ImageView, which shows either a tinted color or the revoke icon.
     */
    static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView colorImage;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = (ImageView) itemView.findViewById(R.id.paint_color_image);
        }
    }
}
