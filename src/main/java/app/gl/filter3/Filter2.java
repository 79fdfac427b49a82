package app.gl.filter3;

import app.render3.FrameState;

/**
 * One effect stage on the GL thread: prepared once, sized, then asked to process a texture per
 * frame.
 */
public interface Filter2 {

    void prepare();

    void release();

    void setSize(int width, int height);

    /**
     * Draws for the input texture into the bound target; false when nothing was drawn.
     */
    boolean process(int texture, FrameState state);

    /**
     * 0 for a plain filter, 1 for a group of layers.
     */
    int getType();

    void onFrameEnd();

    /**
     * True when the filter should not draw this frame.
     */
    boolean shouldSkip();

    /**
     * True when the filter applies to a frame in this state.
     */
    boolean matchesFlags(FrameState state);

    /**
     * True when a finite effect (an animation that plays once) has ended.
     */
    boolean isComplete();
}
