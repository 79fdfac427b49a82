/*
 * Runnable that reports progress to the recorder's listener as the elapsed time of earlier
 * segments plus the given position; it is skipped when no listener is set.
 */
package media.session;

//视频合成进度
public class ProgressTask implements Runnable {
    public final MuxerProgressListener listener;
    public final long position;

    public ProgressTask(MuxerProgressListener listener, long position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        if (VideoRecorder.getListener(listener.recorder) != null) {
            VideoRecorder.getListener(listener.recorder).onProgress(VideoRecorder.getElapsed(listener.recorder) + position);
        }
    }
}
