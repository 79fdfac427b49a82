/*
 * Sticker clip, type 3, rendered by BgFaceRenderer; the constructor creates params so it starts
 * visible and locked.
 */
package app.media.model;

import app.media.model.keyframe.Keyframe;

import java.util.List;

public class StickerClip extends MediaClip {
    public int stickerCount;
    public long stickerDuration;
    public String stickerPath;
    public List<Keyframe> keyframes;

    public StickerClip() {
        this.type = 3;
        setVisible(true);
        setLocked(true);
    }
}
