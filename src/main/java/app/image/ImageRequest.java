/*
 * Collects a context, URL and optional ImageOptions through load or one of its aliases, then
 * starts one Glide load in into. Without a bitmap listener the request uses Glide's default
 * resource type. With one, it loads a Bitmap and wraps the listener in a Glide RequestListener,
 * whose boolean answer Glide takes as whether the result was handled. Every load alias overwrites
 * all three fields, so options from an earlier call are lost when a later call passes none. The
 * same helper applies request options and a thumbnail on both paths.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * One image load through Glide: {@code new ImageRequest().load(context, url[, options]).into(view)}.
 * A request without load, or with a null context, leaves the view as it is.
 */
public class ImageRequest {
    private Context context;
    private String url;
    private ImageOptions options;
    private ImageLoadListener<Bitmap> bitmapListener;

    public ImageRequest load(Context context, String url) {
        return load(context, url, null);
    }

    public ImageRequest load(Context context, String url, ImageOptions options) {
        this.context = context;
        this.url = url;
        // A null options is kept as is and later means Glide's defaults.
        this.options = options;
        return this;
    }

    public ImageRequest loadWith(Context context, String url, ImageOptions options) {
        return load(context, url, options);
    }

    public ImageRequest loadUrl(Context context, String url) {
        return load(context, url, null);
    }

    public ImageRequest loadList(Context context, String url) {
        return load(context, url, null);
    }

    public ImageRequest loadList(Context context, String url, ImageOptions options) {
        return load(context, url, options);
    }

    /**
     * Loads the image as a bitmap and reports it to the listener before it is shown.
     */
    public ImageRequest setBitmapListener(ImageLoadListener<Bitmap> listener) {
        this.bitmapListener = listener;
        return this;
    }

    public void into(ImageView view) {
        // This is also the state when no load method was called: nothing is requested and the view
        // keeps its content.
        if (context == null) {
            return;
        }
        if (bitmapListener != null) {
            // Copied into a final local for the anonymous listener, so a later setBitmapListener
            // call does not affect this load.
            final ImageLoadListener<Bitmap> listener = bitmapListener;
            RequestBuilder<Bitmap> builder = apply(Glide.with(context).asBitmap().load(url));
            builder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // The model Glide reports is the URL given to load, passed on as text.
                    return listener.onLoadFailed(String.valueOf(model), isFirstResource);
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    return listener.onResourceReady(resource, isFirstResource);
                }
            }).into(view);
        } else {
            apply(Glide.with(context).load(url)).into(view);
        }
    }

    /**
     * Generic, so one helper serves both the Bitmap builder and the default one. The thumbnail is
     * a size multiplier: 0.25 first shows a quarter-size version, while 0 adds no thumbnail.
     */
    private <T> RequestBuilder<T> apply(RequestBuilder<T> builder) {
        if (options != null) {
            builder = builder.apply(options.requestOptions);
            if (options.thumbnail > 0f) {
                builder = builder.thumbnail(options.thumbnail);
            }
        }
        return builder;
    }
}
