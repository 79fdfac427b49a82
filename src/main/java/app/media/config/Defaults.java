package app.media.config;

/**
 * Default encoder settings of the media module: 720x1280, 6 Mbit/s, 30 fps, a key frame every
 * second.
 */
public class Defaults {
    public int width = 720;
    public int height = 1280;
    public int bitrate = 6 * 1000 * 1000;
    public int frameRate = 30;
    public int iFrameInterval = 1;

    public static Defaults getDefaultSettings() {
        return new Defaults();
    }
}
