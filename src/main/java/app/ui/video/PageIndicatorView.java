/*
 * Draws a row of diamond-shaped page markers: every slot as a red outline, then the selected slot
 * filled with a second color on top. The start margin, item size and spacing setters only store
 * their values, so set them before setCount or setSelectIndex, which store and redraw. Nothing is
 * drawn while the item size is zero or negative.
 */
package app.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.net.util.DrawableUtils;

/**
 * <pre>
 * desc：页面的指示器
 * </pre>
 */
public class PageIndicatorView extends View {

    public int itemSize;
    public int itemMargin;
    public int mItemCount;
    public int selectIndex;
    public Paint itemPaint;
    public Paint selectPaint;
    public int startMargin;

    public PageIndicatorView(Context context) {
        super(context);
        init();
    }


    public final void init() {
        itemPaint = new Paint();
        itemPaint.setStyle(Paint.Style.STROKE);
        itemPaint.setColor(Color.RED);
        itemPaint.setAntiAlias(true);
        itemPaint.setStrokeWidth(DrawableUtils.dipToPixels(1));
        selectPaint = new Paint();
        selectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectPaint.setColor(0xffe7c66b);
        selectPaint.setAntiAlias(true);
        selectPaint.setStrokeWidth(DrawableUtils.dipToPixels(1));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero size means the indicator has not been configured yet, so even the outlines are
        // skipped.
        if (itemSize > 0) {
            for (int i = 0; i < mItemCount; i++) {
                canvas.save();
                // Slot i starts at startMargin + i * (itemSize + itemMargin); with start 10, size
                // 8 and margin 4, slot 2 starts at x = 34.
                canvas.translate(startMargin + i * (itemSize + itemMargin), 0);
                // The canvas moves half a size right and down, then rotates 45 degrees there, so
                // the square drawn from that point appears as a diamond.
                canvas.translate(itemSize / 2, itemSize / 2);
                canvas.rotate(45);
                canvas.drawRoundRect(new RectF(0, 0, itemSize, itemSize), DrawableUtils.dipToPixels(1), DrawableUtils.dipToPixels(1), itemPaint);
                canvas.restore();
            }
            // The selected marker is drawn after the loop so it covers the outline in its slot;
            // selectIndex is used as given, with no check against the count.
            canvas.save();
            canvas.translate(startMargin + selectIndex * (itemSize + itemMargin), 0);
            canvas.translate(itemSize / 2, itemSize / 2);
            canvas.rotate(45);
            canvas.drawRoundRect(new RectF(0, 0, itemSize, itemSize), DrawableUtils.dipToPixels(1), DrawableUtils.dipToPixels(1), selectPaint);
            canvas.restore();
        }
    }

    /**
     * These three setters do not invalidate, so a later setCount or setSelectIndex call is what
     * makes new geometry visible.
     */
    public void setInitMargin(int startMargin) {
        this.startMargin = startMargin;
    }

    public void setSize(int size) {
        this.itemSize = size;
    }

    public void setMargin(int margin) {
        this.itemMargin = margin;
    }

    public void setCount(int count) {
        this.mItemCount = count;
        invalidate();
    }

    public void setSelectIndex(int index) {
        this.selectIndex = index;
        invalidate();
    }
}
