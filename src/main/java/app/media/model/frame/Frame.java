/*
 * Path and pixel size of one image in a frame sequence.
 */
package app.media.model.frame;

/**
 * 帧
 */
public class Frame {
    public String path;
    public int width, height;
}
