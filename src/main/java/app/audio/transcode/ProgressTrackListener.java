/*
 * Writes each sample from a VideoTranscoder into its muxer and reports a combined percent progress
 * to the transcoder's listener. A slow or repeat effect, when set, may retime a video sample
 * before it is written. A repeat effect may instead send video reading back to its range without
 * writing the sample. Each track's progress is measured from that track's own first sample time.
 * The reported value is the lower of the two tracks. At end of stream the transcoder is released
 * before the listener hears of cancel or finish.
 */
package app.audio.transcode;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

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

        // -1 means no sample seen yet on that track; the first sample's source time replaces it,
        // so progress starts at zero whatever time the segment begins at.
        firstTrackAUs = -1;
        firstTrackBUs = -1;
    }

    @Override
    public void onSample(ByteBuffer inputBuffer, MediaCodec.BufferInfo bufferInfo, int trackId) {
        long presentationTimeUs = bufferInfo.presentationTimeUs;
        if (trackId == VideoTranscoder.getVideoTrackIndex(videoTranscoder)) {
            if (firstTrackAUs == -1) {
                firstTrackAUs = presentationTimeUs;
            }

            // The effects may replace the source duration with the length of the output they
            // produce, so video progress is measured against output time.
            long outputDurationUs = VideoTranscoder.getDurationUs(videoTranscoder);
            if (VideoTranscoder.getSlowEffect(videoTranscoder) != null) {
                // The frame is written at its slowed time.
                bufferInfo.presentationTimeUs = VideoTranscoder.getSlowEffect(videoTranscoder).onFrame(bufferInfo.presentationTimeUs);
                outputDurationUs = VideoTranscoder.getSlowEffect(videoTranscoder).getOutputDuration(outputDurationUs);
            } else if (VideoTranscoder.getRepeatEffect(videoTranscoder) != null) {
                if (VideoTranscoder.getRepeatEffect(videoTranscoder).onFrame(presentationTimeUs)) {
                    // Past the range with repeats left: reading goes back to the range and this
                    // frame comes again in a later pass.
                    long seekedUs = videoTranscoder.seekVideo(VideoTranscoder.getRepeatEffect(videoTranscoder).startUs);
                    VideoTranscoder.getRepeatEffect(videoTranscoder).onSeek(seekedUs);
                    // The sample is neither written nor counted, and the progress callback below
                    // is skipped for this call.
                    return;
                }
                bufferInfo.presentationTimeUs = VideoTranscoder.getRepeatEffect(videoTranscoder).apply(presentationTimeUs);
                outputDurationUs = VideoTranscoder.getRepeatEffect(videoTranscoder).getOutputDuration(outputDurationUs);
            }
            if (outputDurationUs > 0) {
                // Worked example: first video frame at 2,000,000, written time 7,000,000, output
                // duration 10,000,000 gives 5,000,000 * 100 / 10,000,000 = 50. The result is
                // capped at 100, and a zero duration leaves the previous value.
                trackAProgress = (int) Math.min(100, (bufferInfo.presentationTimeUs - firstTrackAUs) * 100 / outputDurationUs);
            }
            VideoTranscoder.getMuxer(videoTranscoder).writeSampleData(trackId, inputBuffer, bufferInfo);
            if (VideoTranscoder.getAudioTrackIndex(videoTranscoder) == -1) {
                // Without audio, the video alone gives the progress.
                trackBProgress = trackAProgress;
            }

        } else if (trackId == VideoTranscoder.getAudioTrackIndex(videoTranscoder)) {
            if (firstTrackBUs == -1) {
                firstTrackBUs = presentationTimeUs;
            }

            if (VideoTranscoder.getDurationUs(videoTranscoder) > 0) {
                // Audio has no effect applied, so it uses the source time and source duration, for
                // example (4,000,000 - 1,000,000) * 100 / 12,000,000 = 25.
                trackBProgress = (int) ((presentationTimeUs - firstTrackBUs) * 100 / VideoTranscoder.getDurationUs(videoTranscoder));
            }
            VideoTranscoder.getMuxer(videoTranscoder).writeSampleData(trackId, inputBuffer, bufferInfo);
        }
        if (VideoTranscoder.getListener(videoTranscoder) != null) {
            // Reports the slower track, for example video 80 and audio 60 gives 60. While an audio
            // track exists but none of its samples has arrived, this stays 0.
            VideoTranscoder.getListener(videoTranscoder).onProgress(Math.min(trackBProgress, trackAProgress));
        }
    }

    @Override
    public void onEndOfStream(boolean cancelled) {
        // Released before the listener is called.
        VideoTranscoder.releaseThis(videoTranscoder);
        if (cancelled) {
            if (VideoTranscoder.getListener(videoTranscoder) != null) {
                VideoTranscoder.getListener(videoTranscoder).onCancel();
            }
        } else {
            if (VideoTranscoder.getListener(videoTranscoder) != null) {
                VideoTranscoder.getListener(videoTranscoder).onFinish();
            }
        }
    }
}
