/*
 * Thread body for a FrameLoader that runs init, then the loop, then release, in that order, so
 * release runs only after the loop returns.
 */
package app.bitmap.cache;

public class LoaderThread extends Thread {

    private final FrameLoader frameLoader;

    public LoaderThread(FrameLoader frameLoader) {
        this.frameLoader = frameLoader;
    }

    @Override
    public void run() {
        FrameLoader.callInit(this.frameLoader);
        FrameLoader.callLoop(this.frameLoader);
        FrameLoader.callRelease(this.frameLoader);
    }
}
