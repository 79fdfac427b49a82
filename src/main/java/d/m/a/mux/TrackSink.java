/*
 * Contract for a sink of encoded tracks: choose the tracks, supply each track's MediaFormat, then
 * start, feed video and audio samples with their BufferInfo, and stop.
 */
package d.m.a.mux;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface TrackSink {
    void start();

    void stop();

    void setTracks(boolean isVideo, boolean isAudio);

    void setVideoFormat(MediaFormat mediaFormat);

    void setAudioFormat(MediaFormat mediaFormat);

    void writeVideoFrame(ByteBuffer videoBuffer, MediaCodec.BufferInfo bufferInfo);

    void writeAudioFrame(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo);
}
