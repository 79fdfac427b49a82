/*
 * An indexed 2D point, listed in TemplateInfo.points.
 */
package app.media.model;

/**
 * 关键点
 */
public class Keypoint {
    public int index;
    public float x, y;
}
