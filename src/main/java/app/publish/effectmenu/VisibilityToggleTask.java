/*
 * Shows or hides the host's location search view and moves focus between it and the title edit, so
 * only one of them takes input. When animated, the view slides sideways by its own width over 300
 * ms. Showing makes the title edit unfocusable. Hiding clears the search, makes the title edit
 * focusable again and asks it for focus. Each direction sends its own report.
 */
package app.publish.effectmenu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import app.tracking.VideoReport;

public class VisibilityToggleTask implements Runnable {
    public final boolean visible;
    public final boolean animated;
    public final PublishView host;

    public VisibilityToggleTask(PublishView host, boolean visible, boolean animated) {
        this.host = host;
        this.visible = visible;
        this.animated = animated;
    }

    @Override
    public void run() {
        if (this.visible) {
            PublishView.getSearchView(this.host).setVisibility(View.VISIBLE);
            if (this.animated) {
                // X runs from 1f to 0f of the view's own width: it slides in from one full width
                // to the right and stops at its resting place.
                Animation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                );
                anim.setDuration(300);
                PublishView.getSearchView(this.host).startAnimation(anim);
            }
            // While search is open, the title edit cannot take focus by key or by touch.
            PublishView.getTitleEdit(this.host).setFocusable(false);
            PublishView.getTitleEdit(this.host).setFocusableInTouchMode(false);
            VideoReport.reportPoiShow();
        } else {
            // The search is cleared before hiding, so reopening starts empty.
            PublishView.getSearchView(this.host).clearSearch();
            PublishView.getSearchView(this.host).setVisibility(View.GONE);
            if (this.animated) {
                // X runs from 0f to 1f: the view slides from its resting place out by its full
                // width.
                Animation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        1f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                );
                anim.setDuration(300);
                PublishView.getSearchView(this.host).startAnimation(anim);
            }
            // requestFocus only works on a focusable view, so both flags are restored before focus
            // is requested.
            PublishView.getTitleEdit(this.host).setFocusableInTouchMode(true);
            PublishView.getTitleEdit(this.host).setFocusable(true);
            PublishView.getTitleEdit(this.host).requestFocus();
            VideoReport.reportPoiDismiss();
        }
    }
}
