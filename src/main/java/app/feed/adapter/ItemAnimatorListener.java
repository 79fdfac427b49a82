/*
 * Swaps an image item's like button for its like animation while an Animator runs, and puts the
 * button back when the animation ends or is cancelled.
 */
package app.feed.adapter;

import app.core.feed.adapter.ScrollAdapter;

import android.animation.Animator;
import android.view.View;

public class ItemAnimatorListener implements Animator.AnimatorListener {
    private final ScrollAdapter.ImageViewHolder imageViewHolder;
    private final ScrollAdapter feedAdapter;

    public ItemAnimatorListener(ScrollAdapter.ImageViewHolder holder,ScrollAdapter feedAdapter) {
         this.imageViewHolder = holder;
         this.feedAdapter = feedAdapter;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        imageViewHolder.likeAnimation.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the button's layout space, so the row does not shift during the
        // animation.
        imageViewHolder.likeButton.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        imageViewHolder.likeAnimation.setVisibility(View.GONE);
        imageViewHolder.likeButton.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel restores the same state as end, so an interrupted animation does not leave the
        // button hidden.
        imageViewHolder.likeAnimation.setVisibility(View.GONE);
        imageViewHolder.likeButton.setVisibility(View.VISIBLE);
    }
    @Override public void onAnimationRepeat(Animator animation) { }
}
