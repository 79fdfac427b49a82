/*
 * Runnable that reports recording as finished to the recorder's listener, if any; it is posted
 * after speed playback completes.
 */
package media.session;

public class RecorderNotifyTask implements Runnable {
    public final MuxCompleteListener listener;

    public RecorderNotifyTask(MuxCompleteListener listener) {this.listener = listener;}

    @Override
    public void run() {//发布数据提醒
        if (VideoRecorder.getListener(listener.recorder) != null) {
            VideoRecorder.getListener(listener.recorder).onRecordFinished();
        }
    }
}
