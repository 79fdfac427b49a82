/*
 * Handles the recorder's stop notification for one clip. It tells the RecordController whether
 * this stop keeps the recording, signals the optional playback listener, and then appends one
 * ClipEffect describing the finished segment to the controller's segment list, so segments
 * accumulate in stop order.
 */
package app.music.clip;

import app.media2.ClipEffect;
import d.x.a.callback.PlaybackListener;
import app.file.async.FileUtils2;
import media.session.VideoRecorder.StopCallback;

public class ClipRecordCallback implements StopCallback {

    public final RecordController recordController;
    public final boolean keepRecord;
    public final PlaybackListener callback;

    public ClipRecordCallback(RecordController recordController, boolean keepRecord, PlaybackListener callback) {
        this.recordController = recordController;
        this.keepRecord = keepRecord;
        this.callback = callback;
    }

    @Override
    public void onStopped(boolean success) {
        // Runs first, before the listener is told and before the segment is added, using the
        // keepRecord flag chosen when this callback was built.
        RecordController.updateStopRequested(recordController, keepRecord);
        PlaybackListener playbackListener = this.callback;
        if (playbackListener != null) {
            playbackListener.onPlayStateChanged(true);
        }
        // The segment copies the controller's state at stop time: the output name, lookup name,
        // camera, speed, paster and whether the renderer is recording.
        ClipEffect seg = new ClipEffect();
        seg.setFileName(FileUtils2.getFileName(RecordController.getOutputPath(recordController)));
        seg.setFilterId(FileUtils2.getFileName(RecordController.getLookupName(recordController)));
        seg.setFront(RecordController.isFrontCamera(recordController));
        seg.setSpeed(RecordController.getSpeed(recordController));
        seg.setPaster(RecordController.getCurrentPaster(recordController));
        // Beautify reflects whether the recorder's renderer is still recording at the moment the
        // stop arrives.
        seg.setBeautify(RecordController.getRecorder(recordController).isRendererRecording());
        RecordController.getSegments(this.recordController).add(seg);
    }
}
