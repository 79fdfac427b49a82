/*
 * Receives copied audio samples from AudioTransformer on behalf of an Mp3Transcoder, appending
 * each sample's bytes to the transcoder's output stream and turning its timestamp into a
 * percentage of the requested range. When the transformer finishes, it marks the transcoder idle,
 * records whether the run was stopped, and hands over to finish, which flushes, closes and
 * notifies.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.net.log.Logger2;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Mp3AudioListener implements AudioTransformer.TransformListener {
    private static final String TAG = "Mp3Transcoder";

    /**
     * Only samples whose timestamp is strictly greater than the previous one are written, so a
     * repeated timestamp is dropped.
     */
    public long lastTimeUs = -1;
    public final Mp3Transcoder transcoder;

    public Mp3AudioListener(Mp3Transcoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void onSampleData(ByteBuffer data, MediaCodec.BufferInfo info) {
        long timeUs = info.presentationTimeUs;
        if (timeUs <= lastTimeUs) {
            return;
        }
        lastTimeUs = timeUs;
        if (Mp3Transcoder.getPendingBytes(transcoder) == null || Mp3Transcoder.getPendingBytes(transcoder).length != info.size) {
            Mp3Transcoder.setPendingBytes(transcoder, new byte[info.size]);
        }
        Mp3Transcoder.setPendingBytes(transcoder, new byte[info.size]);

        // Copies exactly info.size bytes from the buffer's current position into the pending
        // array.
        data.get(Mp3Transcoder.getPendingBytes(transcoder));

        try {
            Mp3Transcoder.getOutputStream(transcoder).write(Mp3Transcoder.getPendingBytes(transcoder));
            Mp3Transcoder.getOutputStream(transcoder).flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write ends the run as interrupted, not as a finished file.
            transcoder.stop();
        }

        // With a range of 0 to 10,000,000 and a sample at 2,500,000 this gives 25; updateProgress
        // then passes it on only if it differs from the last reported value.
        int value = (int) ((100 * (info.presentationTimeUs - Mp3Transcoder.getStartTime(transcoder))) / (Mp3Transcoder.getEndTime(transcoder) - Mp3Transcoder.getStartTime(transcoder)));
        Mp3Transcoder.setProgressValue(transcoder, value);
        Mp3Transcoder.invokeUpdateProgress(transcoder, Mp3Transcoder.getProgressValue(transcoder));
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        Logger2.d(TAG, "Audio format arrive:" + format);
    }

    @Override
    public void onFinished(boolean stopRequested) {
        if (stopRequested) {
            Logger2.d(TAG, "Audio interrupted.");
        } else {
            Logger2.d(TAG, "Audio finish.");
        }
        // A later run of the same transcoder starts again from its first sample.
        lastTimeUs = -1;
        // idle and interrupted must be set before finish, because finish acts only when idle is
        // true and picks onInterrupted or onFinish from interrupted.
        Mp3Transcoder.setStopped(transcoder, true);
        Mp3Transcoder.setInterrupted(transcoder, stopRequested);
        Mp3Transcoder.invokeFinish(transcoder);
    }
}
