package app.beauty.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the volume panel and the bottom shade visible when their fade-in starts.
 */
public class SeekBarPanelShowListener extends AnimatorListenerAdapter {

    public final VoiceMusicPanel panel;

    public SeekBarPanelShowListener(VoiceMusicPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        VoiceMusicPanel.getSeekBarPanel(panel).setVisibility(View.VISIBLE);
        VoiceMusicPanel.getBottomShade(panel).setVisibility(View.VISIBLE);
    }
}
