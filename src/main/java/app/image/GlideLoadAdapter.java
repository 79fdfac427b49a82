/*
 * Implements ImageLoadAdapter on Glide, always through the application context, so requests follow
 * the application lifecycle rather than an Activity's. Both load methods build their
 * RequestOptions with one helper. loadImage hands the result to a callback, while
 * loadImageIntoView lets Glide set the view itself. pause and resume act on all requests of that
 * application-level Glide manager.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The ImageLoader's backend over Glide: the options' loading and error drawables become Glide's
 * placeholder and error drawables, cacheInMemory decides the memory cache. A failed load reaches
 * the DrawableListener with a null drawable.
 */
public class GlideLoadAdapter implements ImageLoadAdapter {

    private final Context context;

    public GlideLoadAdapter(Context context) {
        // Keeps only the application context, so holding the adapter does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    private static RequestOptions options(DisplayOptions options) {
        // Rebuilt for each load; a false cacheInMemory becomes skipMemoryCache(true).
        return new RequestOptions().placeholder(options.loadingDrawable).error(options.errorDrawable)
                .skipMemoryCache(!options.cacheInMemory);
    }

    @Override
    public void loadImage(final String url, DisplayOptions options, final DrawableListener listener) {
        Glide.with(context).load(url).apply(options(options)).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (listener != null) {
                    listener.onDrawableLoaded(url, resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The error drawable Glide passes is dropped; a null drawable is how the listener
                // tells failure from success.
                if (listener != null) {
                    listener.onDrawableLoaded(url, null);
                }
            }
        });
    }

    @Override
    public void loadImageIntoView(String url, String ignored, ImageView view, DisplayOptions options) {
        // Glide itself shows the placeholder and error drawables and cancels an earlier load into
        // the same view.
        Glide.with(context).load(url).apply(options(options)).into(view);
    }

    @Override
    public void pause() {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resume() {
        Glide.with(context).resumeRequests();
    }
}
