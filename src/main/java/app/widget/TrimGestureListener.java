/*
 * Routes gestures on a VideoTrimFrameLayout. Down and fling go to the layout. Scroll adds both
 * distances to the layout's DI and eK fields under the layout's lock, passes them to b on the
 * value of VideoTrimFrameLayout.a when that value is not null, and requests layout. A single tap
 * up calls Tc on that same value.
 */
package app.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.aliyun.svideo.base.widget.VideoTrimFrameLayout;

/**
 * Description：修剪手势监听者
 */
public class TrimGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final VideoTrimFrameLayout layout;

    public TrimGestureListener(VideoTrimFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return layout.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return layout.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * 移动触摸事件记录
     *
     * @param e1        移动事件1
     * @param e2        移动事件2
     * @param distanceX 距离X
     * @param distanceY 距离Y
     * @return 布尔值
     */


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (layout) {
            // The distances are truncated to int before they are added, so any fractional movement
            // in each callback is dropped.
            layout.DI += (int) distanceX;
            layout.eK += (int) distanceY;
        }
        if (VideoTrimFrameLayout.a(layout) != null) {
            VideoTrimFrameLayout.a(layout).b(distanceX, distanceY);
        }
        layout.requestLayout();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (VideoTrimFrameLayout.a(layout) != null) {
            // GestureDetector calls onSingleTapUp on every tap up, including the first tap of a
            // double tap, so Tc runs before any single tap is confirmed.
            VideoTrimFrameLayout.a(layout).Tc();
        }

        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
