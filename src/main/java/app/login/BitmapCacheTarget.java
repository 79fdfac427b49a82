/*
 * Caches a banner image after Glide finishes loading it. The loaded bitmap goes into the
 * fragment's page cache, keyed by the image's picture URL.
 */
package app.login;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.feed.model.ConfigInfo;

/**
 * Caches a loaded banner bitmap under its picture URL.
 */
public class BitmapCacheTarget extends SimpleTarget<Bitmap> {

    private final RecommendFragment fragment;
    /**
     * Supplies the cache key. The URL is read only when the load completes, so its value at that
     * moment is the one used.
     */
    private final ConfigInfo.ActivityItem.ImageInfo cacheItem;

    public BitmapCacheTarget(RecommendFragment fragment, ConfigInfo.ActivityItem.ImageInfo cacheItem) {
        this.fragment = fragment;
        this.cacheItem = cacheItem;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        RecommendFragment.getPageCache(fragment).put(cacheItem.getPicUrl(), resource);
    }
}
