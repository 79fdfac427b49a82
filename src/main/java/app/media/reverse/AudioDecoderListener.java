/*
 * Connects an AudioDecoder to a MagicPlayer: decoded PCM is copied and written through the player,
 * the player's AudioTrack is rebuilt on each format change, and reaching the trim end or the end
 * of stream loops playback back to the start and reports completion.
 */
package app.media.reverse;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.net.log.Logger2;

import java.nio.ByteBuffer;

public class AudioDecoderListener implements AudioDecoder.DecoderListener {

    public final MagicPlayer player;

    public AudioDecoderListener(MagicPlayer player) {
        this.player = player;
    }

    /**
     * Acts only when the player has an audio track; without one, VideoDecoderListener handles the
     * end. Both seek forwarders get position 0 before the completion callback runs.
     */
    public final void onAudioEnd() {
        Logger2.d("MagicPlayer", "音频解码结束");

        if (MagicPlayer.hasAudioTrack(player)) {
            if (MagicPlayer.getRepeatEffectRef(player) != null) {
                // The next play-through repeats the range again.
                MagicPlayer.getRepeatEffectRef(player).restart();
            }

            MagicPlayer.forwardSeekAudioMusic(player, 0);

            MagicPlayer.forwardSeekVideoOnly(player, 0);

            if (MagicPlayer.getCompleteListener(player) != null) {
                MagicPlayer.getCompleteListener(player).onComplete();
            }
        }
    }

    @Override
    public void onFormatChanged(MediaFormat newFormat) {
        // The new AudioTrack takes the decoder's reported sample rate and channel count; any
        // previous track is stopped and released first.
        int sampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        if (MagicPlayer.getAudioTrack(player) != null) {
            MagicPlayer.getAudioTrack(player).stop();
            MagicPlayer.getAudioTrack(player).release();
        }

        MagicPlayer.forwardInitAudioTrack(player, channelCount, sampleRate);

        if (MagicPlayer.getAudioTrack(player) != null) {
            MagicPlayer.getAudioTrack(player).play();
        }
    }

    @Override
    public void onBufferInfo(MediaCodec.BufferInfo bufferInfo) {
        // An end position of 0 or less means no trim end is set.
        if (MagicPlayer.getEndPositionUs(player) > 0 && bufferInfo.presentationTimeUs >= MagicPlayer.getEndPositionUs(player)) {
            onAudioEnd();
        }
    }

    @Override
    public void onBuffer(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        // 跳过已经播放过的部分
        if (bufferInfo.presentationTimeUs < MagicPlayer.getPlayPositionUs(player)) {
            return;
        }

        // Limits the view to the valid bytes, from offset to offset plus size.
        outputBuffer.position(bufferInfo.offset);
        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

        // 初始化buffer
        if (MagicPlayer.getAudioData(player) == null || MagicPlayer.getAudioData(player).length != bufferInfo.size) {
            MagicPlayer.setAudioData(player, (new byte[bufferInfo.size]));
        }
        // Copying is needed because AudioDecoder releases the codec buffer as soon as onBuffer
        // returns.
        outputBuffer.get(MagicPlayer.getAudioData(player));

        MagicPlayer.forwardWriteAudio(player, MagicPlayer.getAudioData(player));

        MagicPlayer.setPlayPositionUs(player, bufferInfo.presentationTimeUs);
        MagicPlayer.forwardProgress(player, MagicPlayer.getPlayPositionUs(player));
    }

    @Override
    public void onEndOfStream(boolean isLoop) {
        onAudioEnd();
    }
}
