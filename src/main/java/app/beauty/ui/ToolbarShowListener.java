package app.beauty.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the filter list and the bottom shade visible when their fade-in starts.
 */
public class ToolbarShowListener extends AnimatorListenerAdapter {

    public final VoiceMusicPanel panel;

    public ToolbarShowListener(VoiceMusicPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        VoiceMusicPanel.getToolbarList(panel).setVisibility(View.VISIBLE);
        VoiceMusicPanel.getBottomShade(panel).setVisibility(View.VISIBLE);
    }
}
