/*
 * Draws one bar of the waveform. A faint vertical track, centred vertically, has a length equal to
 * the fraction progress of the view height. Bars at positions from clearStart through fadeStart,
 * when not active, get a red bar drawn over the track. The bar at fadeStart is drawn in an
 * offscreen layer and erased from fadeEnd to the right edge. The adapter sets position, height and
 * active through setState, and events reach test to move the range bounds.
 */
package app.music.cut.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import app.event.EventKeys;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemPredicate;

import com.uc.aloha.R;

public class WaveBarView extends View implements ItemPredicate {

    public int mPosition;
    public float progress;
    public boolean active;

    public Paint trackPaint;
    public Paint clearPaint;
    public Paint barPaint;
    public PorterDuffXfermode clearMode;
    public int clearStart;
    public int clearWidth;

    public int fadeStart;
    public int fadeEnd;

    public WaveBarView(Context context) {
        super(context);
    }

    /**
     * Half the measured width, used as the stroke width of both the track and the red bar.
     */
    private int getProgressWidth() {
        return getMeasuredWidth() / 2;
    }

    @Override
    public boolean test(int key, EventBundle params, EventBundle store) {
        switch (key) {
            case 30:
                clearStart = (Integer) params.get(EventKeys.KEY_POSITION);
                clearWidth = (Integer) params.get(EventKeys.KEY_OFFSET);
                invalidate();
                break;
            case 29:
                fadeStart = (Integer) params.get(EventKeys.KEY_POSITION);
                fadeEnd = (Integer) params.get(EventKeys.KEY_OFFSET);
                invalidate();
                break;
            default:
                // Any key other than 29 and 30 sets active from KEY_FIRST without scheduling a
                // redraw.
                active = (Boolean) params.get(EventKeys.KEY_FIRST);
                break;
        }
        return false;
    }

    public void setState(int pos, float height, boolean active) {
        boolean changed = mPosition != pos
                || this.active != active
                || progress != height;
        mPosition = pos;
        this.active = active;
        progress = height;
        // A redraw is scheduled only when one of the three values differs.
        if (changed) postInvalidate();
    }

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaints();
        canvas.save();
        final float centerX = getMeasuredWidth() / 2;
        // Centres the bar: a height of 200 and progress 0.5 give offsetY 50, so the line runs from
        // y 50 to 150.
        final float offsetY = (getMeasuredHeight() -
                getMeasuredHeight() * progress) / 2;
        canvas.translate(centerX, offsetY);
        canvas.drawLine(0, 0, 0, getMeasuredHeight() * progress, trackPaint);
        canvas.restore();

        // Active bars and bars outside clearStart..fadeStart show only the track.
        if (active) return;
        if (mPosition < clearStart || mPosition > fadeStart) return;

        if (mPosition == fadeStart) {
            // the last bar is only partly filled: the part right of fadeEnd is cleared
            int saveCount = canvas.saveLayer(0, 0,
                    getMeasuredWidth(), getMeasuredHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            // Drawn inside the layer opened above, so the CLEAR stroke below erases only this red
            // bar and not the track.
            canvas.translate(centerX, offsetY);
            canvas.drawLine(0, 0, 0,
                    progress * getMeasuredHeight(), barPaint);
            float mask = getMeasuredWidth() - fadeEnd;
            // Moves the origin to x = fadeEnd + mask/2, y = 0. With width 20 and fadeEnd 8, mask
            // is 12 and the stroke centred at 14 clears x 8 to 20.
            canvas.translate(-centerX + fadeEnd + mask / 2, -offsetY);
            clearPaint.setStrokeWidth(mask);
            clearPaint.setXfermode(clearMode);
            canvas.drawLine(0, 0, 0, getMeasuredHeight(), clearPaint);
            // Resetting the mode leaves clearPaint ready for the next draw.
            clearPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        } else {
            canvas.save();
            canvas.translate(centerX, offsetY);
            canvas.drawLine(0, 0, 0,
                    getMeasuredHeight() * progress, barPaint);
            canvas.restore();
        }
    }

    /**
     * Paints are built lazily on the first draw because stroke widths depend on the measured
     * width. They are never rebuilt, so a later resize keeps the old stroke width.
     */
    public final void initPaints() {
        if (trackPaint == null) {
            trackPaint = new Paint();
            trackPaint.setColor(Color.BLACK);
            trackPaint.setAlpha(25);
            trackPaint.setAntiAlias(true);
            trackPaint.setStrokeCap(Paint.Cap.ROUND);
            trackPaint.setStrokeWidth(getProgressWidth());
        }
        if (barPaint == null) {
            barPaint = new Paint();
            barPaint.setColor(DrawableUtils.getColor(R.color.default_red));
            barPaint.setAntiAlias(true);
            barPaint.setStrokeCap(Paint.Cap.ROUND);
            barPaint.setStrokeWidth(getProgressWidth());
        }
        if (clearPaint == null) {
            clearPaint = new Paint();
            clearPaint.setColor(DrawableUtils.getColor(R.color.default_red));
        }
        if (clearMode == null) {
            clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }
    }
}
