/*
 * Holds a snapshot of an image's geometry: four rects, a centre point, scale, rotation and scale
 * type. The constructor copies each rect and the point into new objects, so later changes to the
 * caller's objects do not alter the snapshot.
 */
package app.gallery.preview;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageState
{
    public RectF mRect;
    public RectF initialRect;
    public RectF fitRect;
    public RectF cropRect;
    public PointF center;
    public float mScale;
    public ImageView.ScaleType scaleType;
    public float rotation;

    public ImageState(RectF rect, RectF baseRect, RectF fitRect, RectF cropRect, PointF center, float scale, float rotationDegree, ImageView.ScaleType scaleType)
    {
        this.mRect = new RectF();
        this.initialRect = new RectF();
        this.fitRect = new RectF();
        this.cropRect = new RectF();
        this.center = new PointF();

        this.mRect.set(rect);
        this.initialRect.set(baseRect);
        this.fitRect.set(fitRect);
        this.mScale = scale;
        this.scaleType = scaleType;
        this.rotation = rotationDegree;
        this.cropRect.set(cropRect);
        this.center.set(center);
    }
}
