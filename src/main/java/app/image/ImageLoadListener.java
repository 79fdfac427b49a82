package app.image;

/**
 * Result callback of an {@link ImageRequest}. Returning true means the callback has handled the
 * result and the view is not updated.
 */
public interface ImageLoadListener<T> {
    boolean onResourceReady(T resource, boolean isFirstSource);

    boolean onLoadFailed(String key, boolean isFirstResource);
}
