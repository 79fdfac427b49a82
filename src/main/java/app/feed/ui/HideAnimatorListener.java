/*
 * Sets a row's favorite animation view to VISIBLE when the animator starts and to GONE when it
 * ends or is cancelled. Between runs the view takes no layout space.
 */
package app.feed.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Handles favorite animator listener
 */
public class HideAnimatorListener implements Animator.AnimatorListener {
    private final FeedAdapter.FeedViewHolder holder;
    private final FeedAdapter adapter;

    public HideAnimatorListener(FeedAdapter.FeedViewHolder holder, FeedAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // The view is hidden on cancel as well as on end, so it cannot linger when the animation
        // is stopped early.
        FeedAdapter.getFavoriteAnimation(holder).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FeedAdapter.getFavoriteAnimation(holder).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        FeedAdapter.getFavoriteAnimation(holder).setVisibility(View.VISIBLE);
    }
}
