/*
 * Tooltip bubble built from an arrow image above a padded box holding a white TextView. show()
 * clears any earlier state and makes the tip visible. It then fades the tip in over animDuration
 * and has TaskDispatcher run a TipAutoHideTask on the UI thread after showDuration, which fades
 * the tip out. The animator fields and hideTask are shared state, and each start path cancels the
 * old animator or task before replacing it. A click, or the tip becoming not visible, hides it at
 * once without animation.
 */
package app.floatmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.pool.task.TaskDispatcher;
import app.net.util.DrawableUtils;

public class BubbleTip extends LinearLayout {
    public TextView mTextView;
    public long animDuration = 500L;
    public long showDuration = 5000L;
    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;
    public Runnable hideTask;


    public BubbleTip(Context context) {
        super(context);
        init();
    }

    /**
     * end() rather than cancel() jumps each animator to its last frame, so the update listeners
     * leave alpha at 1 after a fade-in or at 0 after a fade-out.
     */
    public final void cancelAnimations() {
        if (fadeInAnimator != null) {
            fadeInAnimator.end();
            fadeInAnimator = null;
        }
        if (fadeOutAnimator != null) {
            this.fadeOutAnimator.end();
            this.fadeOutAnimator = null;
        }
    }

    /**
     * Removing the posted task keeps a stale auto-hide from firing after a new show or an explicit
     * hide.
     */
    public final void cancelAutoHide() {
        Runnable r = hideTask;
        if (r != null) {
            TaskDispatcher.cancel(r);
        }
        this.hideTask = null;
    }

    public final void fadeIn() {
        cancelAnimations();
        setAlpha(0.0F);
        fadeInAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        fadeInAnimator.addUpdateListener(new TipFadeInListener(this));
        fadeInAnimator.setDuration(animDuration);
        fadeInAnimator.setRepeatCount(0);
        fadeInAnimator.start();
    }

    public final void fadeOut() {
        cancelAnimations();
        setAlpha(1.0F);
        // Runs 0 to 1 like the fade-in; TipFadeOutListener turns each fraction into 1 minus it.
        fadeOutAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        fadeOutAnimator.addUpdateListener(new TipFadeOutListener(BubbleTip.this));
        fadeOutAnimator.setDuration(animDuration);
        fadeOutAnimator.setRepeatCount(0);
        fadeOutAnimator.start();
        fadeOutAnimator.addListener(new FadeOutEndListener(BubbleTip.this));
    }

    public final void init() {
        setOrientation(VERTICAL);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.bubble_arrow);
        LayoutParams params_iv = new LayoutParams(DrawableUtils.dipToPixelsInt(15), DrawableUtils.dipToPixelsInt(7));
        params_iv.gravity = Gravity.CENTER_HORIZONTAL;
        addView(imageView, params_iv);
        FrameLayout linearLayout = new FrameLayout(getContext());
        linearLayout.setBackgroundResource(R.drawable.bubble);
        int dp21 = DrawableUtils.dipToPixelsInt(21);
        int dp7 = DrawableUtils.dipToPixelsInt(7);
        linearLayout.setPadding(dp21, dp7, dp21, dp7);
        addView(linearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(getContext());
        // Text size is given in pixels computed from 13 dp, so it does not follow the system font
        // scale the way sp would.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(13));
        mTextView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayout.addView(mTextView, params);
        setOnClickListener(new TipClickListener(BubbleTip.this));
    }

    public void hideTip(boolean animated) {
        cancelAnimations();
        cancelAutoHide();
        // The fade-out runs only when the tip is on screen; otherwise the tip is hidden
        // immediately.
        if (animated && getVisibility() == VISIBLE) {
            fadeOut();
        } else {
            // Restores full opacity, since ending a fade-out in cancelAnimations leaves alpha at
            // 0.
            setAlpha(1.0F);
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // setVisibility(GONE) inside hideTip re-enters here; the second hideTip finds the tip
        // already GONE and stops, so the calls do not loop.
        if (visibility != VISIBLE)
            hideTip(false);
    }

    public void resetShowDuration() {
        showDuration = 5000L;
    }


    public final void scheduleAutoHide() {
        cancelAutoHide();
        // cancelAutoHide above keeps at most one task pending; with the default showDuration of
        // 5000 ms the tip hides 5 s after show().
        this.hideTask = new TipAutoHideTask(this);
        TaskDispatcher.schedule(TaskDispatcher.THREAD_UI, hideTask, showDuration);
    }

    public void setAnimDuration(long duration) {
        animDuration = duration;
    }

    public void setShowDuration(long duration) {
        showDuration = duration;
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void show() {
        // Resets a tip that may be mid-fade or waiting for its auto-hide before showing it again.
        hideTip(false);
        setVisibility(View.VISIBLE);
        fadeIn();
        scheduleAutoHide();
    }
}
