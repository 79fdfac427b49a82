/*
 * Mutable preview settings: width and height come from the constructor, while offsets and flags
 * default to zero and false.
 */
package d.m.a.preview;

public class PreviewConfig {

    public PreviewConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int height;
    public int width;
    public int offsetX;
    public int offsetY;
    public boolean mirrored;
    public boolean active;
    public boolean enabled;
}
