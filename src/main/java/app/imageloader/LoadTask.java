/*
 * Runnable that requestState submits to the pool. It marks the task STARTED, runs prepareBitmap
 * off the main thread, then sets the state and, if a listener exists, posts ImageReadyNotifier or
 * ErrorNotifier to the main handler.
 */
package app.imageloader;

import app.debug.track.TrackLogger;

public class LoadTask implements Runnable {
    public final ImageTask imageTask;
    public final ImageTask.Callback2 listener;

    public LoadTask(ImageTask task, ImageTask.Callback2 callback){
        imageTask = task;
        listener = callback;
    }

    @Override
    public void run() {
        imageTask.mState =ImageTask.STARTED;
        imageTask.mBitmap = imageTask.prepareBitmap(imageTask.getUri());
        if(imageTask.mBitmap !=null){
            // A requested state other than INITED2 or DECODEED leaves mState at STARTED.
            if(imageTask.requestedState ==ImageTask.INITED2) imageTask.mState =ImageTask.INITED2;
            else if(imageTask.requestedState ==ImageTask.DECODEED) imageTask.mState =ImageTask.DECODEED;
            if(listener!=null) imageTask.getHandler(imageTask)
                                    .post(new ImageReadyNotifier(this));
        }
        else{
            // Logs the working bitmap field for diagnosis.
            TrackLogger.instance.appendLog("prepareData bitmap null " +imageTask.bitmap);
            imageTask.mState =ImageTask.FAILED; 
            if(listener!=null) imageTask.getHandler(imageTask)
                    .post(new ErrorNotifier(this));
        }
    }
}
