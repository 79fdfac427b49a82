/*
 * Recording callbacks that keep the recorder's segment list and flags in step with the camera
 * recorder. onStart carries out a stop requested while starting. onStop either deletes the segment
 * file when no data was seen, or records the segment's duration, adds it to the elapsed total and
 * appends it to the segment list. Both notify the listener.
 */
package media.session;

import android.util.Log;

import camera.holder.EmptyRecordListener;
import app.util2.FileUtils2;

public class RecorderListener extends EmptyRecordListener {
    public final VideoRecorder recorder;
    public boolean isDataReceived;

    public RecorderListener(VideoRecorder recorder) {this.recorder = recorder;}

    @Override
    public void onCameraReady() {
        // Marks that data arrived; in transcode mode, playback resumes if it is already playing,
        // otherwise it starts and seeks to the recorder's last time.
        isDataReceived = true;
        if (VideoRecorder.isTranscode(recorder))  {
            if (VideoRecorder.getPlayer(recorder).isPlaying()) {
                VideoRecorder.getPlayer(recorder).resume();
            } else {
                VideoRecorder.getPlayer(recorder).start();
                VideoRecorder.getPlayer(recorder).seekTo(VideoRecorder.getLastTime(recorder));
            }
        }
    }

    @Override
    public void onCameraClosed() {isDataReceived = true;}

    @Override
    public void onError(int what) {
        // The segment file is deleted before the error code is forwarded.
        FileUtils2.deleteFile(VideoRecorder.getCurrentSegment(recorder).filePath);
        if (VideoRecorder.getListener(recorder) != null) {
            VideoRecorder.getListener(recorder).onError(what);
        }
    }

    @Override
    public void onStart() {
        VideoRecorder.setStarted(recorder, false);

        if (VideoRecorder.getListener(recorder) != null) {
            VideoRecorder.getListener(recorder).onRecordStart();
        }

        // A stop requested before start completed is carried out now with the saved callback; the
        // pending flag is cleared either way.
        if (VideoRecorder.isStopPending(recorder)) {
            VideoRecorder.invokeStop(recorder, VideoRecorder.getStopCallback(recorder));
        }
        VideoRecorder.setStopPending(recorder, false);
    }

    @Override
    public void onStop() {
        VideoRecorder.setStarted(recorder, false);

        //未录制到帧时删除文件
        if(!isDataReceived) {
            Log.d("LfMedia", "mp4 no data, so delete");
            FileUtils2.deleteFile(VideoRecorder.getCurrentSegment(recorder).filePath);
        } else {
            // Segment length comes from the audio recorder; for example, elapsed 4000 plus a 2500
            // segment gives 6500.
            VideoRecorder.getCurrentSegment(recorder).duration = VideoRecorder.getAudioRecorder(recorder).getDuration();
            VideoRecorder.setElapsed(recorder, VideoRecorder.getElapsed(recorder) + VideoRecorder.getCurrentSegment(recorder).duration);
            VideoRecorder.getSegments(recorder).add(VideoRecorder.getCurrentSegment(recorder));
            Log.d("LfMedia", "record one mp4.");
        }

        // Both flags are cleared before onRecordFinished, so the listener sees recording and
        // stop-pending as false.
        VideoRecorder.setRecording(recorder, false);
        VideoRecorder.setStopPending(recorder, false);
        if (VideoRecorder.getListener(recorder) != null) {
            VideoRecorder.getListener(recorder).onRecordFinished();
        }
    }
}
