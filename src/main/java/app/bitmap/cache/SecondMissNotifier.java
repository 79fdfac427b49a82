/*
 * Runnable that reports a no-frame result by calling the listener's onNoFrame when run, and does
 * nothing if the listener is null.
 */
package app.bitmap.cache;

public class SecondMissNotifier implements Runnable {

    private final FrameLoader frameLoader;
    private final FrameLoader.FrameListener listener;

    public SecondMissNotifier(FrameLoader frameLoader, FrameLoader.FrameListener listener) {
        this.frameLoader = frameLoader;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onNoFrame();
        }
    }
}
