package app.music.clip;

import app.analytics2.EditStats;
import app.audio.transcode.Mp3Transcoder;
import app.media.meta.VideoMetadata;

import java.io.File;

/**
 * Listener for one clip transcode. When it finishes, it reports source and output sizes, durations
 * and elapsed time, then tells the result listener the cut succeeded; an interrupted cut is reported
 * as failed.
 */
public class ClipTask implements Mp3Transcoder.TranscodeListener {
    public final String sourcePath;
    public final String outputPath;
    public final long startTime;
    public final String trackKey;
    public final MusicTabPresenter.ClipResultListener resultListener;
    public final MusicTabPresenter presenter;

    public ClipTask(MusicTabPresenter presenter, String sourcePath, String outputPath, long startTime, String trackKey, MusicTabPresenter.ClipResultListener resultListener) {
        this.presenter = presenter;
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.startTime = startTime;
        this.trackKey = trackKey;
        this.resultListener = resultListener;
    }

    @Override
    public void onFinish() {
        // Reporting failures are only logged, so the result listener below is still called.
        try {
            long sourceSize = new File(sourcePath).length();
            VideoMetadata mineVideoMetadata = new VideoMetadata(sourcePath);
            long sourceDur = mineVideoMetadata.getDuration();
            long outSize = new File(outputPath).length();
            long toSize = mineVideoMetadata.getDuration();
            long endTime = System.currentTimeMillis();
            // This is the elapsed wall time since cutAudio recorded startTime, which happens
            // before the output file is recreated.
            long timeSpan = endTime - startTime;
            EditStats.reportMusicClip(trackKey, sourceDur, toSize, sourceSize, outSize, timeSpan);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.resultListener != null) {
            this.resultListener.onClipFinished(true);
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onInterrupted() {
        // A cut that stopped part way (a failed write) reports failure, so the cut dialog closes.
        if (this.resultListener != null) {
            this.resultListener.onClipFinished(false);
        }
    }
}
