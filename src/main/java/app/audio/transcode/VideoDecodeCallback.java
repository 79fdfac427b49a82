/*
 * Renders each decoded video frame for an Mp4Transcoder and hands it to the video encoder.
 * onSample first applies the repeat effect, which can seek the decoder back and drop the frame,
 * and then draws the frame on the EGL surface. On the surface path the frame goes through
 * rotation, LUT and optional scale passes in offscreen textures, then an optional text overlay,
 * then mirror and overlay into the encoder surface with the adjusted timestamp. On the other path
 * the pixels are read back and encoded from memory. onFinished ends encoding when decoding ends.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.opengl.GLES20;

import app.net.log.Logger2;

import com.elverix.falcon2.Falcon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static app.audio.transcode.Mp4Transcoder.*;

public class VideoDecodeCallback implements SegmentDecoder.SegmentListener{
    private final Mp4Transcoder transcoder;

    public VideoDecodeCallback(Mp4Transcoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void onFinished(boolean interruptedFlag) {
        if (interruptedFlag) {
            Logger2.d("Mp4Transcoder", "Video decode interrupted.");
        } else {
            Logger2.d("Mp4Transcoder", "Video decode finish.");
        }
        setVideoStopped(transcoder, true);
        // The encoder's end-of-stream callback, not this method, later leads to the transcoder
        // finishing.
        getVideoEncoder(transcoder).stopEncoding(interruptedFlag);
    }

    @Override
    public void onSample(MediaCodec.BufferInfo bufferInfo) {
        long presentationTimeUs = bufferInfo.presentationTimeUs;
        if (getRepeatEffect(transcoder) != null) {
            if (getRepeatEffect(transcoder).onFrame(presentationTimeUs)) {
                // Past the repeated range with repeats left: decoding goes back to the range
                // start, and this frame comes again in a later pass.
                getVideoDecoder(transcoder).seekTo(getRepeatEffect(transcoder).startUs);
                getRepeatEffect(transcoder).onSeek(getRepeatEffect(transcoder).startUs);
                return;
            }
            // Maps the decoded timestamp onto the output timeline; both render paths use the
            // mapped value.
            presentationTimeUs = getRepeatEffect(transcoder).apply(presentationTimeUs);
        }
        {
            // The context must be current before any GL work; it is released again at the end of
            // the frame.
            getEglCore(transcoder).makeCurrent(getEglSurface(transcoder));
            // The same texture matrix array is passed to drawFrame next.
            callAwaitFrame(transcoder, getTexMatrix(transcoder));

            getRenderer(transcoder).drawFrame(getTexMatrix(transcoder));

            if (isEncodeSurfaceUsed(transcoder)) {
                // Remember the currently bound framebuffer so it can be bound again after the filter passes.
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, getTextureId(transcoder), 0);
                // The rotation pass renders into the primary filter's current output texture.
                getFramebufferFilter(transcoder).attachTexture(getPrimaryFilter(transcoder).getOutputTexture(), true);

                getRotationFilter(transcoder).setTextureId(getRenderer(transcoder).getOutputTexture());
                getRotationFilter(transcoder).draw();

                int textureId = getPrimaryFilter(transcoder).getOutputTexture();
                // textureId keeps the rotation result from before swap, and the next attach
                // targets the texture primary reports after swap, so the LUT reads one texture and
                // writes another.
                getPrimaryFilter(transcoder).swap();

                getFramebufferFilter(transcoder).attachTexture(getPrimaryFilter(transcoder).getOutputTexture(), true);
                getLutFilter(transcoder).setTextureId(textureId);
                getLutFilter(transcoder).draw();
                textureId = getPrimaryFilter(transcoder).getOutputTexture();

                if (callIsConstantSize(transcoder)) {
                    // The scale pass writes into the secondary filter's texture, so its input from
                    // the primary filter stays intact.
                    getFramebufferFilter(transcoder).attachTexture(getSecondaryFilter(transcoder).getOutputTexture(), true);
                    getScaleFilter(transcoder).setTextureId(textureId);
                    getScaleFilter(transcoder).draw();
                    textureId = getSecondaryFilter(transcoder).getOutputTexture();
                }

                if (getTextOverlay(transcoder) != null) {
                    // The timestamp is recorded in milliseconds, e.g. 1,500,000 us becomes 1500.0.
                    Falcon.setExtraData("videoFramePTS", String.valueOf((float) presentationTimeUs / 1000f));
                    textureId = getTextOverlay(transcoder).processFrame(textureId);
                }

                // Rebinds the framebuffer saved above, so the mirror pass draws to the encoder
                // surface rather than an offscreen texture.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, getTextureId(transcoder)[0]);
                getMirrorFilter(transcoder).setTextureId(textureId);
                getMirrorFilter(transcoder).draw();
                if (getOverlay(transcoder) != null) {
                    getOverlay(transcoder).draw();
                }

                // EGL takes nanoseconds: 1,500,000 us becomes 1,500,000,000 ns.
                getEglCore(transcoder).setPresentationTime(getEglSurface(transcoder), presentationTimeUs * 1000);
                // swap buffers to submit the drawn frame
                getEglCore(transcoder).swapBuffers(getEglSurface(transcoder));
            } else {
                // Read back the rendered pixels and hand them to the encoder.
                getLegacyRenderer(transcoder).draw();
                if (getLegacyRenderer(transcoder).hasOutput()) {
                    ByteBuffer rgbaBuffer = getLegacyRenderer(transcoder).readOutput();

                    // Copy the pixel buffer and send it to the encoder.
                    ByteBuffer temp = ByteBuffer.allocate(rgbaBuffer.capacity());
                    // Swap the byte order of each pixel while copying.
                    temp.asIntBuffer().put(rgbaBuffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer());

                    // temp comes from allocate, so it is heap-backed and array() returns its
                    // contents.
                    getVideoEncoder(transcoder).encodeFrame(temp.array(), presentationTimeUs,
                            getLegacyRenderer(transcoder).getOutputWidth(), getLegacyRenderer(transcoder).getOutputHeight());
                }
            }

            // Frees the context, so the next frame must make it current again.
            getEglCore(transcoder).makeNothingCurrent();
        }
    }
}
