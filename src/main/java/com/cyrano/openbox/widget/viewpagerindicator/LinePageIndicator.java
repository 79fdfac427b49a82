/*
 * Draws one short horizontal line for each page of a bound ViewPager, centred in the view, with
 * the current page in opaque white and the other pages translucent. The view follows the pager by
 * registering as its page change listener and keeps the selected index in currentPage. That index
 * is saved and restored with the view state. Nothing is drawn until a pager is bound whose adapter
 * has at least one page.
 */
package com.cyrano.openbox.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.pager.indicator.PageChangeListener;
import app.pager.indicator.SavedStateCreator;

/**
 * 图片轮播的页码指示器：每页一段横线，当前页高亮，居中绘制。
 */
public class LinePageIndicator extends View implements PageChangeListener {
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Line length is 12dp and the gap 4dp, both converted with the screen density at construction.
     */
    private final float lineWidth;
    private final float gapWidth;
    private ViewPager viewPager;
    private int currentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        // drawLine uses the paint's stroke width as the line thickness, 2dp here.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setStrokeWidth(strokeWidth);
        // White with alpha 0x66 out of 0xFF, so pages that are not selected show through.
        unselectedPaint.setColor(0x66FFFFFF);
        unselectedPaint.setStrokeWidth(strokeWidth);
    }

    public void setViewPager(ViewPager pager) {
        // Binding the same pager again returns here, so this view is not added as a listener
        // twice.
        if (viewPager == pager) {
            return;
        }
        // Detaches from the previous pager so its page changes no longer drive this view.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // pager must not be null, since it is used at once.
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        // currentPage is set here directly, in addition to the pager's own onPageSelected
        // callback.
        currentPage = item;
        invalidate();
    }

    private int getCount() {
        // Zero when there is no pager or no adapter, which makes onDraw return without drawing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Clamps the index after the adapter shrinks; for example, currentPage 4 with 3 pages
        // becomes 2.
        if (currentPage >= count) {
            currentPage = count - 1;
        }
        // Row width; for example, 3 pages at density 2 give 3 * 24 + 2 * 8 = 88 pixels.
        float total = count * lineWidth + (count - 1) * gapWidth;
        // Centres the row in the space between the paddings; for example, a width of 200 with no
        // padding gives (200 - 88) / 2 = 56.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float start = left + i * (lineWidth + gapWidth);
            canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? selectedPaint : unselectedPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPage = currentPage;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState above.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    public static class SavedState extends BaseSavedState {
        public int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the order writeToParcel writes: the super state first, then currentPage.
         */
        public SavedState(Parcel in, ClassLoader loader) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        /**
         * Parcelable needs a static CREATOR to rebuild this state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    }
}
