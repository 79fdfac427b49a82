/*
 * Flushes the extractor's buffered output stream when AudioEncoder2 calls back while the paused
 * flag is set.
 */
package app.audio.codec;

import java.io.IOException;

public class EncoderFlushCallback implements AudioEncoder2.FlushCallback {
    public final AudioExtractor audioExtractor;

    public EncoderFlushCallback(AudioExtractor audioExtractor) {
        this.audioExtractor = audioExtractor;
    }

    @Override
    public void onFlush() {
        // flush buffered output once after a pause
        if (AudioExtractor.isPaused(audioExtractor)) {
            // The flag is cleared before flushing, so later calls skip the flush until pause()
            // sets it again, even if the flush throws.
            AudioExtractor.setPaused(audioExtractor, false);
            try {
                AudioExtractor.getOutputStream(audioExtractor).flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
