package app.login;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import d.g.a.h.a.g_2;
import d.g.a.h.b.f_2;
import app.feed.model.ConfigInfo;

/**
 * Caches a loaded banner bitmap under its picture URL.
 */
public class BitmapCacheTarget extends g_2<Bitmap> {

    private final RecommendFragment fragment;
    private final ConfigInfo.ActivityItem.ImageInfo cacheItem;

    public BitmapCacheTarget(RecommendFragment fragment, ConfigInfo.ActivityItem.ImageInfo cacheItem) {
        this.fragment = fragment;
        this.cacheItem = cacheItem;
    }

    @Override
    public void a(@NonNull Bitmap resource, @Nullable f_2<? super Bitmap> transition) {
        RecommendFragment.getPageCache(fragment).put(cacheItem.getPicUrl(), resource);
    }
}
