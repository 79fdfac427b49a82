/*
 * Draws text as an Android Drawable from a StaticLayout that subclasses build in createLayout. The
 * layout is built lazily in draw and cached in mLayout. Setting text, size, typeface or background
 * bitmap clears that cache, as does a bounds change, so the next draw rebuilds it. Each draw
 * paints the background and scales the mWidth by mHeight content space onto the bounds. It then
 * places the layout centred or at the offset, and paints an optional stroke pass under an optional
 * fill pass.
 */
package app.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public abstract class BaseTextDrawable extends Drawable {

    /**
     * Shared by every layout built here; buildLayout leaves its text size at the last size laid
     * out.
     */
    public final TextPaint mTextPaint;

    public CharSequence mText;

    public int mBackgroundColor;

    public int mWidth;

    public int mHeight;

    public int mFillColor;

    public int strokeColor;

    public Bitmap backgroundBitmap;

    public int mMaxLines;
    public int layoutWidth;
    public int maxHeight;
    public StaticLayout mLayout;
    public Layout.Alignment alignment;
    public float spacingAdd;
    public float spacingMult;
    public boolean includePad;
    /**
     * Zero lets AutoSizeTextDrawable search for a size; a positive value is used directly.
     */
    public int fixedTextSize;
    public int offsetX;
    public int offsetY;
    public float mStrokeWidth;

    public BaseTextDrawable() {

        alignment = Layout.Alignment.ALIGN_CENTER;
        spacingAdd = 0F;
        spacingMult = 1F;
        includePad = true;
        fixedTextSize = 0;

        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mBackgroundColor = 0x00000000;
        this.backgroundBitmap = null;

        offsetX = 0;
        offsetY = 0;

        mMaxLines = 0;
    }

    public static float computeStrokeWidth(float textSize) {
        // Grows one unit per 15 of size above 42, with a floor of 2: size 102 gives 4, size 60
        // gives 2.
        float strokeWidth = (textSize - 42f) / 15;
        strokeWidth = Math.max(2f, strokeWidth);
        return strokeWidth;
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setLayoutBounds(int width, int height) {
        this.layoutWidth = width;
        this.maxHeight = height;
    }

    public void setFixedTextSize(int textSize) {
        this.fixedTextSize = textSize;
    }


    public abstract StaticLayout createLayout();

    @Override
    public void draw(Canvas canvas) {

        if (mLayout == null) {
            mLayout = createLayout();

            // Keeps only the first mMaxLines lines by cutting mText at the start of the next line
            // and laying out again. With mMaxLines 2 and four lines, the text ends before line
            // three, and mText stays shortened.
            if (mMaxLines > 0 && mMaxLines < mLayout.getLineCount()) {
                int end = mLayout.getLineStart(mMaxLines);
                mText = mText.subSequence(0, end);
                mLayout = createLayout();
            }

            // Runs after createLayout so the stroke width follows the text size the layout ended
            // on.
            updatePaintStroke();
        }
        canvas.save();


        Rect bound = getBounds();
        int cw = mWidth;
        int ch = mHeight;
        // Fills the whole canvas clip, not just the bounds.
        canvas.drawColor(mBackgroundColor);
        // Stretches the whole bitmap into the rectangle from 0,0 to mWidth,mHeight, before the
        // bounds transform is applied.
        if (backgroundBitmap != null) {
            int bw = backgroundBitmap.getWidth();
            int bh = backgroundBitmap.getHeight();
            Rect dst = new Rect();
            dst.left = 0;
            dst.top = 0;
            dst.right = bw;
            dst.bottom = bh;

            Rect src = new Rect();
            src.left = 0;
            src.right = cw;
            src.top = 0;
            src.bottom = ch;
            canvas.drawBitmap(this.backgroundBitmap, dst, src, null);
        }

        canvas.translate(bound.left, bound.top);
        // Needs nonzero mWidth and mHeight from setSize, since they divide the bounds size: bounds
        // 200 wide with mWidth 400 scale by 0.5.
        final float scaleX = (float)bound.width() / cw;
        final float scaleY = (float)bound.height() / ch;
        canvas.scale(scaleX, scaleY);

        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            // Centres the layout in the area right of and below the offset: cw 400, offsetX 20 and
            // layout width 300 give x 60.
            int x = (cw - offsetX - mLayout.getWidth()) / 2 + offsetX;
            int y = (ch - offsetY - mLayout.getHeight()) / 2 + offsetY;
            canvas.translate(x, y);
        } else {
            final int tx = offsetX;
            final int ty = offsetY;
            canvas.translate(tx, ty);
        }
        TextPaint paint = mLayout.getPaint();

        // A colour of 0 skips its pass. The stroke pass goes first so the fill pass covers the
        // glyph interior and leaves the outline around it.
        if(strokeColor != 0) {
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            mLayout.draw(canvas);
        }

        if(mFillColor != 0) {
            paint.setColor(mFillColor);
            paint.setStyle(Paint.Style.FILL);
            mLayout.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    public void setAlignment(Layout.Alignment alignment) {
        if(alignment != null) {
            this.alignment = alignment;
        }
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        invalidateLayout();
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidateSelf();
    }

    public void setFakeBoldText(boolean fakeBoldText) {
        mTextPaint.setFakeBoldText(fakeBoldText);
    }

    public void setFillColor(int color) {
        mFillColor = color;
        invalidateSelf();
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mLayout = null;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;

        invalidateLayout();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidateSelf();
    }

    public void setStrokeJoin(Paint.Join join) {
        mTextPaint.setStrokeJoin(join);
    }

    public void setText(CharSequence text) {
        mText = text;

        invalidateLayout();
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        invalidateLayout();
    }

    public final void updatePaintStroke() {
        final float textSize = mTextPaint.getTextSize();
        mStrokeWidth = BaseTextDrawable.computeStrokeWidth(textSize);
        // On KitKat only, sizes above 256 use a fifth of the computed width: size 300 gives 17.2,
        // reduced to 3.44.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            final float cmp_size = 256f;
            if (textSize <= cmp_size) {
                mTextPaint.setStrokeWidth(mStrokeWidth);
            } else {
                mTextPaint.setStrokeWidth(mStrokeWidth / 5.0f);
            }
        } else {
            mTextPaint.setStrokeWidth(mStrokeWidth);
        }
        invalidateSelf();
    }

    public final void invalidateLayout() {
        // Dropping the cached layout makes the next draw rebuild it and reapply line limiting and
        // stroke width.
        mLayout = null;

        invalidateSelf();
    }

    public StaticLayout buildLayout(float textSize) {
        // Sets the shared paint's size as a side effect. mText must be non-null, and the wrap
        // width is layoutWidth, not the bounds.
        mTextPaint.setTextSize(textSize);
        return new StaticLayout(mText, mTextPaint, layoutWidth, alignment, spacingMult, spacingAdd, includePad);
    }
}
