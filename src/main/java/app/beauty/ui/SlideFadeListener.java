/*
 * Applies one frame of the fade-and-slide that VoiceMusicPanel.animatePanel starts. Each frame
 * sets alpha to the animator's current fraction and shifts the target down or up by that fraction
 * of the slide distance.
 */
package app.beauty.ui;

import android.animation.ValueAnimator;
import android.view.View;

public class SlideFadeListener implements ValueAnimator.AnimatorUpdateListener {

    public final VoiceMusicPanel panel;
    public final int id;
    public final View view;
    public final boolean slideDown;
    public final float slideDistance;

    public SlideFadeListener(VoiceMusicPanel panel, int id, View view, boolean slideDown, float slideDistance) {
        this.panel = panel;
        this.id = id;
        this.view = view;
        this.slideDown = slideDown;
        this.slideDistance = slideDistance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The fraction goes from 0 to 1 over the run, whichever way the animator's values go. With
        // a 10dp distance, a fraction of 0.5 gives alpha 0.5 and a 5dp shift.
        float animatedValue = animation.getAnimatedFraction();
        // id 2 fades the given view in together with the shade; otherwise the toolbar list is animated
        if (this.id == 2) {
            VoiceMusicPanel.getBottomShade(this.panel).setAlpha(animatedValue);
            this.view.setAlpha(animatedValue);
            // slideDown only picks the sign of the shift: positive moves the view down, negative
            // moves it up.
            this.view.setTranslationY(animatedValue * (this.slideDown ? slideDistance : -slideDistance));
        } else {
            VoiceMusicPanel.getToolbarList(this.panel).setAlpha(animatedValue);
            VoiceMusicPanel.getToolbarList(this.panel).setTranslationY(animatedValue * (this.slideDown ? slideDistance : -slideDistance));
        }
    }
}
