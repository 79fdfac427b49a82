/*
 * Feeds AudioTransformer output into MediaTranscoder's shared muxer. A format change stores the
 * audio format and asks the transcoder to start the muxer; each sample waits for the muxer, is
 * written to the audio track and updates progress; the end marks audio done and leaves the
 * decision to finish to finishIfDone.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class MuxerAudioListener implements AudioTransformer.TransformListener {
    public final MediaTranscoder transcoder;
    /**
     * Timestamp of the first sample this listener saw, the zero point for audio progress.
     */
    public long firstTimeUs = -1;

    public MuxerAudioListener(MediaTranscoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void onSampleData(ByteBuffer data, MediaCodec.BufferInfo info) {
        // Called before every write so no sample reaches the muxer ahead of awaitMuxerStart.
        MediaTranscoder.awaitMuxerStart(transcoder);
        long timeUs = info.presentationTimeUs;
        if (firstTimeUs == -1) {
            firstTimeUs = timeUs;
        }
        // With a first sample at 1,000,000, a current one at 4,000,000 and a getDuration2 of
        // 6,000,000 in the same unit, audio progress is 50.
        MediaTranscoder.setAudioProgress(transcoder, (int) (100 * (timeUs - firstTimeUs) /
                MediaTranscoder.getDuration2(transcoder)));
        MediaTranscoder.getMuxer(transcoder).writeSampleData(MediaTranscoder.getAudioTrackIndex(transcoder), data, info);
        if (MediaTranscoder.getListener(transcoder) != null) {
            // Overall progress is the lower of video and audio, so the slower stream sets the
            // reported value.
            int progress = Math.min(MediaTranscoder.getVideoProgress(transcoder), MediaTranscoder.getAudioProgress(transcoder));
            MediaTranscoder.getListener(transcoder).onProgress(progress);
        }
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        MediaTranscoder.setAudioFormat(transcoder, format);
        MediaTranscoder.startMuxer(transcoder);
    }

    @Override
    public void onFinished(boolean stopRequested) {
        MediaTranscoder.setAudioDone(transcoder, true);
        MediaTranscoder.finishIfDone(transcoder, stopRequested);
    }
}
