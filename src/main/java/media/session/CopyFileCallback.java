/*
 * Handles the audio mix result for a recorder. On success it copies the mixed file to the
 * recorder's output path and posts that path; on failure it posts the path given at construction
 * instead.
 */
package media.session;

import app.audio.transcode.AudioMixer;
import app.util2.FileUtils2;

import java.io.File;

public class CopyFileCallback implements AudioMixer.MixCallback {
    public final VideoRecorder recorder;
    public final String path;

    public CopyFileCallback(VideoRecorder recorder, String path) {
        this.recorder = recorder;
        this.path = path;
    }

    @Override
    public void onFailed() {
        VideoRecorder.invokePostResult(recorder, path);
    }

    @Override
    public void onSuccess(String path) {
        //文件搬运
        FileUtils2.copyFile(new File(path), new File(VideoRecorder.getOutputPath(recorder)));
        VideoRecorder.invokePostResult(recorder, VideoRecorder.getOutputPath(recorder));
    }
}
