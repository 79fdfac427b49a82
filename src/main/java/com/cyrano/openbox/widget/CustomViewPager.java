/*
 * View pager that keeps mostly horizontal drags away from its parent and sizes its own height to
 * its tallest page. Each touch-down records a start point, and later move events measure their
 * travel from it.
 */
package com.cyrano.openbox.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {

    public float downX;

    public float downY;

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float spanX = Math.abs(moveX - downX);
                float spanY = Math.abs(moveY - downY);
                // A drag counts as horizontal when the vertical travel is under half the
                // horizontal travel. From (100,100) to (140,115) gives 15 < 20, so the parent is
                // barred from intercepting. To (120,130) gives 30 >= 10, so the parent may take
                // the gesture.
                if (spanY < spanX * 0.5f) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //将事件传递给父容器
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each page is measured with an unspecified height so it reports its natural height.
            // Pages of 300 and 450 px give an exact height of 450, and with no pages the height is
            // 0.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }
        int resultHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, resultHeight);
    }

}
