package app.feed.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.facebook.shimmer.ShimmerFrameLayout;

import d.g.a.h.a.g_2;
import d.g.a.h.b.f_2;

/**
 * Image load target that pairs one banner page's ImageView with its ShimmerFrameLayout.
 */
public class ShimmerBitmapTarget extends g_2<Bitmap> {

    public final BannerPagerAdapter adapter;
    public final ShimmerFrameLayout shimmerLayout;
    public final ImageView imageView;

    public ShimmerBitmapTarget(BannerPagerAdapter adapter, ShimmerFrameLayout shimmerLayout, ImageView imageView) {
        this.adapter = adapter;
        this.shimmerLayout = shimmerLayout;
        this.imageView = imageView;
    }

    @Override
    public void b(@Nullable Drawable errorDrawable) {
        // On failure only the shimmer layout is called; the image view keeps whatever it showed.
        super.b(errorDrawable);
        shimmerLayout.Ch();
    }

    @Override
    public void a(@NonNull Bitmap resource, @Nullable f_2<? super Bitmap> transition) {
        shimmerLayout.Dh();
        // On success the bitmap is set directly, ignoring the transition.
        imageView.setImageBitmap(resource);
    }
}
