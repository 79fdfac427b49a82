/*
 * Feeds video samples into MediaTranscoder's shared muxer the same way MuxerAudioListener does for
 * audio. A format change stores the video format and asks for the muxer to start; each sample
 * waits for the muxer, is written to the video track and updates progress; the end marks video
 * done and calls finishIfDone.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class VideoMuxListener implements MediaTranscoder.SampleListener {
    public final MediaTranscoder transcoder;
    /**
     * Timestamp of the first video sample seen, the zero point for video progress.
     */
    public long firstTimeUs = -1;

    public VideoMuxListener(MediaTranscoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        MediaTranscoder.setVideoFormat(transcoder, format);
        MediaTranscoder.startMuxer(transcoder);
    }

    @Override
    public void onSample(ByteBuffer buf, MediaCodec.BufferInfo info) {
        // Every sample waits here first, so nothing is written before awaitMuxerStart returns.
        MediaTranscoder.awaitMuxerStart(transcoder);
        long timeUs = info.presentationTimeUs;
        if (firstTimeUs == -1) {
            firstTimeUs = timeUs;
        }
        // A first sample at 0, a current one at 3,000,000 and a getDuration2 of 12,000,000 give
        // 25.
        MediaTranscoder.setVideoProgress(transcoder, (int) (100 * (timeUs - firstTimeUs) / MediaTranscoder.getDuration2(transcoder)));
        MediaTranscoder.getMuxer(transcoder).writeSampleData(MediaTranscoder.getVideoTrackIndex(transcoder), buf, info);
        if (MediaTranscoder.getListener(transcoder) != null) {
            // The lower of video and audio progress is reported, so progress only advances as fast
            // as the slower stream.
            int progress = Math.min(MediaTranscoder.getVideoProgress(transcoder), MediaTranscoder.getAudioProgress(transcoder));
            MediaTranscoder.getListener(transcoder).onProgress(progress);
        }
    }

    @Override
    public void onEnd(boolean stopRequested) {
        MediaTranscoder.setVideoDone(transcoder, true);
        MediaTranscoder.finishIfDone(transcoder, stopRequested);
    }
}
