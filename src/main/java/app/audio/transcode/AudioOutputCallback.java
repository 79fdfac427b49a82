/*
 * Passes audio output from an AudioTransformer into an Mp4Transcoder through its static accessors.
 * Samples are written only in strictly increasing timestamp order, and audio progress is computed
 * as a percentage of the start-to-end span. The output format triggers a muxer start attempt.
 * Completion marks audio finished and merges the interruption flag before the transcoder is asked
 * to finish.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.net.log.Logger2;

import java.nio.ByteBuffer;

import static app.audio.transcode.Mp4Transcoder.*;

public class AudioOutputCallback implements AudioTransformer.TransformListener{
    private final Mp4Transcoder transcoder;
    private long lastPresentationTimeUs;

    public AudioOutputCallback(Mp4Transcoder transcoder) {
        this.transcoder = transcoder;
        this.lastPresentationTimeUs = -1;
    }

    @Override
    public void onSampleData(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Drops any buffer whose timestamp is not later than the last one written. Starting at -1
        // lets a first buffer at time 0 through, while repeated or backward timestamps are
        // skipped.
        if (bufferInfo.presentationTimeUs <= lastPresentationTimeUs) {
            return;
        }
        lastPresentationTimeUs = bufferInfo.presentationTimeUs;
        callWriteAudioSample(transcoder, byteBuf, bufferInfo);
        // Percentage of the range, e.g. 3,000,000 us over a 10,000,000 us span gives 30; the
        // timestamp is not offset by the start time.
        setEncodedFrames(transcoder, (int) (bufferInfo.presentationTimeUs * 100 / (getEndTime(transcoder) - getStartTime(transcoder))));
        // Reports only when audio is not ahead of video, so the reported value follows the slower
        // of the two streams.
        if (getEncodedFrames(transcoder) <= getDecodedFrames(transcoder)) {
            callReportProgress(transcoder, getEncodedFrames(transcoder));
        }
    }

    @Override
    public void onFormatChanged(MediaFormat mediaFormat) {
        Logger2.d("Mp4Transcoder", "Audio format arrive:" + mediaFormat);
        setAudioFormat(transcoder, mediaFormat);
        callStartMuxerIfReady(transcoder);
    }

    @Override
    public void onFinished(boolean interruptedFlag) {
        if (interruptedFlag) {
            Logger2.d("Mp4Transcoder", "Audio interrupted.");
        } else {
            Logger2.d("Mp4Transcoder", "Audio finish.");
        }
        setAudioFinished(transcoder, true);
        // Interruption is sticky: once any stream sets it, it stays set.
        setInterrupted(transcoder, isInterrupted(transcoder) || interruptedFlag);
        callFinish(transcoder);
    }
}
