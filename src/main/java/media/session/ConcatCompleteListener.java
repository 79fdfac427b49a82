/*
 * When audio extraction completes, asks the recorder to start transcoding from the path returned
 * by getBgmOutputPath.
 */
package media.session;

import app.audio.codec.AudioExtractor;

public class ConcatCompleteListener implements AudioExtractor.CompletionListener {
    public final VideoRecorder recorder;

    public ConcatCompleteListener(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onComplete() {
        VideoRecorder.invokeStartTranscode(recorder, VideoRecorder.getBgmOutputPath(recorder));
    }
}
