/*
 * Runnable that starts the frame sequence of a FrameSequenceFilter, doing nothing when
 * getFrameSequence returns null.
 */
package app.face.render;

public class StarterRunnable implements Runnable {
    public final FrameSequenceFilter filter;

    @Override
    public void run() {
        if (FrameSequenceFilter.getFrameSequence(this.filter) != null) {
            FrameSequenceFilter.getFrameSequence(this.filter).start();
        }

    }

    public StarterRunnable(FrameSequenceFilter filter) {
        this.filter = filter;
    }
}
