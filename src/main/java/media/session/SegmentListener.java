package media.session;

import app.video.combine.VideoCombiner;
import app.util2.FileUtils2;

public class SegmentListener implements VideoCombiner.CombineListener {
    public final VideoRecorder recorder;

    public SegmentListener(VideoRecorder recorder) {this.recorder = recorder;}

    @Override
    public void onCombineFinished(boolean canceled, long duration) {
        if (canceled) {
            // On cancel the output file is deleted. Otherwise, transcoding or a set audio path
            // takes the prepare route, or else the overlay runs directly on the output path.
            FileUtils2.deleteFile(VideoRecorder.getOutputPath(recorder));
        } else {
            if (VideoRecorder.isTranscode(recorder) || VideoRecorder.getAudioPath(recorder) != null) {
                VideoRecorder.prepareOutputFor(recorder);
            } else {
                VideoRecorder.invokeProcessOverlay(recorder, VideoRecorder.getOutputPath(recorder));
            }
        }
    }
}
