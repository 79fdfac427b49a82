/*
 * Base layout that zooms a source view onto its placeholder while fading itself in, and fades
 * itself out on collapse, using 500 ms ValueAnimators that run from 0 to 1. startExpand and
 * startCollapse return at once while animating is true. The flag is cleared in onExpandFinished
 * and onCollapseFinished, which are reached from the animator listeners or from the no-animation
 * paths. bNeedRemove chooses between playing the animator and jumping straight to its end state,
 * and it is passed on to the start and complete hooks that subclasses override. The context must
 * be an Activity, because the constructor casts it.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import app.video.template.TemplateConfig;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.media2.MediaClip;

/**
 * A layout that animates a source view to fill its placeholder while fading in,
 * and fades out again when collapsing.
 */
public abstract class ZoomLayout extends RelativeLayout implements ItemPredicate {

    public TemplateConfig mConfig;
    public MediaClip contentHolder;
    public ItemEquivalence uiObserver;

    // The view which the contents animate to fill.
    public FrameLayout placeholder;

    // Animates in the contents.
    public ValueAnimator expandAnimator;

    // Animates out the contents.
    public ValueAnimator collapseAnimator;
    public boolean animating = false;
    /**
     * Stored by setRange; this class only holds and exposes the range.
     */
    public long rangeStartMs;
    public long rangeEndMs;
    /**
     * Toggled by pause and resume.
     */
    public boolean mResumed;
    public Activity mActivity;

    public ZoomLayout(@NonNull Context context, TemplateConfig config, MediaClip holder, ItemEquivalence observer) {
        super(context);

        mActivity = (Activity) context;

        init(config, holder, observer);
    }

    /**
     * Static relays used by the listener classes; they call the instance finish methods directly.
     */
    public static void finishExpand(ZoomLayout layout, boolean bNeedRemove) {
        layout.onExpandFinished(bNeedRemove);
    }

    public static void finishCollapse(ZoomLayout layout, boolean bNeedRemove) {
        layout.onCollapseFinished(bNeedRemove);
    }

    /**
     * Does some quick checks and starts playing the expand animation.
     *
     * @param sourceContent The view that was tapped.
     */
    public final void startExpand(View sourceContent, boolean bNeedRemove) {
        if (animating) {
            // A transition animation is already running.
            return;
        }
        // Set before the size checks, so the early-exit path below relies on onExpandFinished to
        // clear it again.
        animating = true;
        // Zero sizes would make the scale math divide by zero. Until both views are laid out and
        // the placeholder has a ViewGroup parent, the expand completes at once with true and runs
        // no animation.
        if (sourceContent.getWidth() == 0 || sourceContent.getHeight() == 0
                || placeholder.getWidth() == 0 || placeholder.getHeight() == 0
                || !(placeholder.getParent() instanceof ViewGroup)) {
            // Our views need to be measured before we can animate them.
            onExpandFinished(true);
            return;
        }

        animateExpand(sourceContent, bNeedRemove);
    }

    public final void animateExpand(View sourceContent, boolean bNeedRemove) {
        // Cancelling a previous run fires its ExpandAnimatorListener, which snaps that run to its
        // end and finishes it before the field is replaced.
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }

        float startScaleX = sourceContent.getScaleX();
        float startScaleY = sourceContent.getScaleY();
        float startWidth = sourceContent.getWidth() * startScaleX;
        float startHeight = sourceContent.getHeight() * startScaleY;
        float finalWidth = placeholder.getWidth();
        float finalHeight = placeholder.getHeight();
        // This value is the scale change, not the end scale: start plus change equals finalWidth /
        // width. Example: width 100, startScaleX 1 and placeholder width 300 give (300 - 100) /
        // 100 = 2, so the view ends at scale 3.
        float finalScaleX = (finalWidth - startWidth) * 1.0f / sourceContent.getWidth();
        float finalScaleY = (finalHeight - startHeight) * 1.0f / sourceContent.getHeight();
        float startTranslationXLocal = sourceContent.getTranslationX();
        float startTranslationYLocal = sourceContent.getTranslationY();
        // getX and getY include the current translation, so the center differences passed below
        // shift the source's center onto the placeholder's center.
        float startXView = sourceContent.getX() + sourceContent.getWidth() / 2f;
        float startYView = sourceContent.getY() + sourceContent.getHeight() / 2f;
        float finalXView = placeholder.getX() + finalWidth / 2f;
        float finalYView = placeholder.getY() + finalHeight / 2f;

        expandAnimator = ValueAnimator.ofFloat(0, 1);
        expandAnimator.addUpdateListener(
                new ZoomUpdateListener(
                        this,
                        sourceContent,
                        startScaleX,
                        finalScaleX,
                        startScaleY,
                        finalScaleY,
                        startTranslationXLocal,
                        finalXView - startXView,
                        startTranslationYLocal,
                        finalYView - startYView));
        expandAnimator.addListener(new ExpandAnimatorListener(this));
        // The same 500 ms is used by setCurrentPlayTime below and by the cancel listener to mean
        // the end of the animation.
        expandAnimator.setDuration(500L);

        setVisibility(View.VISIBLE);

        onExpandStart(bNeedRemove);

        // In the immediate branch, setCurrentPlayTime on an animator that was never started still
        // applies the final update (full zoom, alpha 1). No end event fires, so onExpandFinished
        // is called by hand.
        if (bNeedRemove) {
            // Start a transition to animate the changes.
            expandAnimator.start();
        } else {
            // Jump straight to the end state.
            expandAnimator.setCurrentPlayTime(500L);
            onExpandFinished(false);
        }
    }

    public final void init(TemplateConfig config, MediaClip source, ItemEquivalence observer) {
        uiObserver = observer;
        mConfig = config;
        contentHolder = source;

        // Created here but not added to any parent; startExpand finishes without animating until
        // it has a ViewGroup parent and a measured size.
        placeholder = new FrameLayout(getContext());
    }

    /**
     * Sets the time range of the content.
     *
     * @param startTime Start time of the selected range.
     * @param endTime   End time of the selected range.
     */
    public void setRange(long startTime, long endTime) {
        rangeStartMs = startTime;
        rangeEndMs = endTime;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public View getPlaceholder() {
        return placeholder;
    }

    public ItemEquivalence getUiObserver() {
        return uiObserver;
    }

    public void pause() {
        mResumed = false;
    }

    public void resume() {
        mResumed = true;
    }

    /**
     * 展开结束
     */
    public final void onExpandFinished(boolean bNeedRemove) {
        // Cleared before the hook runs, so a hook may start another transition.
        animating = false;

        onExpandComplete(bNeedRemove);
        setVisibility(View.VISIBLE);
    }

    /**
     * 收起面板
     */
    public final void startCollapse(boolean bNeedRemove) {
        if (animating) {
            // A transition animation is already running.
            return;
        }

        animating = true;

        animateCollapse(bNeedRemove);
    }

    /**
     * 回调收缩面板
     */
    public final void onCollapseFinished(boolean bNeedRemove) {
        animating = false;

        onCollapseComplete(bNeedRemove);
        // Hidden once the fade is done; onExpandFinished makes the layout visible again.
        setVisibility(View.INVISIBLE);
    }

    public final void animateCollapse(boolean bNeedRemove) {
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }

        collapseAnimator = ValueAnimator.ofFloat(0, 1);
        // Drives alpha from 1 to 0; unlike expand, collapse moves no child views.
        collapseAnimator.addUpdateListener(new FadeOutUpdateListener(this));

        collapseAnimator.addListener(new CollapseAnimatorListener(this));
        collapseAnimator.setDuration(500L);

        // Made visible first so that the fade can be seen.
        setVisibility(View.VISIBLE);

        onCollapseStart(bNeedRemove);

        // In the immediate branch, end() on an animator that was never started runs it straight to
        // its final fraction, leaving alpha at 0, and onCollapseFinished is then called by hand.
        if (bNeedRemove) {
            // Start a transition to animate the changes.
            collapseAnimator.start();
        } else {
            // Jump straight to the end state.
            collapseAnimator.end();
            onCollapseFinished(false);
        }
    }

    /**
     * Empty hooks for subclasses. The start hooks receive the caller's bNeedRemove. The complete
     * hooks receive false after a normal end or the immediate path, and true after a cancel or an
     * early expand exit.
     */
    public void onExpandComplete(boolean bNeedRemove) {
    }

    public void onCollapseComplete(boolean bNeedRemove) {
    }

    public void onExpandStart(boolean bNeedRemove) {
    }

    public void onCollapseStart(boolean bNeedRemove) {
    }

    /**
     * Builds a 500 ms translationY animation but does not start it. The listener receives end -
     * start as its delta, so start 0 and end 200 place the view at 100 at fraction 0.5.
     */
    public final Animator createTranslateAnimator(View view, float start, float end) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new TranslateUpdateListener(this, view, start, end - start));
        animator.setDuration(500L);
        return animator;
    }

    /**
     * These accessors read the field at call time, so a listener sees whichever animator is stored
     * when its callback runs.
     */
    public static ValueAnimator getExpandAnimator(ZoomLayout layout) {
        return layout.expandAnimator;
    }

    public static ValueAnimator getCollapseAnimator(ZoomLayout layout) {
        return layout.collapseAnimator;
    }
}
