/*
 * DecoderCallback that ties a decoder to AudioSpeedPlayer's state. Each decoded PCM buffer is
 * copied into the player's frame array and faded at the ends. When transcoding, the buffer is
 * re-timed and queued to the encoder, and it is then pushed to the player. A format change
 * rebuilds the audio track and SoundTouch for the new rate and channels. End of stream stops the
 * encoder, pauses the player and posts the completion notice to the player's handler.
 */
package app.audio.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.audio.transcode.PcmConverter;

import java.nio.ByteBuffer;

public class PlaybackListener implements DecoderCallback {

    public final AudioSpeedPlayer player;

    public PlaybackListener(AudioSpeedPlayer player) {
        this.player = player;
    }

    @Override
    public void onEndOfStream(boolean stopped) {
        // This runs on the decoding thread and, if the encoder was started, blocks there until the
        // encoder threads have joined. The completion listener then runs through the handler, not
        // on this thread.
        AudioSpeedPlayer.getEncoder(player).stopEncoding(stopped);
        player.pause();
        AudioSpeedPlayer.getHandler(player).post(new CompleteNotifier(this));
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        // The new rate and channel count are stored before the old track and SoundTouch are
        // released and recreated, and the current tempo is applied to the new SoundTouch.
        AudioSpeedPlayer.setSampleRate(player, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        AudioSpeedPlayer.setChannelCount(player, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        if (AudioSpeedPlayer.getAudioTrack(player) != null) {
            AudioSpeedPlayer.getAudioTrack(player).stop();
            AudioSpeedPlayer.getAudioTrack(player).release();
        }
        AudioSpeedPlayer.invokeCreateAudioTrack(player);
        if (AudioSpeedPlayer.getAudioTrack(player) != null) {
            AudioSpeedPlayer.getAudioTrack(player).play();
        }
        if (AudioSpeedPlayer.getSoundTouch(player) != null) {
            AudioSpeedPlayer.getSoundTouch(player).clear();
            AudioSpeedPlayer.getSoundTouch(player).finish();
        }
        AudioSpeedPlayer.invokeCreateSoundTouch(player);
        if (AudioSpeedPlayer.getSoundTouch(player) != null) {
            AudioSpeedPlayer.getSoundTouch(player).setup();
            AudioSpeedPlayer.getSoundTouch(player).setTempo(AudioSpeedPlayer.getTempo(player));
        }
    }

    @Override
    public void onDecodedBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Timestamp for the encoder: decoder position plus loop offset, so transcoded output keeps
        // increasing across loop passes.
        long timestamp = AudioSpeedPlayer.getDecoder(player).getCurrentPosition()
                + AudioSpeedPlayer.getDecoder(player).getLoopOffset();
        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);
        if (AudioSpeedPlayer.getFrameBuffer(player) == null
                || AudioSpeedPlayer.getFrameBuffer(player).length != info.size) {
            AudioSpeedPlayer.setFrameBuffer(player, new byte[info.size]);
        }
        buffer.get(AudioSpeedPlayer.getFrameBuffer(player));
        // fade in over the first 0.5 s, fade out over the last 0.2 s
        if (AudioSpeedPlayer.getDecoder(player).getCurrentPosition() < 500_000) {
            // Example: at position 250,000 µs the ratio is 0.5.
            float ratio = Math.max(Math.min(AudioSpeedPlayer.getDecoder(player).getCurrentPosition()
                    * 1.f / 500_000, 1.f), 0.f);
            AudioSpeedPlayer.setFrameBuffer(player, PcmConverter.scaleVolume(AudioSpeedPlayer.getFrameBuffer(player),
                    AudioSpeedPlayer.getFrameBuffer(player).length, ratio));
        } else if (AudioSpeedPlayer.getDecoder(player).getCurrentPosition() + 200_000 >= AudioSpeedPlayer.getDuration(player)) {
            // Example: with a duration of 10,000,000 µs and a position of 9,900,000 µs the ratio
            // is 0.5; positions past the duration clamp to 0.
            float ratio = Math.max(Math.min(Math.max(AudioSpeedPlayer.getDuration(player) -
                    AudioSpeedPlayer.getDecoder(player).getCurrentPosition(), 0.f) * 1.f / 200_000, 1.f), 0.f);
            AudioSpeedPlayer.setFrameBuffer(player, PcmConverter.scaleVolume(AudioSpeedPlayer.getFrameBuffer(player),
                    AudioSpeedPlayer.getFrameBuffer(player).length, ratio));
        }
        if (AudioSpeedPlayer.isTranscode(player)) {
            // The caller's BufferInfo is changed in place here.
            info.presentationTimeUs = timestamp;
            ByteBuffer finalBuffer = ByteBuffer.allocate(buffer.capacity());
            finalBuffer.put(AudioSpeedPlayer.getFrameBuffer(player));
            finalBuffer.position(info.offset);
            finalBuffer.limit(info.offset + info.size);
            AudioSpeedPlayer.getEncoder(player).enqueueSplit(finalBuffer, info);
        }
        // The player receives the faded samples whether or not transcoding is on.
        AudioSpeedPlayer.pushSamples(player, AudioSpeedPlayer.getFrameBuffer(player));
    }
}
