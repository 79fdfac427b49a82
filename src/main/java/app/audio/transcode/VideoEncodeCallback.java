/*
 * Receives encoded video from the transcoder's encoder and writes it to the video track. It tracks
 * video progress as a percentage of the start-to-end span and reports it only when it does not
 * pass the audio value. At end of stream it marks video finished, merges the interruption flag,
 * drains pending audio if there is an audio track, then asks the transcoder to finish.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.net.log.Logger2;

import java.nio.ByteBuffer;

import static app.audio.transcode.Mp4Transcoder.*;

public class VideoEncodeCallback implements TranscodeEncoder.TranscodeListener{
    private final Mp4Transcoder transcoder;

    public VideoEncodeCallback(Mp4Transcoder transcoder) {
        this.transcoder = transcoder;
    }



    @Override
    public void onFormatChanged(MediaFormat mediaFormat) {
        Logger2.d("Mp4Transcoder", "Video format arrive:" + mediaFormat);
        setVideoFormat(transcoder, mediaFormat);
        callStartMuxerIfReady(transcoder);
    }

    @Override
    public void onBuffer(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        callWriteVideoSample(transcoder, byteBuf, bufferInfo);
        // Example: 4,000,000 us over an 8,000,000 us span gives 50.
        setDecodedFrames(transcoder, (int) (bufferInfo.presentationTimeUs * 100 / (getEndTime(transcoder) - getStartTime(transcoder))));
        Logger2.d("Mp4Transcoder", "onVideoData mVideoProgress=" + getDecodedFrames(transcoder));
        if (getDecodedFrames(transcoder) <= getEncodedFrames(transcoder)) {
            callReportProgress(transcoder, getDecodedFrames(transcoder));
        }
    }

    @Override
    public void onEndOfStream(boolean interruptedFlag) {
        if (interruptedFlag) {
            Logger2.d("Mp4Transcoder", "Video encode interrupted.");
        } else {
            Logger2.d("Mp4Transcoder", "Video encode finish.");
        }
        setVideoFinished(transcoder, true);
        // Interruption stays set once any stream reports it.
        setInterrupted(transcoder, isInterrupted(transcoder) || interruptedFlag);
        if (hasAudio(transcoder)) {
            // Remaining audio is drained before callFinish runs.
            callDrainAudioBuffers(transcoder);
        }
        callFinish(transcoder);
    }
}
