/*
 * Reports a failed decode to a single pending request by calling its callback's onError with code
 * -100008 when run.
 */
package bitmap.cache;

public class ThumbnailErrorTask implements Runnable {
    public final ThumbnailCache.CallbackEntry request;
    public final ThumbnailDecodeTask decodeTask;

    public ThumbnailErrorTask(ThumbnailDecodeTask task, ThumbnailCache.CallbackEntry request) {
        this.decodeTask = task;
        this.request = request;
    }

    @Override
    public void run() {
        request.mCallback.onError(-100008);
    }
}
