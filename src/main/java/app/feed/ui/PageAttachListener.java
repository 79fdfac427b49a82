/*
 * Turns RecyclerView child attach and detach events into callbacks on the custom layout manager's
 * page listener. The first attached page signals that setup is done. Each detached page reports
 * its adapter position along with the scroll direction.
 */
package app.feed.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrano.openbox.video.PageLayoutManager;

/**
 * Forwards child attach and detach callbacks to the page listener for page tracking
 */
public class PageAttachListener implements RecyclerView.OnChildAttachStateChangeListener {

    private final PageLayoutManager layoutManager;

    public PageAttachListener(PageLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onChildViewAttachedToWindow(View child) {
        // A child count of one means the view that just attached is the only child, which is the
        // case when the first page appears. Nothing is reported if no listener is set.
        if (PageLayoutManager.getPageListener(this.layoutManager) != null && this.layoutManager.getChildCount() == 1) {
            PageLayoutManager.getPageListener(this.layoutManager).onInitComplete();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View child) {
        // A direction of zero or more reports true, and a negative direction reports false. In
        // both cases the position passed is the position of the detached child, not of the page
        // now shown.
        if (PageLayoutManager.getDirection(this.layoutManager) >= 0) {
            if (PageLayoutManager.getPageListener(this.layoutManager) != null) {
                PageLayoutManager.getPageListener(this.layoutManager).onPageChanged(true, this.layoutManager.getPosition(child));
            }
        } else if (PageLayoutManager.getPageListener(this.layoutManager) != null) {
            PageLayoutManager.getPageListener(this.layoutManager).onPageChanged(false, this.layoutManager.getPosition(child));
        }
    }
}
