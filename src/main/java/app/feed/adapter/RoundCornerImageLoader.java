/*
 * Supplies images to the banner widget. Each page gets a RoundCornerImageView with an 8 dp corner
 * radius, and its path is loaded into it with Glide. Both methods use the feed adapter's context
 * rather than the context passed in.
 */
package app.feed.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.cyrano.openbox.widget.RoundCornerImageView;

import com.bumptech.glide.Glide;
import app.util3.ScreenUtils;
import com.youth.banner.loader.ImageLoader;

public class RoundCornerImageLoader extends ImageLoader {

    public final FeedAdapter adapter;

    public RoundCornerImageLoader(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(FeedAdapter.getContext(adapter)).load(path).into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        RoundCornerImageView roundCornerImageView = new RoundCornerImageView(FeedAdapter.getContext(adapter));
        roundCornerImageView.setRadius(ScreenUtils.dpToPx(FeedAdapter.getContext(adapter), 8.0F));
        return roundCornerImageView;
    }

}
