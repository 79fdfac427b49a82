/*
 * Creates a new ThumbnailGeneratorImpl on every call, without caching.
 */
package bitmap.cache;

public class ThumbnailFactory {

    public static ThumbnailGenerator createGenerator() {
        return new ThumbnailGeneratorImpl();
    }
}
