/*
 * Clips an ImageView's drawing to a rectangle whose four rounded corners are sized separately.
 * Corner sizes come from XML attributes, with a shared radius filling any corner left unset, or
 * from setRadius. onLayout caches the size, and onDraw builds the clip path before letting the
 * superclass draw the image. Only what is drawn in onDraw is clipped, so the background drawn
 * before it is not.
 */
package com.cyrano.openbox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.cyrano.openbox.R;

/**
 * 圆角ImageView, 不支持背景
 */
public class RoundCornerImageView extends AppCompatImageView {
    public int defaultRadius = 0;
    public int radius;
    public int topLeft;
    public int topRight;
    public int bottomLeft;
    public int bottomRight;
    public int width;
    public int height;

    public RoundCornerImageView(Context context) {
        super(context, null);
        readAttributes(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        // The indices are positions in the RoundCornerImageView styleable array; radius defaults
        // to its current value, which is 0 for a new instance.
        radius = ta.getDimensionPixelOffset(2, radius);
        topLeft = ta.getDimensionPixelOffset(1, defaultRadius);
        topRight = ta.getDimensionPixelOffset(4, defaultRadius);
        bottomLeft = ta.getDimensionPixelOffset(0, defaultRadius);
        bottomRight = ta.getDimensionPixelOffset(3, defaultRadius);
        // A corner equal to defaultRadius (0) takes radius, so an explicit 0 counts as unset; for
        // example, radius 12 with topLeft 0 gives a topLeft of 12.
        if (topLeft == defaultRadius)
            topLeft = radius;
        if (topRight == defaultRadius)
            topRight = radius;
        if (bottomLeft == defaultRadius)
            bottomLeft = radius;
        if (bottomRight == defaultRadius)
            bottomRight = radius;
        ta.recycle();
    }

    /**
     * Overwrites all four corners but not radius, and requests no redraw, so the new corners show
     * on the next draw.
     */
    public void setRadius(int radius) {
        topLeft = radius;
        topRight = radius;
        bottomLeft = radius;
        bottomRight = radius;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Clipping is skipped unless the view is strictly larger than its corners on each axis;
        // with 20 px corners, a 40 px wide view gives a widthSpec of 40 and is drawn unclipped.
        int widthSpec = Math.max(topLeft, bottomLeft) + Math.max(topRight, bottomRight);
        int heightSpec = Math.max(topLeft, topRight) + Math.max(bottomLeft, bottomRight);
        if (width > widthSpec && height > heightSpec) {
            Path path = new Path();
            path.moveTo(topLeft, 0);
            path.lineTo(width - topRight, 0);
            // Each corner is a quadratic curve whose control point is the view's corner, which
            // rounds that corner over the requested size.
            path.quadTo(width, 0, width, topRight);
            path.lineTo(width, height - bottomRight);
            path.quadTo(width, height, width - bottomRight, height);
            path.lineTo(bottomLeft, height);
            path.quadTo(0, height, 0, height - bottomLeft);
            path.lineTo(0, topLeft);
            path.quadTo(0, 0, topLeft, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
