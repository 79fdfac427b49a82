package app.audio.transcode;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Writes encoded samples to the muxer and reports progress as the lower of the two tracks'
 * percentages.
 */
public class ProgressTrackListener implements VideoTranscoder.SampleListener {
    public final VideoTranscoder videoTranscoder;
    public int trackBProgress;
    public int trackAProgress;
    public long firstTrackAUs;
    public long firstTrackBUs;

    public ProgressTrackListener(VideoTranscoder videoTranscoder) {
        this.videoTranscoder = videoTranscoder;
        trackBProgress = 0;
        trackAProgress = 0;

        firstTrackAUs = -1;
        firstTrackBUs = -1;
    }

    @Override
    public void onSample(ByteBuffer inputBuffer, MediaCodec.BufferInfo bufferInfo, int trackId) {
        long presentationTimeUs = bufferInfo.presentationTimeUs;
        if (trackId == VideoTranscoder.getVideoTrackIndex(videoTranscoder)) {
            // -1 means no sample has been seen on this track yet.
            if (firstTrackAUs == -1) {
                firstTrackAUs = presentationTimeUs;
            }

            if (VideoTranscoder.getSlowEffect(videoTranscoder) != null) {
                VideoTranscoder.getSlowEffect(videoTranscoder).onFrame(bufferInfo.presentationTimeUs);
                // 之后的写入不会执行
                throw null;
            } else if (VideoTranscoder.getRepeatEffect(videoTranscoder) != null) {
                VideoTranscoder.getRepeatEffect(videoTranscoder).onFrame();
                // 之后的写入不会执行
                throw null;
            }
            // Percent measured from the track's first sample. Example: first 1,000,000, current
            // 6,000,000 and duration 10,000,000 give 50.
            trackAProgress = (int) ((presentationTimeUs - firstTrackAUs) * 100 / VideoTranscoder.getDurationUs(videoTranscoder));
            VideoTranscoder.getMuxer(videoTranscoder).writeSampleData(trackId, inputBuffer, bufferInfo);

        } else if (trackId == VideoTranscoder.getAudioTrackIndex(videoTranscoder)) {
            if (firstTrackBUs == -1) {
                firstTrackBUs = presentationTimeUs;
            }

            trackBProgress = (int) ((presentationTimeUs - firstTrackBUs) * 100 / VideoTranscoder.getDurationUs(videoTranscoder));
            VideoTranscoder.getMuxer(videoTranscoder).writeSampleData(trackId, inputBuffer, bufferInfo);
        }
        if (VideoTranscoder.getListener(videoTranscoder) != null) {
            // The lower value is reported, so a track with no samples yet keeps progress at 0.
            VideoTranscoder.getListener(videoTranscoder).onProgress(Math.min(trackBProgress, trackAProgress));
        }
    }

    @Override
    public void onEndOfStream(boolean cancelled) {
        // The transcoder is released before the listener hears of completion or cancellation.
        VideoTranscoder.releaseThis(videoTranscoder);
        if (cancelled) {
            if (VideoTranscoder.getListener(videoTranscoder) != null) {
                VideoTranscoder.getListener(videoTranscoder).onCancelled();
            }
        } else {
            if (VideoTranscoder.getListener(videoTranscoder) != null) {
                VideoTranscoder.getListener(videoTranscoder).onCompleted();
            }
        }
    }
}
