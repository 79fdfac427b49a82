/*
 * Shows the like animation view on a video item and hides its like button while an Animator runs.
 * When the animation ends or is cancelled, it restores the button and removes the animation view.
 */
package app.feed.adapter;

import app.core.feed.adapter.ScrollAdapter;

import android.animation.Animator;
import android.view.View;

public class ItemAnimatorListenerAlt implements Animator.AnimatorListener {
    private final ScrollAdapter.VideoViewHolder videoViewHolder;
    private final ScrollAdapter feedAdapter;

    public ItemAnimatorListenerAlt(ScrollAdapter.VideoViewHolder video, ScrollAdapter feedAdapter) {
        this.videoViewHolder = video;
        this.feedAdapter = feedAdapter;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        videoViewHolder.likeAnimation.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space, so the surrounding layout stays
        // still.
        videoViewHolder.likeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        videoViewHolder.likeAnimation.setVisibility(View.GONE);
        videoViewHolder.likeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel restores the button exactly as end does, so an interrupted animation never leaves
        // it hidden.
        videoViewHolder.likeAnimation.setVisibility(View.GONE);
        videoViewHolder.likeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
