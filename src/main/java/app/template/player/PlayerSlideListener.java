package app.template.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * After the cursor slide the blocks hide and the selected thumbnail shows its own frame; a slide
 * cut short by a newer one leaves that to the newer one.
 */
public class PlayerSlideListener extends AnimatorListenerAdapter {
    public final VideoPreviewView view;

    public PlayerSlideListener(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (VideoPreviewView.isScrollDuringAnimate(view)) {
            return;
        }
        VideoPreviewView.getLeftBlock(view).setVisibility(View.INVISIBLE);
        VideoPreviewView.getRightBlock(view).setVisibility(View.INVISIBLE);
        VideoPreviewView.accessUpdateItemStates(view, VideoPreviewView.getCurrentPosition(view));
    }
}
