/*
 * Handles the transcoder's end states for a recorder. Each of cancel, finish and error deletes the
 * output path first, and progress updates are ignored.
 */
package media.session;

import app.audio.transcode.MediaTranscoder;
import app.util2.FileUtils2;

public class ProcessorCallback implements MediaTranscoder.TranscodeListener {
    public final VideoRecorder recorder;

    public ProcessorCallback(VideoRecorder recorder) {this.recorder = recorder;}

    @Override
    public void onCancelled() {
        FileUtils2.deleteFile(VideoRecorder.getOutputPath(recorder));
        FileUtils2.deleteFile(VideoRecorder.getSavePath(recorder));
    }

    @Override
    public void onFinished() {
        // Finish keeps the save path and runs the overlay on it. Cancel and error delete both
        // files.
        FileUtils2.deleteFile(VideoRecorder.getOutputPath(recorder));
        VideoRecorder.invokeProcessOverlay(recorder, VideoRecorder.getSavePath(recorder));
    }

    @Override
    public void onError() {
        FileUtils2.deleteFile(VideoRecorder.getOutputPath(recorder));
        FileUtils2.deleteFile(VideoRecorder.getSavePath(recorder));
        // An error also posts an ErrorNotifyTask, so the listener hears about it through the
        // recorder's handler.
        VideoRecorder.getHandler(recorder).post(new ErrorNotifyTask(this));
    }

    @Override
    public void onProgress(int progress) {
    }
}
