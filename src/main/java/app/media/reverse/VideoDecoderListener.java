/*
 * Handles each decoded video frame for a MagicPlayer. Frames before the trim start are dropped, a
 * repeat effect may jump playback back, and otherwise a pending seek is completed or the frame is
 * synced to the player's clock. The frame is then drawn through the player's EGL surface and
 * filter chain. With no audio track it also reports progress and, at the trim end or end of
 * stream, loops back to the start; threads waiting on the seek-pending flag are woken after the
 * first frame following a seek and at the end.
 */
package app.media.reverse;

import android.media.MediaCodec;

import app.net.log.Logger2;
import d.m.a.n.f.model.PlaybackConfig;

public class VideoDecoderListener implements NormalDecoder.FrameListener {

    public final MagicPlayer player;
    /**
     * After a repeat jump, frames before the range start (decoded from the key frame before it)
     * are not shown. -1 when no jump is pending.
     */
    public long skipUntilUs = -1;

    public VideoDecoderListener(MagicPlayer player) {
        this.player = player;
    }

    @Override
    public void onFrame(MediaCodec.BufferInfo bufferInfo, boolean shouldRender) {
        // A start position of 0 or less means no trim start.
        if (MagicPlayer.getStartPositionUs(player) > 0 && bufferInfo.presentationTimeUs < MagicPlayer.getStartPositionUs(player)) {
            return;
        }

        PlaybackConfig repeat = MagicPlayer.getRepeatEffectRef(player);
        if (repeat != null) {
            // Repeat times count from the trim start.
            long clipUs = bufferInfo.presentationTimeUs - Math.max(MagicPlayer.getStartPositionUs(player), 0);
            // Frames decoded between the key frame and the range start are not shown.
            if (clipUs < skipUntilUs) {
                return;
            }
            skipUntilUs = -1;
            // When the repeat config reports that this frame ends a pass, playback jumps to its
            // start and this frame is not drawn.
            if (repeat.onFrame(clipUs)) {
                repeat.onSeek(repeat.startUs);
                skipUntilUs = repeat.startUs;
                player.jumpBack(repeat.startUs);
                return;
            }
        }

        // The first frame after a seek sets the presentation time, resets the sync clock and wakes
        // waiters instead of being synced.
        synchronized (MagicPlayer.getSeekPending(player)) {
            if (!MagicPlayer.getSeekPending(player).get()) {
                MagicPlayer.forwardSyncFrame(player, bufferInfo);
            } else {
                MagicPlayer.setPresentationUs(player, bufferInfo.presentationTimeUs);
                MagicPlayer.getSyncClock(player).reset();
                MagicPlayer.getSeekPending(player).set(false);
                MagicPlayer.getSeekPending(player).notifyAll();
            }
        }

        // Adds a 50 ms pause before drawing a frame marked for rendering while flip is enabled.
        if (MagicPlayer.isFlipEnabled(player) && shouldRender) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The render lock is held from makeCurrent through finishFrame.
        MagicPlayer.getRenderLock(player).lock();

        MagicPlayer.getEglCore(player).makeCurrent(MagicPlayer.getEglSurface(player));

        // render decode surface to tex_fbo

        MagicPlayer.getDecodeSurface(player).updateTexImage(MagicPlayer.getTransformMatrix(player));

        MagicPlayer.getTextureFilter(player).drawFrame(MagicPlayer.getTransformMatrix(player));

        // render tex_fbo to output things
        int textureId = MagicPlayer.forwardProcessFrame(player, MagicPlayer.getTextureFilter(player).getOutputTexture());

        MagicPlayer.getOutputFilter(player).setTextureId(textureId);
        MagicPlayer.getOutputFilter(player).draw();

        // EGL presentation time is in nanoseconds, so the microsecond timestamp is multiplied by
        // 1000.
        MagicPlayer.getEglCore(player).setPresentationTime(MagicPlayer.getEglSurface(player), bufferInfo.presentationTimeUs * 1000);
        MagicPlayer.getEglCore(player).swapBuffers(MagicPlayer.getEglSurface(player));

        MagicPlayer.getEglCore(player).finishFrame();

        MagicPlayer.getRenderLock(player).unlock();

        if (!MagicPlayer.hasAudioTrack(player)) { // 只有视频流播放进度
            MagicPlayer.forwardProgress(player, bufferInfo.presentationTimeUs);
        }

        if (MagicPlayer.getEndPositionUs(player) > 0 && bufferInfo.presentationTimeUs >= MagicPlayer.getEndPositionUs(player)) {
            onVideoEnd();
        }
    }

    public final void onVideoEnd() {
        Logger2.d("MagicPlayer", "视频解码结束");

        // 没有音轨时，由视频结束播放
        if (!MagicPlayer.hasAudioTrack(player)) {
            if (MagicPlayer.getRepeatEffectRef(player) != null) {
                // The next play-through repeats the range again.
                MagicPlayer.getRepeatEffectRef(player).restart();
            }
            // seek to the start
            MagicPlayer.forwardSeekVideo(player, 0);
            MagicPlayer.forwardSeekAudio(player, 0);

            if (MagicPlayer.getCompleteListener(player) != null) {
                MagicPlayer.getCompleteListener(player).onComplete();
            }
        }

        // Runs in every case so a thread waiting for a seek is not left blocked once the stream
        // has ended.
        synchronized (MagicPlayer.getSeekPending(player)) {
            if (MagicPlayer.getSeekPending(player).get()) {
                MagicPlayer.getSeekPending(player).set(false);
                MagicPlayer.getSeekPending(player).notifyAll();
            }
        }
    }

    @Override
    public void onFinished(boolean isLoop) {
        onVideoEnd();
    }

    @Override
    public void onFirstFrame() {
        if (MagicPlayer.getFrameCallback(player) != null) {
            MagicPlayer.getFrameCallback(player).onFirstFrame();
        }
    }
}
