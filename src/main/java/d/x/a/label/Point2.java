/*
 * Mutable 2D float point that LabelInfo extends.
 */
package d.x.a.label;

public class Point2 {
    public float mX;
    public float mY;
}
