/*
 * Swaps a graphic row's like button for its like animation while an animator runs. At the start
 * the animation view is shown and the button hidden. The button comes back whether the animator
 * finishes or is cancelled.
 */
package app.feed.adapter;

import android.animation.Animator;
import android.view.View;

public class FoldAnimatorListener implements Animator.AnimatorListener {

    public final FeedAdapter.GraphicViewHolder holder;
    public final FeedAdapter adapter;

    public FoldAnimatorListener(FeedAdapter.GraphicViewHolder holder, FeedAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        holder.likeAnimation.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift while the
        // animation plays.
        holder.likeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        holder.likeAnimation.setVisibility(View.GONE);
        holder.likeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        holder.likeAnimation.setVisibility(View.GONE);
        holder.likeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
