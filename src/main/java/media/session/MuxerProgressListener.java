/*
 * Turns muxer progress into recorder state: the session total is the elapsed time of earlier
 * segments plus this segment's duration, and each call posts listener tasks to the recorder's
 * handler.
 */
package media.session;

import d.m.a.mux.Mp4Processor;

public class MuxerProgressListener implements Mp4Processor.ProgressListener {
    public final VideoRecorder recorder;

    public MuxerProgressListener(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onProgress(long duration) {
        //记录最大
        if (VideoRecorder.getCurrentDuration(recorder) < VideoRecorder.getElapsed(recorder) + duration) {
            // Keeps the largest total seen; for example, elapsed 3000 plus duration 1500 stores
            // 4500 only if the current value is below it.
            VideoRecorder.setDuration(recorder,VideoRecorder.getElapsed(recorder) + duration);
        }
        // These checks run on every call, so once a limit is reached, each later progress call
        // posts another task.
        if (VideoRecorder.getCurrentDuration(recorder) >= VideoRecorder.getLastPosition(recorder)) {
            VideoRecorder.getHandler(recorder).post(new ResumeNotifyTask(this));
        }
        if (VideoRecorder.getCurrentDuration(recorder) >= VideoRecorder.getMaxDuration(recorder)) {
            VideoRecorder.getHandler(recorder).post(new NotifyTask(this));
        }
        VideoRecorder.getHandler(recorder).post(new ProgressTask(this, duration));
    }
}
