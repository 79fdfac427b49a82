/*
 * Stand-in for the Fragmentation swipe-back library's SwipeBackLayout (not served): wraps a page's view;
 * dragging it from the left edge past a third of the width (or flinging it) closes the page, showing
 * the page under it while dragging.
 */
package com.cyrano.fragmentation.swipeback;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyrano.fragmentation.ISupportFragment;

import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private View content;
    private Fragment fragment;
    private FragmentActivity activity;
    private View previousView;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only the left edge is tracked, while the library can also be set to track the right edge
        // or all edges.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** Wraps the page's view; the fragment is closed by a full swipe. */
    public void attachToFragment(ISupportFragment supportFragment, View view) {
        fragment = (Fragment) supportFragment;
        content = view;
        addView(view);
    }

    /** Wraps the activity's content; the activity is finished by a full swipe. */
    public void attachToActivity(FragmentActivity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        content = decorChild;
        addView(decorChild);
        decor.addView(this);
    }

    public void onFragmentHidden() {
        hidePreviousView();
    }

    public void onFragmentDestroyView() {
        hidePreviousView();
        fragment = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return content != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (content == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    /** The view of the page under this one (hidden by the start), shown while dragging. */
    private void showPreviousView() {
        if (previousView != null || fragment == null || fragment.getFragmentManager() == null) {
            return;
        }
        List<Fragment> pages = fragment.getFragmentManager().getFragments();
        int index = pages.indexOf(fragment);
        for (int i = index - 1; i >= 0; i--) {
            Fragment below = pages.get(i);
            if (below != null && below.getView() != null && below.getId() == fragment.getId()) {
                previousView = below.getView();
                previousView.setVisibility(VISIBLE);
                return;
            }
        }
    }

    private void hidePreviousView() {
        if (previousView != null && fragment != null && fragment.isAdded() && !fragment.isHidden()) {
            previousView.setVisibility(GONE);
        }
        previousView = null;
    }

    private void close() {
        if (fragment != null) {
            FragmentManager fm = fragment.getFragmentManager();
            previousView = null;
            if (fm != null) {
                fm.popBackStack();
            }
        } else if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Nothing is drawn while dragging and no progress is reported, unlike the library's layout,
     * which draws an edge shadow and a dimming scrim over the page below and tells its swipe
     * listeners how far the drag has gone.
     */
    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(0, left));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return 1;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            showPreviousView();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            boolean close = xvel > 0 || releasedChild.getLeft() > width / 3;
            dragHelper.settleCapturedViewAt(close ? width : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE || content == null) {
                return;
            }
            if (content.getLeft() >= content.getWidth() && content.getWidth() > 0) {
                close();
            } else {
                hidePreviousView();
            }
        }
    }
}
