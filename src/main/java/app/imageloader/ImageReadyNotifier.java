/*
 * Passes the decoded bitmap to the LoadTask listener on the main thread, only while DECODEED is
 * still the requested state.
 */
package app.imageloader;

public class ImageReadyNotifier implements Runnable{
    public final LoadTask loadTask;

    public ImageReadyNotifier(LoadTask task){
        loadTask = task;
    }


    @Override
    public void run() {
        ImageTask t = loadTask.imageTask;
        if(t.requestedState ==ImageTask.DECODEED) {
            loadTask.listener.onLoaded(t, t.mBitmap);
        }
    }
}
