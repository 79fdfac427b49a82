/*
 * Draws a fixed-size round selection badge. setChecked and setCheckedNum store state and call
 * invalidate, and onDraw reads both: unchecked draws only a white ring, checked draws a filled
 * circle with the number centred on it. setEnabled only changes the alpha, so the drawing itself
 * does not depend on enabled state.
 */
package app.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import android.view.View;

import app.net.util.DrawableUtils;

/**
 * Selection badge of a media grid item: a hollow ring when unchecked, a filled circle with the
 * selection order number when checked. Drawn at half alpha while disabled.
 */
public class CheckNumberView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private boolean checked;
    private int checkedNum;

    public CheckNumberView(Context context) {
        super(context);
        // Desired size in pixels, used by onMeasure unless the parent's spec says otherwise.
        size = DrawableUtils.dipToPixelsInt(22);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DrawableUtils.dipToPixelsInt(2));
        ringPaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.parseColor("#FF4A5C"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DrawableUtils.dipToPixelsInt(12));
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckedNum(int num) {
        this.checkedNum = num;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the spec size for EXACTLY, the smaller of size and spec for AT_MOST,
        // and size for UNSPECIFIED.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A stroke straddles its path, so insetting by a full stroke width leaves a half-stroke
        // margin. At 44px wide and 4px stroke: radius 18, ring outer edge 20.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (checked) {
            // Growing by half the stroke makes the fill reach the ring's outer edge (20 in the
            // example).
            canvas.drawCircle(cx, cy, radius + ringPaint.getStrokeWidth() / 2f, fillPaint);
            // Zero or negative counts show an empty filled circle.
            if (checkedNum > 0) {
                // ascent is negative and descent positive, so this centres the glyphs on cy;
                // ascent -11 and descent 3 give baseline cy + 4.
                float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(String.valueOf(checkedNum), cx, baseline, textPaint);
            }
        } else {
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
    }
}
