/*
 * Places children left to right in rows that wrap when the next child would pass the available
 * width, with one spacing value between items and between rows. onMeasure and onLayout apply the
 * same wrapping rule to the same visible children, so the measured height matches the rows that
 * are later placed. GONE children are skipped in both passes. addTag appends a small rounded grey
 * text label as a new child.
 */
package com.cyrano.openbox.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 流式标签布局：子 view 从左到右排列，一行放不下时换行。addTag 添加一个圆角文字标签。
 */
public class TagFlowLayout extends ViewGroup {
    /**
     * Gap in pixels, 6dp, used both between neighbours on a row and between rows.
     */
    private final int spacing;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(6);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void addTag(String text) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tag.setTextColor(Color.parseColor("#666666"));
        tag.setPadding(dp(6), dp(2), dp(6), dp(2));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(2));
        background.setColor(Color.parseColor("#F2F2F2"));
        tag.setBackground(background);
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so every child stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The lineWidth > 0 test keeps a child wider than maxWidth on a row of its own instead
            // of wrapping before the first item. lineWidth already holds the gap after the
            // previous child, so that gap is counted. Example: maxWidth 100, spacing 6, widths 40
            // and 50 give 46 + 50 = 96 and stay on one row, leaving lineWidth 102; a following
            // child 10 wide gives 112 > 100 and wraps.
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w + spacing;
            lineHeight = Math.max(lineHeight, h);
            // Drops the trailing spacing added after the row's last child, so the widest row is
            // measured without it.
            usedWidth = Math.max(usedWidth, lineWidth - spacing);
        }
        height += lineHeight;
        // An exact width is kept as given; otherwise the width is the widest row plus horizontal
        // padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is in this view's own coordinates, because children are laid out
        // relative to this view.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as onMeasure: a row's first child never wraps, and later children
            // wrap when their right edge would pass maxRight.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
