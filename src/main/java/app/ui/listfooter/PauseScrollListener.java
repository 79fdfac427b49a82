/*
 * Scroll listener that calls pause on the given ImageLoadAdapter while the list is dragged or
 * flung, and calls resume when scrolling goes idle. Two flags fixed at construction choose whether
 * dragging, flinging or both pause it. Every state change and scroll callback is then passed on to
 * an optional delegate listener, so this listener can wrap one the list already uses.
 */
package app.ui.listfooter;

import android.widget.AbsListView;

import app.image.ImageLoadAdapter;

public class PauseScrollListener implements AbsListView.OnScrollListener {
    /**
     * Must be non-null before any state change arrives, because onScrollStateChanged calls it
     * without a check.
     */
    public ImageLoadAdapter pausable;
    public final boolean pauseOnDrag;
    public final boolean pauseOnFling;
    public final AbsListView.OnScrollListener delegate;

    public PauseScrollListener(ImageLoadAdapter pausable, boolean pauseOnDrag, boolean pauseOnFling) {
        this(pausable, pauseOnDrag, pauseOnFling, null);
    }

    public PauseScrollListener(ImageLoadAdapter pausable, boolean pauseOnDrag, boolean pauseOnFling, AbsListView.OnScrollListener delegate) {
        this.pausable = pausable;
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnFling = pauseOnFling;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Idle always resumes, whatever the flags say, so a resume can arrive without an
                // earlier pause.
                pausable.resume();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnDrag) {
                    pausable.pause();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    pausable.pause();
                }
                break;
        }
        // The delegate runs after the pause or resume, so it sees the adapter already in its new
        // state.
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
