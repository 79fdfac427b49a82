package app.media.model;

import app.media.model.frame.Frame;

import java.util.List;

public class TemplateInfo {
    public List<Frame> frames;
    public int rotation;
    public int width, height;
    /**
     * Defaults to 1.0, which leaves the size unscaled unless it is set.
     */
    public float scale = 1.0F;
    public long duration;
    public boolean looping;
    public String previewPath;
    public String cacheDir;
    public String outputPath;
    public List<Keypoint> points;
    public float pivotX, pivotY;
    /**
     * Frame images are named name + "_000" + suffix, name + "_001" + suffix, ... in cacheDir.
     */
    public int frameCount;
    public String name;
    public String suffix;
    /**
     * Offset of the layer from its anchor, in layer pixels.
     */
    public float offsetX, offsetY;
    /**
     * The animation runs only while the music plays.
     */
    public boolean followMusic;

    /**
     * A null points list counts as zero points, so hasPoints is false.
     */
    public int getPointCount() {
        return points != null ? points.size() : 0;
    }

    public boolean hasPoints() {
        return getPointCount() > 0;
    }
}
