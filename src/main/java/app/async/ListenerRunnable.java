/*
 * Runs the recorder's recordVideo with the listener, then reports true to that same listener; an
 * IOException instead reports false to it and prints the stack trace.
 */
package app.async;

import java.io.IOException;

public class ListenerRunnable implements Runnable {
    public final VideoRecorder recorder;
    public final VideoRecorder.OnFinishListener listener;
    
    public ListenerRunnable(VideoRecorder recorder, VideoRecorder.OnFinishListener listener) {
        this.recorder = recorder;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        try {
            recorder.recordVideo(listener);
            listener.onResult(true);
        } catch (IOException e) {
            listener.onResult(false);
            e.printStackTrace();
        }
    }
}
