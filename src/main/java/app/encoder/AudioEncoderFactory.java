/*
 * Builds an AAC-LC MediaCodec encoder from an AudioConfig and returns it configured for encoding
 * but not started. Channel count, sample rate, bitrate and maximum input size all come from the
 * config.
 */
package app.encoder;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import d.m.a.media.AudioRecordFactory;
import media.config.AudioConfig;

import java.io.IOException;

/**
 * Factory for creating AAC audio MediaCodec encoders
 */
@TargetApi(18)
public class AudioEncoderFactory {

    public static MediaCodec createAudioEncoder(AudioConfig audioConfig) throws IOException {
        // Only CHANNEL_IN_STEREO gives two channels; every other channel mask is encoded as mono.
        int channelCount = (audioConfig.channel == AudioFormat.CHANNEL_IN_STEREO) ? 2 : 1;

        MediaFormat encodeFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, audioConfig.frequency, channelCount);
        encodeFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // The config bitrate is multiplied by 1024, so 64 becomes 65536 bits per second.
        encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, (audioConfig.bitrate * 1024));
        encodeFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, audioConfig.frequency);
        // Each input buffer is sized from AudioRecordFactory.getMinBufferSize for the same config.
        encodeFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AudioRecordFactory.getMinBufferSize(audioConfig));
        encodeFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);

        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        encoder.configure(encodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return encoder;
    }
}
