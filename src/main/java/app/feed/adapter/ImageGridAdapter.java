/*
 * Holds the image paths chosen for a post and shows them in a grid, followed by one extra "add"
 * tile while there are fewer than nine images. getItemCount and getItemViewType together decide
 * where that tile goes: it always sits at index imageList.size(). onBindViewHolder wires image
 * taps and the add tile to the ImageActionListener, and wires each delete icon to a
 * RemoveItemClickListener that edits the list returned by getData.
 */
package app.feed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverix.falcon2.R;

import app.util3.ScreenUtils;
import app.util5.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> imageList;
    /**
     * May stay null; every click handler checks it before calling.
     */
    private ImageActionListener actionListener;

    public ImageGridAdapter(Context context) {
        this.context = context;
        imageList = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list rather than a copy, so RemoveItemClickListener's removal
     * changes what this adapter shows.
     */
    public List<String> getData() {
        return imageList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 0 inflates an image tile; any other type, which getItemViewType only gives as 1,
        // inflates the add tile.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_submit_image_selected, parent, false);
                return new ImageHolder(view);
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_submit_image_add, parent, false);
                return new AddImageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {

        if (getItemViewType(index) == 0) {
            ImageHolder imageHolder = ((ImageHolder) holder);
            // The bitmap is decoded again on every bind, using a target size that
            // ScreenUtils.dpToPx derives from 96.
            Bitmap bitmap = BitmapUtils.decodeRotatedScaled(imageList.get(index), ScreenUtils.dpToPx(context, 96.0f));
            ((ImageHolder) holder).picture.setImageBitmap(bitmap);
            // Only the first image tile shows its title view.
            if (index == 0) {
                imageHolder.titleView.setVisibility(View.VISIBLE);
            } else {
                imageHolder.titleView.setVisibility(View.GONE);
            }

            // The index is captured at bind time. It stays correct because each list change made
            // through this adapter calls notifyDataSetChanged, which rebinds every tile.
            imageHolder.itemView.setOnClickListener(e -> {
                if (actionListener != null) {
                    actionListener.onImageClick(index);
                }
            });
            ((ImageHolder) holder).delete.setOnClickListener(new RemoveItemClickListener(this, index));
        } else {
            ((AddImageHolder) holder).add.setOnClickListener(e -> {
                if (actionListener != null) {
                    actionListener.onAddClick();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile is the slot just past the last image. With 9 images, getItemCount is 9, so
        // no position equals 9 and no add tile appears.
        if (position == imageList.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        int num = imageList.size();
        // Example: 3 images give a count of 4, and position 3 becomes the add tile.
        if (num < 9) {
            // if not fill all space, add one bit to show add button
            num++;
        }
        return num;
    }

    public void setData(List<String> imageList) {
        // A null list leaves the current images untouched. Otherwise the contents are replaced,
        // not merged.
        if (imageList == null) {
            return;
        }
        this.imageList.clear();
        this.imageList.addAll(imageList);
        notifyDataSetChanged();
    }

    /**
     * No limit is applied here. Once the list reaches nine or more entries, getItemCount drops the
     * add tile.
     */
    public void appendData(List<String> imageList) {
        if (imageList == null) {
            return;
        }
        this.imageList.addAll(imageList);
        notifyDataSetChanged();
    }

    public void setActionListener(ImageActionListener listener) {
        actionListener = listener;
    }

    public interface ImageActionListener {
        void onImageClick(int index);

        void onAddClick();
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        ImageView delete;
        TextView titleView;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    public class AddImageHolder extends RecyclerView.ViewHolder {
        ImageView add;

        public AddImageHolder(@NonNull View itemView) {
            super(itemView);
            add = itemView.findViewById(R.id.add);
        }
    }
}
