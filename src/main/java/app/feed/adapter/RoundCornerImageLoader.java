package app.feed.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.cyrano.openbox.widget.RoundCornerImageView;

import d.g.a.c_2;
import app.util3.ScreenUtils;
import d.y.a.b.a_2;

/**
 * Supplies image views with 8 dp rounded corners and loads images into them.
 */
public class RoundCornerImageLoader extends a_2 {

    public final FeedAdapter adapter;

    public RoundCornerImageLoader(FeedAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public void a(Context context, Object path, ImageView imageView) {
        // Both methods use the adapter's context, not the context passed in.
        c_2.bb(FeedAdapter.getContext(adapter)).la(path).c(imageView);
    }

    @Override
    public ImageView v(Context context) {
        RoundCornerImageView roundCornerImageView = new RoundCornerImageView(FeedAdapter.getContext(adapter));
        roundCornerImageView.setRadius(ScreenUtils.dpToPx(FeedAdapter.getContext(adapter), 8.0F));
        return roundCornerImageView;
    }

}
