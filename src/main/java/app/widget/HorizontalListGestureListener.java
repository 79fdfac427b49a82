/*
 * Turns gestures on a HorizontalListView into list actions. Down and fling are forwarded to the
 * list. Scroll adds the horizontal distance to the list's DI field under the list's lock and then
 * requests layout. Long press and confirmed single tap hit-test the visible children in screen
 * coordinates and fire the item listeners. An item's position is the value from
 * HorizontalListView.d plus one plus the child's index.
 */
package app.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.aliyun.svideo.base.widget.HorizontalListView;

public class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final HorizontalListView listView;

    public HorizontalListGestureListener(HorizontalListView listView) {
        this.listView = listView;
    }

    /**
     * Builds the child's rectangle in screen coordinates from getLocationOnScreen and the child's
     * size, then tests the event's raw screen position against it. Because both sides use screen
     * coordinates, the test holds wherever the list sits in the window.
     */
    public final boolean isViewTouched(MotionEvent e, View view) {
        Rect viewRect = new Rect();
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int left = viewLocation[0];
        int right = left + view.getWidth();
        int top = viewLocation[1];
        int bottom = top + view.getHeight();
        viewRect.set(left, top, right, bottom);
        return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (HorizontalListView.b(listView) != null) {
            HorizontalListView.b(listView).X(true);
        }
        return listView.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listView.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            boolean ltouched = isViewTouched(e, child);
            // Only the first child that contains the press is reported, and the loop stops there
            // even when no listener is set.
            if (ltouched) {
                if (HorizontalListView.f(listView) != null) {
                    AdapterView.OnItemLongClickListener listener = HorizontalListView.f(listView);
                    listener.onItemLongClick(listView, child, HorizontalListView.d(listView) + 1 + i, listView.Of.getItemId(HorizontalListView.d(listView) + 1 + i));
                }
                break;
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (listView) {
            // distanceX is the finger's movement since the last scroll callback and is positive
            // when dragging left; the cast truncates toward zero, so any fraction is dropped.
            listView.DI += (int) distanceX;
        }
        listView.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (isViewTouched(e, child)) {
                // The click listener and the selection listener get the same view, position and
                // id, and only the first child that was hit counts.
                if (HorizontalListView.c(listView) != null) {
                    AdapterView.OnItemClickListener listener = HorizontalListView.c(listView);
                    listener.onItemClick(listView, child, HorizontalListView.d(listView) + 1 + i, listView.Of.getItemId(HorizontalListView.d(listView) + 1 + i));
                }
                if (HorizontalListView.e(listView) != null) {
                    AdapterView.OnItemSelectedListener listener = HorizontalListView.e(listView);
                    listener.onItemSelected(listView, child, HorizontalListView.d(listView) + 1 + i, listView.Of.getItemId(HorizontalListView.d(listView) + 1 + i));
                }
                break;
            }
        }
        // Always reports the tap as consumed, even when it hit no child.
        return true;
    }
}
