/*
 * Bottom sheet that slides a rounded container up from the bottom edge. A weighted empty view
 * fills the space above the container, which holds a small divider bar and a FrameLayout for one
 * content view. The panel starts GONE. show() makes it visible and slides the container up, or
 * defers the slide to onLayout through pendingShow when the container has not been measured yet.
 * hide() slides the container back down by its own height, and PanelHideEndListener reports to the
 * Callback2 stored in mCallback.
 */
package app.floatmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.uc.aloha.R;

import app.ui.anim.QuinticEaseOutInterpolator;
import app.net.util.DrawableUtils;

public class BottomPanel extends LinearLayout {
    public LinearLayout mContainerView;
    public ImageView mDivider;
    public FrameLayout mContentView;
    public Callback2 mCallback;
    /**
     * Set by show() when the container still has zero height; onLayout acts on it once, starting
     * the slide-in and clearing the flag.
     */
    public boolean pendingShow = false;
    /**
     * Takes all leftover height above the container (weight 1), which keeps the container pinned
     * to the bottom; init gives it its own click listener.
     */
    public View mEmptyView;

    public BottomPanel(Context context) {
        this(context, null);
    }

    public BottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Drawable getContentViewBackground() {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1090519040, Color.BLACK});
        float r = dipToPxF(10);
        drawable.setCornerRadii(new float[]{r, r, r, r, 0f, 0f, 0f, 0f});
        return drawable;
    }

    private Drawable getDivider() {
        int color = 0x50000000;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float r = dipToPxF(4);
        drawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        // The set size becomes the drawable's intrinsic size, so the divider shows as a 22×4 dp
        // rounded bar instead of stretching.
        drawable.setSize(dipToPx(22), dipToPx(4));
        return drawable;
    }

    public final float dipToPxF(float dips) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
    }

    /**
     * Truncates toward zero: 4 dp at density 2.625 is 10.5 px and becomes 10.
     */
    public final int dipToPx(float dips) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
    }

    public final void animateHide() {
        // Cancelling first stops a running show animation so the two do not fight over
        // translationY; the slide down then starts from wherever the container is now.
        mContainerView.animate().cancel();
        mContainerView.animate()
                .translationY(mContainerView.getHeight())
                .setDuration(400)
                .setInterpolator(new QuinticEaseOutInterpolator())
                .setListener(new HideAnimatorListener(this))
                .start();
    }

    public final void animateShow() {
        mContainerView.animate().cancel();
        // Jumping to one container height below the resting place makes the slide always start
        // fully off the bottom, then it animates to 0 over 400 ms.
        mContainerView.setTranslationY(mContainerView.getHeight());
        mContainerView.animate()
                .translationY(0)
                .setDuration(400)
                .setInterpolator(new QuinticEaseOutInterpolator())
                .setListener(new PanelHideEndListener(this))
                .start();
    }

    public void hide() {
        animateHide();
    }

    public final void init() {
        setOrientation(VERTICAL);
        setOnClickListener(new EmptyClickListener(this));
        mEmptyView = new ImageView(getContext());
        // An id taken from the object's hash code gives the view a non-default id without an id
        // resource.
        mEmptyView.setId(mEmptyView.hashCode());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        addView(mEmptyView, lp);
        mContainerView = new LinearLayout(getContext());
        mContainerView.setOrientation(VERTICAL);
        mContainerView.setId(mContainerView.hashCode());
        mContainerView.setBackground(DrawableUtils.getDrawable(R.drawable.bottomfloat_bg));
        addView(mContainerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDivider = new ImageView(getContext());
        mDivider.setImageDrawable(getDivider());
        LayoutParams dividerLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dividerLP.gravity = Gravity.CENTER_HORIZONTAL;
        dividerLP.topMargin = dipToPx(10);
        dividerLP.bottomMargin = dipToPx(10);
        mContainerView.addView(this.mDivider, dividerLP);
        mContentView = new FrameLayout(getContext());
        mContainerView.addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEmptyView.setOnClickListener(new DismissClickListener(this));
        // Starts hidden; within this class only show() sets it VISIBLE.
        setVisibility(GONE);
    }

    public boolean isShowing() {
        // Stays true during the hide slide, since hide() itself does not change visibility.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first layout after show() gives the container a real height, so the deferred slide
        // can now start from that height.
        if (pendingShow) {
            animateShow();
            pendingShow = false;
        }
    }

    public void setCallback(Callback2 callback) {
        this.mCallback = callback;
    }

    public void setContentView(View view) {
        addContent(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDividerVisibility(int visibility) {
        mDivider.setVisibility(visibility);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Before the first layout, e.g. straight after init left the panel GONE, the height is 0,
        // so translating by it would not move the container; the slide waits for onLayout instead.
        if (mContainerView.getHeight() > 0) {
            animateShow();
        } else {
            pendingShow = true;
            requestLayout();
        }
    }

    public void addContent(View view, FrameLayout.LayoutParams layoutParams) {
        if (view != null) {
            // A view can have only one parent, so it is detached from any previous one before
            // being added here.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Only one content view is kept, so the previous one is removed first; a null view
            // skips all of this and leaves the old content.
            mContentView.removeAllViews();
            mContentView.addView(view, layoutParams);
        }
    }

    public static void hideAnimated(BottomPanel panel) {
        panel.animateHide();
    }

    public static Callback2 getCallback(BottomPanel panel) {
        return panel.mCallback;
    }

    /**
     * Listener set through setCallback; PanelHideEndListener calls onHideFinished when its
     * animation ends.
     */
    public interface Callback2 {
        void onDismiss();

        void onHideFinished();
    }
}
