/*
 * Per-index translate, scale and rotation values carried in StickerClip.keyframes.
 */
package app.media.model.keyframe;

/**
 * 关键帧
 */
public class Keyframe {
    public int index;
    public float translateX, translateY;  // 平移
    public float scaleX, scaleY;
    public float rotation;  // 旋转
}
