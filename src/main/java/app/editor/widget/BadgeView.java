/*
 * Draws a badge as two centered, stacked views: a 24dp circle that starts fully transparent and a
 * 12dp dot drawn above it, because the dot is added second. The constructor builds both through
 * init, and callers then animate the badge by scaling each view and fading the circle.
 */
package app.editor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.net.util.DrawableUtils;
import com.uc.aloha.R;

public class BadgeView extends FrameLayout {
    public View redDot;
    public View circleView;
    public Context mContext;

    public BadgeView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Scales about the view's default pivot, its center, so the circle grows and shrinks in place.
     */
    public void setCircleScale(float scale) {
        circleView.setScaleX(scale);
        circleView.setScaleY(scale);
    }

    public void setDotScale(float scale) {
        redDot.setScaleX(scale);
        redDot.setScaleY(scale);
    }

    public final void init() {
        circleView = new View(mContext);
        circleView.setAlpha(0);
        LayoutParams lp = new LayoutParams(DrawableUtils.dipToPixelsInt(24f), DrawableUtils.dipToPixelsInt(24f));
        lp.gravity  = Gravity.CENTER;
        circleView.setBackground(DrawableUtils.getDrawable(R.drawable.label_round_white_selector));
        addView(circleView, lp);

        redDot = new View(mContext);
        lp = new LayoutParams(DrawableUtils.dipToPixelsInt(12f), DrawableUtils.dipToPixelsInt(12f));
        lp.gravity  = Gravity.CENTER;
        redDot.setBackground(DrawableUtils.getDrawable(R.drawable.lable_round_red_selector));
        addView(redDot, lp);
    }

    /**
     * Only the circle fades: 0 hides it as it was after init, and 1 shows it fully.
     */
    public void setBlackAlpha(float alpha) {
        circleView.setAlpha(alpha);
    }
}
