/*
 * A FrameLayout that can stroke a rounded border over its children with a gradient-shaded paint.
 * onMeasure rebuilds the border rectangle from the measured size. setBorderSelected only stores a
 * flag that is read at draw time; it does not request a redraw, so the change shows on the next
 * draw. dispatchDraw creates the gradient on the first draw and paints the border after the
 * children, so the border sits on top of them.
 */
package app.ui.listfooter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import app.util5.GradientUtils;
import app.net.util.DrawableUtils;

import com.uc.aloha.R;

public class GradientBorderLayout extends FrameLayout {
    public Paint strokePaint;
    public float halfStroke;
    public LinearGradient gradient;
    public RectF borderRect;
    public float strokeWidth;
    public boolean selected;

    public GradientBorderLayout(@NonNull Context context) {
        super(context);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeWidth = DrawableUtils.dipToPixels(2f);
        // A stroke is centred on its path, so insetting the rect by half the width keeps it inside
        // the view: a 2dp stroke at density 3 is 6px, which gives a 3px inset.
        halfStroke = strokeWidth / 2;

        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setBorderSelected(boolean isSelect) {
        selected = isSelect;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (gradient == null) {
            // Built once from the height at the first draw; it is not rebuilt if the view's height
            // changes later.
            gradient = GradientUtils.createRedGradient(0, getMeasuredHeight());
            strokePaint.setShader(gradient);
        }
        if (selected) {
            canvas.drawRoundRect(borderRect, DrawableUtils.getDimensionFloat(R.dimen.filter_item_bg_border_radius), DrawableUtils.getDimensionFloat(R.dimen.filter_item_bg_border_radius), strokePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rect is inset by half the stroke on every side, plus another 0.5px on the right and
        // bottom: 100x40 with a 6px stroke gives (3, 3, 96.5, 36.5).
        borderRect = new RectF(halfStroke, halfStroke, getMeasuredWidth() - halfStroke - 0.5f, getMeasuredHeight() - halfStroke - 0.5f);
    }
}
