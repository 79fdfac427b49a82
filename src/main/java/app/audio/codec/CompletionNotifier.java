/*
 * Runnable posted to the extractor's handler that calls its completion listener, if one is set.
 */
package app.audio.codec;

public class CompletionNotifier implements Runnable {
    public final DecoderOutputListener outputListener;

    public CompletionNotifier(DecoderOutputListener outputListener) {
        this.outputListener = outputListener;
    }

    @Override
    public void run() {
        // The listener is read at run time, so one set after decoding ended is still called.
        if (AudioExtractor.getCompletionListener(outputListener.audioExtractor) != null) {
            AudioExtractor.getCompletionListener(outputListener.audioExtractor).onComplete();
        }
    }
}
