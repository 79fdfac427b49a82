package app.beauty.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the countdown panel and the bottom shade visible when their fade-in starts.
 */
public class CountdownShowListener extends AnimatorListenerAdapter {

    public final VoiceMusicPanel panel;

    public CountdownShowListener(VoiceMusicPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        VoiceMusicPanel.getCountdownPanel(panel).setVisibility(View.VISIBLE);
        VoiceMusicPanel.getBottomShade(panel).setVisibility(View.VISIBLE);
    }
}
