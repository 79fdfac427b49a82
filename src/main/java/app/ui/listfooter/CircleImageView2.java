/*
 * ImageView that paints its drawable as a circle (type 0) or a rounded rectangle (type 1) through
 * a BitmapShader rather than drawing the drawable directly. onMeasure and onSizeChanged compute
 * the geometry: a square side and radius for circles, and roundRect plus an optional borderRect
 * for rounded rectangles. Each onDraw rebuilds the shader with updateShader, scaling the bitmap to
 * that geometry, then fills the shape and, when enabled, strokes a border. type and borderRadius
 * survive instance-state save and restore in a Bundle.
 */
package app.ui.listfooter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.net.util.DrawableUtils;

public class CircleImageView2 extends ImageView {

    public BitmapShader mBitmapShader;
    public Matrix mMatrix = new Matrix();
    public Paint bitmapPaint = new Paint();
    public Paint borderPaint;
    /**
     * Set in onMeasure for circle type only: mWidth is the larger measured side, and mRadius is
     * half of it.
     */
    public int mWidth;
    public int mRadius;

    public RectF roundRect;
    public RectF borderRect;

    /**
     * 0 draws a circle and 1 a rounded rectangle; setType maps any other value to 0.
     */
    public int type;
    public int borderRadius;
    public boolean enableDrawBorder = false;


    public CircleImageView2(Context context) {
        this(context, null);
    }

    public CircleImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public CircleImageView2(Context context, AttributeSet attrs, boolean enableDrawBorder) {
        super(context, attrs);

        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        borderPaint.setStyle(Paint.Style.STROKE);
        // Starting stroke of 2 px; the circle branch of onDraw replaces it with 1 dp.
        borderPaint.setStrokeWidth(2);

        this.enableDrawBorder = enableDrawBorder;
    }

    public final void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        mBitmapShader  = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        // Circle: the shorter bitmap side is scaled to the view side. For example, a 200x100
        // bitmap in a 150 px view gives 150/100 = 1.5, and the longer side's excess is cut off.
        if (type == 0) {
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = mWidth * 1.0f / bSize;
        } else if (type == 1) {
           // Rounded: the larger ratio makes the bitmap cover the whole view. For example, a
           // 100x200 bitmap in a 300x300 view gives max(3, 1.5) = 3. An exact size match keeps a
           // scale of 1.
           if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                   float scaleW = getWidth() * 1.0f / bitmap.getWidth();
                   float scaleH = getHeight() * 1.0f / bitmap.getHeight();
                   scale = Math.max(scaleW, scaleH);

            }
        }

        // Only scale is set and no translation, so the bitmap stays anchored at the top-left
        // corner.
        mMatrix.setScale(scale, scale);
        mBitmapShader.setLocalMatrix(mMatrix);
        bitmapPaint.setShader(mBitmapShader);
    }

    /**
     * A BitmapDrawable yields its own bitmap. Any other drawable is rendered into a new ARGB_8888
     * bitmap at its intrinsic size, using 56 dp for any side without one (a ColorDrawable, for
     * example, reports -1).
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        if (w <= 0) {
            w = DrawableUtils.dipToPixelsInt(56);
        }

        if (h <= 0) {
            h = DrawableUtils.dipToPixelsInt(56);
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        updateShader();

        if (type == 1) {
            canvas.drawRoundRect(roundRect, borderRadius, borderRadius, bitmapPaint);

            if (enableDrawBorder && null != borderRect) {
                // Border corners are 10% larger than the image's; a radius of 20 gives 22.
                canvas.drawRoundRect(borderRect, borderRadius * 1.1f, borderRadius * 1.1f, borderPaint);
            }
        } else {
            // Circle centred at (mRadius, mRadius), inset by 2 dp. For example, a 100 px view at
            // density 2 gives a radius of 50 - 4 = 46.
            canvas.drawCircle(mRadius, mRadius, mRadius - DrawableUtils.dipToPixelsInt(2), bitmapPaint);
            if (enableDrawBorder) {
                borderPaint.setStrokeWidth(DrawableUtils.dipToPixelsInt(1));
                canvas.drawCircle(mRadius, mRadius, mRadius - DrawableUtils.dipToPixelsInt(2), borderPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (type == 0) {
            // Forces a square of the larger measured side, so 80x60 becomes 80x80 even if that
            // exceeds the parent's limits.
            mWidth = Math.max(getMeasuredWidth(), getMeasuredHeight());
            mRadius = mWidth / 2;

            setMeasuredDimension(mWidth, mWidth);
        }

        if (type == 1) {
            if (enableDrawBorder) {
                // With a border, the image is inset 2 px and the border path 1 px, so the stroke
                // runs between the image edge and the view edge.
                roundRect = new RectF(2, 2, getMeasuredWidth() - 2, getMeasuredHeight() - 2);
                borderRect = new RectF(1, 1, getMeasuredWidth() - 1, getMeasuredHeight() - 1);
            } else {
                roundRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle made by onSaveInstanceState carries the type and radius keys; any other
        // state goes straight to ImageView.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("state_instance"));
            type = bundle.getInt("state_type");
            borderRadius = bundle.getInt("state_border_radius");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("state_instance", super.onSaveInstanceState());
        bundle.putInt("state_type", type);
        bundle.putInt("state_border_radius", borderRadius);
        return bundle;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rebuilds the same rectangles as onMeasure for the final size, which later draws then
        // use.
        if (type == 1) {
            if (enableDrawBorder) {
                roundRect = new RectF(2, 2, w - 2, h - 2);
                borderRect = new RectF(1, 1, w - 1, h - 1);
            } else {
                roundRect = new RectF(0, 0, w, h);
            }
        }
    }

    /**
     * No invalidate is requested, so the change appears on the next draw.
     */
    public void setEnableDrawBorder(boolean enable) {
        this.enableDrawBorder = enable;
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
    }

    /**
     * Redraws only on an actual change; the value is in pixels and is used for both corner axes.
     */
    public void setBorderRadius(int borderRadius) {
        if (this.borderRadius != borderRadius) {
            this.borderRadius = borderRadius;
            invalidate();
        }
    }

    /**
     * Uses requestLayout rather than invalidate, because the type decides the measured size and
     * the rectangles built in onMeasure.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // unknown types fall back to a circle
            if (this.type != TYPE_ROUND && this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }

            requestLayout();
        }
    }

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;
}
