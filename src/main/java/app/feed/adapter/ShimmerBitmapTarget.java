/*
 * Receives a banner bitmap from Glide. A successful load stops the shimmer placeholder and shows
 * the bitmap. A failed load starts the shimmer, so the page keeps its loading effect instead of
 * showing an image.
 */
package app.feed.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.facebook.shimmer.ShimmerFrameLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ShimmerBitmapTarget extends SimpleTarget<Bitmap> {

    public final BannerPagerAdapter adapter;
    public final ShimmerFrameLayout shimmerLayout;
    public final ImageView imageView;

    public ShimmerBitmapTarget(BannerPagerAdapter adapter, ShimmerFrameLayout shimmerLayout, ImageView imageView) {
        this.adapter = adapter;
        this.shimmerLayout = shimmerLayout;
        this.imageView = imageView;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // The superclass runs first, and only then does the shimmer start, so no image is set for
        // a failed load.
        super.onLoadFailed(errorDrawable);
        shimmerLayout.startShimmer();
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        shimmerLayout.stopShimmer();
        imageView.setImageBitmap(resource);
    }
}
