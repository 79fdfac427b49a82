/*
 * Draws a bitmap clipped to a circle. The bitmap becomes a clamped BitmapShader on an anti-aliased
 * paint, and draw fills the largest circle centred in the bounds with that paint. setBitmap
 * installs or clears the shader, and setupShader and onBoundsChange both rescale it through the
 * shared matrix so the bitmap fits inside the current bounds and sits centred.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Description:圆形位图
 */
public class CircleBitmapDrawable extends Drawable {

    public final Paint paint;
    public final Matrix matrix;
    public Bitmap bitmap;

    public CircleBitmapDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    /**
     * Fits the whole bitmap inside the bounds using the smaller of the two axis scales, then
     * centres it. For example, a 200x100 bitmap in 100x100 bounds gives scale 0.5, dx = 50 - 50 =
     * 0 and dy = 50 - 25 = 25. Returns early when no shader has been set.
     */
    public final void updateShaderMatrix(Rect bounds) {
        BitmapShader shader = (BitmapShader) paint.getShader();
        if (shader == null) {
            return;
        }
        int boundWidth, boundHeight;
        boundWidth = bounds.width();
        boundHeight = bounds.height();
        float scale = Math.min((float) boundWidth / (float) bitmap.getWidth(),
                (float) boundHeight / (float) bitmap.getHeight());
        float dx = (float) boundWidth / 2.0f - (float) bitmap.getWidth() * scale / 2.0f;
        float dy = (float) boundHeight / 2.0f - (float) bitmap.getHeight() * scale / 2.0f;

        // The scale is set first and the translation is applied after it, so dx and dy are
        // measured in bound pixels, not bitmap pixels.
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);

        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Rect bounds = getBounds();
        float width = (float) bounds.width();
        float height = (float) bounds.height();
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        // The radius is half the shorter side, so the circle touches the nearer pair of edges and
        // stays centred on the other axis.
        float gap = Math.min(halfWidth, halfHeight);
        canvas.drawCircle(halfWidth, halfHeight, gap, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public int getIntrinsicWidth() {
        // A value of -1 tells the framework there is no intrinsic size while no bitmap is set.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {

        return bitmap == null ? -1 : bitmap.getHeight();
    }

    public final void setupShader(Bitmap bitmap) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        updateShaderMatrix(getBounds());
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        updateShaderMatrix(bounds);
    }

    public void setBitmap(Bitmap mBitmap) {
        this.bitmap = mBitmap;

        // A null bitmap removes the shader, so a later onBoundsChange returns early and draw
        // paints nothing.
        if (mBitmap == null) {
            paint.setShader(null);
        } else {
            setupShader(mBitmap);
        }
        invalidateSelf();
    }

}
