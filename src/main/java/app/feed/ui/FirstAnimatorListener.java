/*
 * Sets a row's unlike animation view to VISIBLE when the animator starts and to GONE when it ends
 * or is cancelled. Between runs the view takes no layout space.
 */
package app.feed.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the unlike animation view while the animation runs
 */
public class FirstAnimatorListener implements Animator.AnimatorListener {
    private final FeedAdapter.FeedViewHolder holder;
    private final FeedAdapter adapter;

    public FirstAnimatorListener(FeedAdapter.FeedViewHolder holder, FeedAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // The view is hidden on cancel as well as on end, so it cannot linger when the animation
        // is stopped early.
        FeedAdapter.getUnlikeAnimation(holder).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FeedAdapter.getUnlikeAnimation(holder).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        FeedAdapter.getUnlikeAnimation(holder).setVisibility(View.VISIBLE);
    }
}
