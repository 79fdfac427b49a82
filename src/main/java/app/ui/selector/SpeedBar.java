/*
 * Horizontal speed picker with five labeled slots laid over a rounded translucent background. When
 * collapsed, only the default slot is visible. selectSpeed expands the bar and collapse animates
 * back toward the default slot, and both slide the indicator through animateIndicator. speedIndex
 * alone decides the playback factor from getSpeed and the mode code from getSpeedMode. Listener
 * classes handle clicks, animation and the deferred collapse, reading and writing this state
 * through the static accessors at the end.
 */
package app.ui.selector;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.net.util.DrawableUtils;
import app.ui.anim.CubicEaseInOutInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择速度
 */
public class SpeedBar extends LinearLayout {


    // 默认 速度模式，可选值[0,5)
    public int defaultIndex;
    // 当前 速度模式，可选值[0,5)
    public int speedIndex;
    // 缩略块宽度
    public int itemWidth;
    // 文本颜色
    public int selectedColor;
    /**
     * Color for unselected labels; highlightItem switches each label between this and
     * selectedColor.
     */
    public int normalColor;

    // 自动折叠开关
    public boolean autoCollapse = false;
    // 折叠任务
    public Runnable collapseTask;
    /**
     * True after selectSpeed, and false as soon as collapse starts, before its animations finish.
     */
    public boolean expanded;
    // 折叠动画
    public boolean animationRunning;

    // 着色
    public Paint backgroundPaint;
    public Paint thumbPaint;
    public RectF backgroundRect;
    public RectF thumbRect;
    // 背板圆角
    public int cornerRadius;

    /**
     * Left edge of the thumb in pixels. init places it on slot 2, and onMeasure builds thumbRect
     * from it.
     */
    public float indicatorX = -1.0F;
    public boolean dragging = false;
    public List<TextView> speedViews = new ArrayList<>();
    public List<String> speedLabels = new ArrayList<>();

    /**
     * Optional; both selectSpeed paths check it for null before calling onSpeedSelected.
     */
    public SpeedCallback mCallback;


    public interface SpeedCallback {
        public void onSpeedSelected(boolean auto);

        public void onSpeedChanged(final float speed, final int mode);
    }

    public void setAutoCollapse(boolean enable) {
        this.autoCollapse = enable;
    }

    public SpeedBar(Context context) {
        super(context);
        init();
    }


    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Both rects are rebuilt on every measure. thumbRect uses indicatorX as of this pass and
        // is inset 2dp top and bottom, while backgroundRect extends 2.5dp left and 1.5dp right
        // past the padding.
        thumbRect = new RectF(indicatorX, DrawableUtils.dipToPixels(2), indicatorX + itemWidth,
                getMeasuredHeight() - DrawableUtils.dipToPixels(2));
        backgroundRect = new RectF(getPaddingLeft() - DrawableUtils.dipToPixelsInt(2.5f), 0,
                getMeasuredWidth() - getPaddingRight() + DrawableUtils.dipToPixelsInt(1.5f), getMeasuredHeight() - 0);
    }

    public final void init() {
        selectedColor = DrawableUtils.getColor(R.color.default_red);
        normalColor = 0xffffffff;
        defaultIndex = 2;// 速度分度数组长度5，位于[0,5)之间
        // The slots share the screen width minus 56dp of padding on each side. For 1080px at
        // density 3, that leaves 744px, so itemWidth is 148 after integer division.
        int windowsWide = getResources().getDisplayMetrics().widthPixels;
        int xp = DrawableUtils.dipToPixelsInt(56);
        setPadding(xp, 0, xp, 0);
        int width = windowsWide - 2 * xp;

        itemWidth = width / 5;

        // 4 * itemWidth / 2 equals 2 * itemWidth plus padding, the left edge of slot 2: 296 + 168
        // = 464 in that example. This position is tied to slot 2, not to defaultIndex.
        indicatorX = 4 * itemWidth / 2f + xp;

        thumbPaint = new Paint();
        thumbPaint.setColor(0xffffffff);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0x10000000);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        cornerRadius = DrawableUtils.dipToPixelsInt(17.5f);

        // The labels must be filled before createSpeedViews, which reads them at indexes 0 to 4.
        speedLabels = new ArrayList<>();
        speedLabels.add(getResources().getString(R.string.speed_very_slow));
        speedLabels.add(getResources().getString(R.string.speed_slow));
        speedLabels.add(getResources().getString(R.string.speed_change));
        speedLabels.add(getResources().getString(R.string.speed_fast));
        speedLabels.add(getResources().getString(R.string.speed_very_fast));

        createSpeedViews();

        collapseTask = new DeferredCheckTask(this);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        // The background is painted before the children so the labels draw over it; backgroundRect
        // comes from onMeasure.
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    public final void createSpeedViews() {
        for (int i = 0; i < 5; i++) {
            // 配置变速选项
            TextView speedView = new TextView(getContext());
            speedView.setTextColor(normalColor);
            speedView.getPaint().setFakeBoldText(true);
            speedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(14));
            speedView.setText(speedLabels.get(i));
            speedView.setGravity(Gravity.CENTER);
            speedView.setTag(i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    itemWidth, DrawableUtils.dipToPixelsInt(30));
            params.gravity = Gravity.CENTER;
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(speedView, params);

            // Collapsed start: every slot except the default is fully transparent, though it is
            // still laid out and sized.
            if (i != defaultIndex) {
                speedView.setAlpha(0f);
            }
            setupOnClickListener(speedView);

            speedViews.add(speedView);
        }
        // 设置初始变速
        speedIndex = defaultIndex;
    }

    private void setupOnClickListener(View view) {
        view.setOnClickListener(new TabClickListener(this));
    }

    public final void updateThumbRect() {
        RectF target = thumbRect;

    }

    public final void setNormalLabel() {
        // Swaps the default slot's label for the normal-speed string in both the view and
        // speedLabels, keeping the two in step.
        speedViews.get(defaultIndex).setText(getResources().getString(R.string.speed_normal));
        speedLabels.set(defaultIndex, getResources().getString(R.string.speed_normal));
    }

    /**
     * Expands the bar. With showText false everything appears at once and the selected slot is
     * highlighted. Otherwise labels fade over 200ms while the thumb slides for 400ms from the
     * default slot to speedIndex. The callback fires right away in both paths, before any
     * animation ends.
     */
    public void selectSpeed(boolean auto, boolean showText) {
        // 切换变化标识
        dragging = true;

        setNormalLabel();

        if (!showText) {
            speedViews.get(defaultIndex).setText(speedLabels.get(defaultIndex));

            for (TextView speedView : speedViews) {
                speedView.setAlpha(1f);
            }

            highlightItem(speedIndex);
            expanded = true;
            if (mCallback != null) {
                mCallback.onSpeedSelected(auto);
            }
            return;
        }

        ValueAnimator textFadeOutAnim = ValueAnimator.ofFloat(0f, 1f);
        textFadeOutAnim.addUpdateListener(new FadeOutListener(this));
        textFadeOutAnim.setRepeatCount(0);
        textFadeOutAnim.setDuration(200);
        textFadeOutAnim.start();
        textFadeOutAnim.addListener(new TextSwapListener(this));

        animateIndicator(400, defaultIndex, speedIndex, null);
        animationRunning = true;
        expanded = true;
        if (mCallback != null) {
            mCallback.onSpeedSelected(auto);
        }
    }

    // 折叠回默认速度
    public final void collapse() {
        // expanded becomes false at once below, while the 200ms fade and the 400ms slide keep
        // running.
        ValueAnimator textFadeOutAnim = ValueAnimator.ofFloat(0f, 1f);
        textFadeOutAnim.addUpdateListener(new FadeOutAllListener(this));
        textFadeOutAnim.addListener(new TextSwapEndListener(this));
        textFadeOutAnim.setRepeatCount(0);
        textFadeOutAnim.setDuration(200);
        textFadeOutAnim.start();

        // Slides back from the selected slot to the default: going from slot 4 to slot 2 with
        // itemWidth 148 moves -296px.
        animateIndicator(400, speedIndex, defaultIndex, null);
        animationRunning = true;
        expanded = false;
    }

    public final void highlightItem(int pos) {
        // The slot at pos gets selectedColor text on a white 17.5dp rounded background, and every
        // other slot gets normalColor and no background. A pos outside 0 to 4 clears every
        // highlight.
        for (int i = 0; i < speedViews.size(); i++) {
            TextView textView = speedViews.get(i);
            if (textView != null) {
                textView.setTextColor(i == pos ? selectedColor : normalColor);
            }
            if (i == pos) {
                Drawable round = DrawableUtils.createUniformShapeDrawable(
                        DrawableUtils.dipToPixelsInt(17.5f), 0xffffffff);
                textView.setBackgroundDrawable(round);
            } else {
                textView.setBackgroundDrawable(null);
            }
        }
    }

    private float getSpeed() {
        // Maps the index to a playback factor: 0 gives 1/3, 1 gives 1/2, 2 gives 1, 3 gives 2 and
        // 4 gives 3; any other index falls back to 1.
        float speed = 1.0f;
        switch (speedIndex) {
            case 0:
                speed = 1 / 3f;
                break;
            case 1:
                speed = 1 / 2f;
                break;
            case 2:
                speed = 1f;
                break;
            case 3:
                speed = 2f;
                break;
            case 4:
                speed = 3f;
                break;
        }
        return speed;
    }

    private int getSpeedMode() {
        // Maps the index to a mode code: 2 gives 0, 1 gives 1, 0 gives 2, 3 gives 3 and 4 gives 4;
        // any other index gives 0. The two slow slots are swapped relative to their indexes.
        int mode = 0;
        // default
        if (speedIndex == 2) {
            mode = 0;
        }
        // faster
        if (speedIndex == 3) {
            mode = 3;
        }
        if (speedIndex == 4) {
            mode = 4;
        }
        // slowly
        if (speedIndex == 1) {
            mode = 1;
        }
        if (speedIndex == 0) {
            mode = 2;
        }
        return mode;
    }

    public final void animateIndicator(long duration, int start, int end, Animator.AnimatorListener listener) {

        // The distance depends only on the slot difference, and the motion starts from the current
        // indicatorX, so start should match where the thumb already is. Going from 2 to 4 with
        // itemWidth 148 moves 296px.
        float distance = (end - start) * itemWidth;
        float startValue = indicatorX;

        // Drives a 0-to-1 fraction with cubic ease-in-out; SlideUpdateListener is given the start
        // x and the total distance.
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(0f, 1f);
        slideAnimator.addUpdateListener(new SlideUpdateListener(this, startValue, distance));
        // An optional listener receives the slide's lifecycle callbacks, such as its end.
        if (listener != null) {
            slideAnimator.addListener(listener);
        }
        slideAnimator.setInterpolator(new CubicEaseInOutInterpolator());
        slideAnimator.setRepeatCount(0);
        slideAnimator.setDuration(duration);
        slideAnimator.start();
    }

    public void setOnSpeedCallback(SpeedCallback callback) {
        this.mCallback = callback;
    }

    // 供同包监听器访问的状态
    public static boolean isAutoCollapse(SpeedBar bar) {
        return bar.autoCollapse;
    }

    /**
     * Lets code outside the class trigger the collapse animation.
     */
    public static void startCollapse(SpeedBar bar) {
        bar.collapse();
    }

    public static Runnable getCollapseTask(SpeedBar bar) {
        return bar.collapseTask;
    }

    public static SpeedCallback getCallback(SpeedBar bar) {
        return bar.mCallback;
    }

    public static float currentSpeed(SpeedBar bar) {
        return bar.getSpeed();
    }

    public static int currentSpeedMode(SpeedBar bar) {
        return bar.getSpeedMode();
    }

    public static List<TextView> getSpeedViews(SpeedBar bar) {
        return bar.speedViews;
    }

    public static List<String> getSpeedLabels(SpeedBar bar) {
        return bar.speedLabels;
    }

    public static boolean isAnimationRunning(SpeedBar bar) {
        return bar.animationRunning;
    }

    public static boolean isExpanded(SpeedBar bar) {
        return bar.expanded;
    }

    public static int getDefaultIndex(SpeedBar bar) {
        return bar.defaultIndex;
    }

    public static int getSpeedIndex(SpeedBar bar) {
        return bar.speedIndex;
    }

    public static int getItemWidth(SpeedBar bar) {
        return bar.itemWidth;
    }

    public static void refreshThumbRect(SpeedBar bar) {
        bar.updateThumbRect();
    }

    /**
     * Each setter writes its field and returns the value it wrote, so it can be used inside an
     * expression.
     */
    public static boolean setDragging(SpeedBar bar, boolean dragging) {
        bar.dragging = dragging;
        return dragging;
    }

    public static boolean setAnimationRunning(SpeedBar bar, boolean running) {
        bar.animationRunning = running;
        return running;
    }

    /**
     * Writes speedIndex without range checks or re-highlighting; getSpeed and getSpeedMode fall
     * back to their defaults for values outside 0 to 4.
     */
    public static int setSpeedIndex(SpeedBar bar, int index) {
        bar.speedIndex = index;
        return index;
    }

    public static void highlight(SpeedBar bar, int index) {
        bar.highlightItem(index);
    }

    public static float setIndicatorX(SpeedBar bar, float x) {
        bar.indicatorX = x;
        return x;
    }
}
