/*
 * Base RecyclerView adapter for a card feed of MediaSource items: subclasses supply view holders
 * that expose a cover ImageView, and bindCover loads each item's cover into it. The screen size,
 * less the navigation bar height, is measured once at construction and read by BitmapScaleListener
 * to choose how covers scale.
 */
package app.video.player;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.util3.LogUtils2;
import app.util3.ScreenUtils;

import app.image.ImageRequest;
import app.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaCardAdapter<VH extends MediaCardAdapter.CardViewHolder, T extends MediaSource> extends RecyclerView.Adapter<VH> {

    public Context context;

    public List<T> items;

    public Point screenSize;

    public MediaCardAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        screenSize = ScreenUtils.getScreenSize();
        screenSize.y -= ScreenUtils.getNavigationBarHeight();
    }

    public static Point getScreenSize(MediaCardAdapter adapter) {
        return adapter.screenSize;
    }

    @Override
    public int getItemCount() { return items.size(); }

    public T getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if(getItemCount() > position) {
            return items.get(position);
        }
        return null;
    }

    public void appendItems(List<T> additional) {
        // An empty list takes the full-refresh path; otherwise only the new range is announced,
        // starting at the old size: 5 items plus 3 gives notifyItemRangeInserted(5, 3).
        if(items.isEmpty()) {
            replaceItems(additional);
        }
        else {
            items.addAll(additional);
            notifyItemRangeInserted(items.size()-additional.size(), additional.size());
        }
    }

    public void replaceItems(List<T> refreshed) {
        items.clear();
        items.addAll(refreshed);
        notifyDataSetChanged();
    }

    public void bindCover(VH holder, int i) {
        LogUtils2.debug("onBindViewHolder position:" + i);
        final String picUrl = items.get(i).getCoverUrl();
        final ImageView imageView = holder.getCoverView();
        ImageRequest imageLoader = new ImageRequest();
        ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
        optionsBuilder.setDefaults();
        optionsBuilder.placeholder(android.R.color.black);
        optionsBuilder.thumbnail(0.1f);
        imageLoader.load(context, picUrl, optionsBuilder.build());
        // The scaling listener is attached before into(imageView) is called.
        imageLoader.setBitmapListener(new BitmapScaleListener(this, imageView));
        imageLoader.into(imageView);
    }

    public abstract class CardViewHolder extends RecyclerView.ViewHolder {
        public CardViewHolder(View view) { super(view); }
        public abstract ImageView getCoverView();
    }

}
