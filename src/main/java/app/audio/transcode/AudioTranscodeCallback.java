/*
 * Passes ComposeListener events from an audio pipeline into an Mp4Transcoder. Non-empty buffers go
 * to the audio track, and fractional progress becomes a percentage that is reported only when it
 * does not pass the video value. The output format triggers a muxer start attempt, and the end
 * marks audio finished before the transcoder is asked to finish.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.net.log.Logger2;

import java.nio.ByteBuffer;

import static app.audio.transcode.Mp4Transcoder.*;

public class AudioTranscodeCallback implements ComposeListener {
    private final Mp4Transcoder transcoder;

    public AudioTranscodeCallback(Mp4Transcoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void onFinished(boolean interruptedFlag) {
        // The log message follows the transcoder's stored flag; interruptedFlag is merged in only
        // below.
        if (isInterrupted(transcoder)) {
            Logger2.d("Mp4Transcoder", "Audio interrupted.");
        } else {
            Logger2.d("Mp4Transcoder", "Audio finish.");
        }
        setAudioFinished(transcoder, true);
        setInterrupted(transcoder, isInterrupted(transcoder) || interruptedFlag);
        callFinish(transcoder);
    }

    @Override
    public void onProgress(float progress) {
        // Truncates toward zero, e.g. a progress of 0.425 becomes 42.
        setEncodedFrames(transcoder, (int) (progress * 100));
        Logger2.d("Mp4Transcoder", "mAudioProgress:" + getEncodedFrames(transcoder));
        if (getEncodedFrames(transcoder) <= getDecodedFrames(transcoder)) {
            callReportProgress(transcoder, getEncodedFrames(transcoder));
        }
    }

    @Override
    public void onBuffer(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Empty buffers, such as a bare end-of-stream marker, are not written.
        if (bufferInfo.size > 0) {
            callWriteAudioSample(transcoder, byteBuf, bufferInfo);
        }
    }

    @Override
    public void onFormatChanged(MediaFormat mediaFormat) {
        Logger2.d("Mp4Transcoder", "Audio format arrive:" + mediaFormat);
        setAudioFormat(transcoder, mediaFormat);
        callStartMuxerIfReady(transcoder);
    }
}
