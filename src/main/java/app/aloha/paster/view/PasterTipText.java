/*
 * Single-line white tip label that fades in and out over 500ms, with one ValueAnimator running at
 * a time. showText sets the text, fades it in, and can schedule a delayed hide through the
 * dispatcher; hide fades it out. Passing false for animation ends the animator at once, so the
 * final alpha applies immediately.
 */
package app.aloha.paster.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.pool.task.TaskDispatcher;
import app.net.util.DrawableUtils;

public class PasterTipText extends TextView {
    public ValueAnimator animator;
    public Runnable hideTask;

    public PasterTipText(Context context) {
        super(context);
        init();
    }

    public final void animateAlpha(boolean isFadeIn) {
        // Ending rather than cancelling the previous animator jumps it to its final value and lets
        // its end listener run before the new one starts.
        if (animator != null) {
            animator.end();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        final float defaultAlpha;
        if (isFadeIn) {
            defaultAlpha = 0f;
        } else {
            defaultAlpha = 1f;
        }
        setAlpha(defaultAlpha);
        setVisibility(View.VISIBLE);
        animator.addUpdateListener(new AlphaUpdateListener(this, isFadeIn));
        animator.addListener(new FadeEndListener(this, isFadeIn));
        animator.setRepeatCount(0);
        animator.setDuration(500L);
        animator.start();
    }

    public void showText(String text, long hideDelayMills, boolean withAnimation) {
        // A pending hide from an earlier call is cancelled so it cannot cut this text short.
        TaskDispatcher.cancel(hideTask);
        setText(text);
        if (animator != null) {
            animator.end();
            animator = null;
        }
        animateAlpha(true);
        if (!withAnimation) {
            animator.end();
            animator = null;
        }
        // A delay of zero or less keeps the text shown until hide is called.
        if (hideDelayMills > 0) {
            TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, hideTask, hideDelayMills);
        }
    }

    public void hide(boolean withAnimation) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        TaskDispatcher.cancel(hideTask);
        animateAlpha(false);
        if (!withAnimation) {
            animator.end();
            animator = null;
        }
    }

    public final void init() {
        setSingleLine();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(13));
        setTextColor(Color.WHITE);
        hideTask = new DelayedHideTask(this);
    }
}
