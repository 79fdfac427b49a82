/*
 * Passes each encoded buffer and the encoder's output format on to the composer's listener.
 * Timestamps are forced never to go backward, and progress is mapped into the upper half of the
 * range. At end of stream it sets the composer's final state and reports completion. With no
 * listener, encoded buffers are dropped.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.audio.codec.EncoderCallback;
import app.net.log.Logger2;

import java.nio.ByteBuffer;

public class AudioEncodeCallback implements EncoderCallback {
    public final AudioComposer composer;
    public long lastPresentationUs;

    public AudioEncodeCallback(AudioComposer composer){
        this.composer = composer;
    }
    @Override
    public void onEncodedBuffer(ByteBuffer data, MediaCodec.BufferInfo bufferInfo) {
        if(composer.mListener != null){
            //保证presentation time不小于前一个
            if (bufferInfo.presentationTimeUs < lastPresentationUs) {
                bufferInfo.presentationTimeUs = lastPresentationUs + 10;
            }

            lastPresentationUs = bufferInfo.presentationTimeUs;

            composer.mListener.onBuffer(data, bufferInfo);
            // Example: range 0 to 4,000,000 and timestamp 2,000,000 give 0.5, then 1.5, then 0.75.
            // The range start maps to 0.5 and its end to 1.0, following the resampler's lower
            // half.
            float progress = (float)bufferInfo.presentationTimeUs / (composer.mEndTime - composer.mStartTime);
            progress = progress + 1.0f;
            Logger2.d("AudioComposerFile", "onAudioEncode progress:"+progress);
            composer.mListener.onProgress(progress / 2.0f);
        }
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        Logger2.d("AudioComposerFile", "compose encode onAudioFormatChange format:"+format);
        if(composer.mListener != null){
            composer.mListener.onFormatChanged(format);
        }
    }

    @Override
    public void onEndOfStream(boolean cancel) {
        if(cancel){
            composer.mState = ComposeState.INTERRUPT;
        }else{
            composer.mState = ComposeState.FINISHED;
        }
        if(composer.mListener != null){
            composer.mListener.onFinished(cancel);
        }
        Logger2.d("AudioComposerFile", "compose encode finished.");
    }


}
