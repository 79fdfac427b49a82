package app.render3;

/**
 * Called once when the faces in a frame show the action the current effect waits for.
 */
public interface FrameProcessor {
    void process();
}
