/*
 * Horizontal scroll view that forwards every scroll-position change to one optional listener,
 * passing itself with the new and old offsets.
 */
package com.cyrano.openbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollPositionChanged(CustomHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public ScrollViewListener scrollListener = null;
    public CustomHorizontalScrollView(Context context) {
        super(context);
    }
    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int dx, int dy, int oldx, int oldy) {
        super.onScrollChanged(dx, dy, oldx, oldy);
        // Without a listener the scroll still happens and only the callback is skipped.
        if (scrollListener != null) {
            scrollListener.onScrollPositionChanged(this, dx, dy, oldx, oldy);
        }
    }

    /**
     * Setting a listener replaces any earlier one, and null turns forwarding off.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        scrollListener = scrollViewListener;
    }

}
