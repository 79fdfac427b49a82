/*
 * Swaps a row's static like icon for its like animation view while an animator runs. The icon
 * comes back when the animation ends or is cancelled.
 */
package app.feed.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Handles like animator listener
 */
public class SwapAnimatorListener implements Animator.AnimatorListener {
    private final FeedAdapter.FeedViewHolder holder;
    private final FeedAdapter adapter;

    public SwapAnimatorListener(FeedAdapter.FeedViewHolder holder, FeedAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        FeedAdapter.getLikeAnimation(holder).setVisibility(View.GONE);
        // Cancel restores the same state as end, so stopping early never leaves the icon hidden.
        FeedAdapter.getLikeIcon(holder).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FeedAdapter.getLikeAnimation(holder).setVisibility(View.GONE);
        FeedAdapter.getLikeIcon(holder).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        FeedAdapter.getLikeAnimation(holder).setVisibility(View.VISIBLE);
        // INVISIBLE, rather than GONE, keeps the icon's space in the layout, so the row does not
        // reflow while the icon is hidden.
        FeedAdapter.getLikeIcon(holder).setVisibility(View.INVISIBLE);
    }
}
