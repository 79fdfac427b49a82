/*
 * A horizontal speed picker of five text slots, padded 56dp on each side, that starts collapsed
 * with only the middle slot visible. Tapping that slot expands the row: the middle label fades
 * out, every slot fades in, and the thumb position slides from the middle slot to the selected
 * one. While expanded, tapping a slot selects it, reports a speed factor and mode to the listener,
 * and restarts a 500 ms timer. If auto-collapse is enabled, the timer fades the row out and shows
 * the chosen label in the middle slot. The fields expanded, animating, selectedIndex and thumbX
 * are shared by the click handler and the animators; a translucent rounded background is painted
 * behind the children.
 */
package com.uc.aloha.view.speed;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.aloha.R;
import app.pool.task.TaskDispatcher;
import com.uc.aloha.framework.base.util.DimenUtils;
import com.uc.aloha.view.anim.CustomInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Expected to be built in code only, since the single constructor takes just a Context; all slots
 * and labels are created by init().
 */
public class ALHSpeedView extends LinearLayout {

    /**
     * Holds the five slot views in index order, so a list index, a view's tag and selectedIndex
     * all refer to the same slot.
     */
    private List<TextView> itemViews = new ArrayList<>();
    
    private List<String> itemLabels = new ArrayList<>();
    
    /**
     * Slot shown when collapsed and the only one that reacts to a tap then; init sets it to 2, the
     * middle of five.
     */
    private int normalIndex;
    
    private ISpeedOnClickListener listener;
    
    private RectF indicatorRect;
    
    private Paint thumbPaint;
    
    private RectF backgroundRect;
    
    private Paint backgroundPaint;
    
    private int itemWidth;
    
    /**
     * Left edge of the thumb in view pixels, padding included; the animators move it and onMeasure
     * reads it to place indicatorRect.
     */
    private float thumbX = -1;
    
    /**
     * Index of the chosen speed, 0 to 4; getSpeed and getSpeedMode map it to the values sent to
     * the listener.
     */
    private int selectedIndex;
    
    private boolean expanded;
    
    private boolean transitioning = false;
    
    /**
     * Set while an expand or collapse animation runs; the click handler ignores every tap until
     * the last fade clears it.
     */
    private boolean animating;
    
    private int cornerRadius;
    
    private int selectedTextColor = 0xFFFE386A;
    
    private int unselectedTextColor = 0xFFFFFFFF;
    
    /**
     * Read when the delayed collapse runs, not when it is posted, so turning this off before the
     * timer fires leaves the row expanded.
     */
    private boolean autoCollapse = false;

    public ALHSpeedView(Context context) {
        super(context);
        init();
    }

    private Runnable collapseRunnable;
    
    public void setAutoCollapse(boolean autoCollapse) {
        this.autoCollapse = autoCollapse;
    }
    
    public void setOnSpeedCallback(ISpeedOnClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * Layout depends on the screen width, not on the measured width. For example, a 1080 px screen
     * with 56dp = 168 px gives a track of 744 px and an itemWidth of 148.
     */
    private void init() {
        normalIndex = 2;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int padding = DimenUtils.dpToPx(56);
        this.setPadding(padding, 0, padding, 0);
        int trackWidth = screenWidth - padding * 2;
        itemWidth = trackWidth / 5;
        // This is padding plus two item widths, the left edge of the middle slot; with the numbers
        // above it is 168 + 296 = 464.
        thumbX = padding + itemWidth * 4 / 2f;
        
        thumbPaint = new Paint();
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Style.FILL);
        thumbPaint.setAntiAlias(true);
        
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0x10000000);
        backgroundPaint.setStyle(Style.FILL);
        backgroundPaint.setAntiAlias(true);
        
        cornerRadius = DimenUtils.dpToPx(35f / 2f);
        
        // The order must match the index cases in getSpeed and getSpeedMode, running from very
        // slow at 0 to very fast at 4.
        itemLabels = new ArrayList<>();
        itemLabels.add(getResources().getString(R.string.speed_very_slow));
        itemLabels.add(getResources().getString(R.string.speed_slow));
        itemLabels.add(getResources().getString(R.string.speed_change));
        itemLabels.add(getResources().getString(R.string.speed_fast));
        itemLabels.add(getResources().getString(R.string.speed_very_fast));
        
        createItems();
        
        // Posted after each selection; expanded stays true until this runs and the flag allows it.
        collapseRunnable = new Runnable() {
            
            @Override
            public void run() {
                if (autoCollapse) {
                    collapse();
                }
            }
        };
    }
    
    /**
     * Every slot except normalIndex starts fully transparent, which is the collapsed state;
     * selectedIndex starts on the middle slot.
     */
    private void createItems() {
        for (int i = 0; i < 5; i++) {
            TextView item = new TextView(getContext());
            item.setTextColor(unselectedTextColor);
            item.getPaint().setFakeBoldText(true);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(14));
            item.setText(itemLabels.get(i));
            item.setGravity(Gravity.CENTER);
            // The tag stores the slot index, and the click handler reads it back as an int.
            item.setTag(i);
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(itemWidth, DimenUtils.dpToPx(30));
            params.gravity = Gravity.CENTER;
            params.gravity = Gravity.CENTER_VERTICAL;
            this.addView(item, params);
            if (i != normalIndex) {
                item.setAlpha(0);
            }
            setupOnClickListener(item);
            itemViews.add(item);
        }
        
        selectedIndex = normalIndex;
    }
    
    /**
     * When collapsed, only a tap on the middle slot expands the row. When expanded, a tap jumps
     * the thumb straight to the slot without animation, highlights it, and notifies the listener.
     */
    private void setupOnClickListener(View view) {
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!animating) {
                    if (!expanded) {
                        int tag = (int) v.getTag();
                        if (tag == normalIndex) {
                            expand(true, true);
                        }
                    } else {
                        int newIndex = (int) v.getTag();
                        selectedIndex = newIndex;
                        int padding = getPaddingLeft();
                        // For example, slot 3 with itemWidth 148 and padding 168 gives 3 * 148 +
                        // 168 = 612.
                        thumbX = selectedIndex * itemWidth + padding;
                        updateIndicator();
                        highlightItem(selectedIndex);
                        ALHSpeedView.this.invalidate();
                        // Removing the pending task first means repeated taps push the collapse
                        // back to 500 ms after the last tap, not the first.
                        TaskDispatcher.removeTask(collapseRunnable);
                        TaskDispatcher.postDelayed(2, collapseRunnable, 500);
                        if (listener != null) {
                            listener.onSpeedChanged(getSpeed(),getSpeedMode());
                        }
                    }
                }
            }
        });
    }
    
    /**
     * The selected slot gets the accent text colour and a white rounded background; every other
     * slot gets white text and no background.
     */
    private void highlightItem(int index) {
        for (int i = 0; i < itemViews.size(); i++) {
            TextView item = itemViews.get(i);
            if (item != null) {
                item.setTextColor(i == index ? selectedTextColor : unselectedTextColor);
            }
            if (i == index) {
                item.setBackgroundDrawable(DimenUtils.createRoundDrawable(DimenUtils.dpToPx(35f / 2f), Color.WHITE));
            } else {
                item.setBackgroundDrawable(null);
            }
        }
    }
    
    /**
     * Maps slots 0 to 4 to playback factors 1/3, 1/2, 1, 2 and 3; any other index falls through
     * and returns 1.
     */
    private float getSpeed() {
        float speed = 1.f;
        switch (selectedIndex) {
        case 0:
            speed = 1.f / 3.f;
            break;
        case 1:
            speed = 1.f / 2.f;
            break;
        case 2:
            speed = 1.f;
            break;
        case 3:
            speed = 2.f;
            break;
        case 4:
            speed = 3;
            break;
        }
        return speed;
    }
    
    /**
     * Slot 2 has no case and returns the default 0; slots 0 and 1 return 2 and 1, while slots 3
     * and 4 return 3 and 4.
     */
    private int getSpeedMode() {
        int mode = 0;
        switch (selectedIndex) {
        case 0:
            mode = 2;
            break;
        case 1:
            mode = 1;
            break;
        case 3:
            mode = 3;
            break;
        case 4:
            mode = 4;
            break;
        }
        return mode;
    }
    
    /**
     * The end point is the current thumbX plus (endIndex - startIndex) * itemWidth, not a position
     * recomputed from endIndex. From slot 2 to slot 4 with itemWidth 148, the thumb moves 296 px
     * to the right from wherever it starts.
     */
    private void animateThumb(long duration, int startIndex, int endIndex, AnimatorListener listener) {
        final float distance = (endIndex - startIndex) * itemWidth;
        final float startX = thumbX;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                thumbX = startX + fraction * distance;
                updateIndicator();
                ALHSpeedView.this.invalidate();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setInterpolator(new CustomInterpolator());
        animator.setRepeatCount(0);
        animator.setDuration(duration);
        animator.start();
    }
    
    /**
     * Replaces the middle slot's text and its stored label, so from the first expand onward
     * itemLabels holds this string at normalIndex.
     */
    private void showNormalLabel() {
        itemViews.get(normalIndex)
            .setText(getResources().getString(R.string.speed_normal));
        itemLabels.set(normalIndex, getResources().getString(R.string.speed_normal));
    }
    
    /**
     * Does not check expanded or animating itself; the click handler applies that guard.
     * requestMode is passed unchanged to onExpand.
     */
    public void expand(boolean requestMode, boolean needAnim) {
        transitioning = true;
        showNormalLabel();
        // The instant path shows every slot at full opacity straight away and does not touch
        // animating or thumbX.
        if (!needAnim) {
            itemViews.get(normalIndex)
                .setText(itemLabels.get(normalIndex));
            for (TextView item : itemViews) {
                item.setAlpha(1f);
            }
            highlightItem(selectedIndex);
            expanded = true;
            if (listener != null) {
                listener.onExpand(requestMode);
            }
        } else {
            // Step one fades the middle label out over 200 ms, while the thumb animation below
            // runs for 400 ms at the same time.
            ValueAnimator labelAnimator = ValueAnimator.ofFloat(0f, 1f);
            labelAnimator.addUpdateListener(new AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    TextView normalView = itemViews.get(normalIndex);
                    normalView.setAlpha(1 - fraction);
                }
            });
            labelAnimator.setRepeatCount(0);
            labelAnimator.setDuration(200);
            labelAnimator.start();
            
            labelAnimator.addListener(new AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the middle slot is invisible, its text is refreshed and the highlight
                    // moved, so the change is not seen mid-fade.
                    TextView normalView = itemViews.get(normalIndex);
                    normalView.setText(itemLabels.get(normalIndex));
                    highlightItem(selectedIndex);
                    ValueAnimator itemsAnimator = ValueAnimator.ofFloat(0f, 1f);
                    itemsAnimator.addUpdateListener(new AnimatorUpdateListener() {
                        
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = animation.getAnimatedFraction();
                            for (TextView item : itemViews) {
                                item.setAlpha(fraction);
                            }
                        }
                    });
                    itemsAnimator.addListener(new AnimatorListener() {
                        
                        @Override
                        public void onAnimationStart(Animator animation) {
                            
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                        
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The middle slot is set back to full opacity explicitly, and only
                            // then are taps accepted again.
                            TextView normalView = itemViews.get(normalIndex);
                            normalView.setAlpha(1f);
                            animating = false;
                        }
                        
                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                    itemsAnimator.setRepeatCount(0);
                    itemsAnimator.setDuration(200);
                    itemsAnimator.start();
                    
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            
            
            animateThumb(400, normalIndex, selectedIndex, null);
            // Set after the animators start but in the same call, so no tap can slip in between.
            animating = true;
            expanded = true;
            if (listener != null) {
                listener.onExpand(requestMode);
            }
        }
    }
    
    /**
     * Runs in reverse of the animated expand: all slots fade out over 200 ms while the thumb
     * slides back, then only the middle slot fades back in.
     */
    private void collapse() {
        ValueAnimator itemsAnimator = ValueAnimator.ofFloat(0f, 1f);
        itemsAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                for (TextView item : itemViews) {
                    item.setAlpha(1 - fraction);
                }
            }
        });
        
        itemsAnimator.addListener(new AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                TextView normalView = itemViews.get(normalIndex);
                // While collapsed, the middle slot shows the label of the chosen speed and is
                // highlighted, so the current choice stays visible.
                normalView.setText(itemLabels.get(selectedIndex));
                highlightItem(normalIndex);
                ValueAnimator labelAnimator = ValueAnimator.ofFloat(0f, 1f);
                labelAnimator.addUpdateListener(new AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        TextView normalView = itemViews.get(normalIndex);
                        normalView.setAlpha(fraction);
                    }
                });
                labelAnimator.setRepeatCount(0);
                labelAnimator.setDuration(200);
                labelAnimator.start();
                labelAnimator.addListener(new AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Taps are re-enabled only after the middle label has fully faded back in.
                        animating = false;
                        itemViews.get(normalIndex).setAlpha(1f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                transitioning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        itemsAnimator.setRepeatCount(0);
        itemsAnimator.setDuration(200);
        itemsAnimator.start();
        
        animateThumb(400, selectedIndex, normalIndex, null);
        animating = true;
        // Cleared at once, so the row counts as collapsed while the fade is still running.
        expanded = false;
    }

    private void updateIndicator() {
        if (indicatorRect != null) {
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Recomputed on every measure from the thumbX value at that moment: one item wide and
        // inset 2dp from the top and bottom.
        indicatorRect = new RectF(
            thumbX,
            DimenUtils.dpToPixels(2),
            (thumbX + itemWidth),
            getMeasuredHeight() - DimenUtils.dpToPixels(2)
        );
        
        // Covers the padded track, reaching 2.5dp past it on the left and 1.5dp past it on the
        // right, over the full height.
        backgroundRect = new RectF( 
            getPaddingLeft() - DimenUtils.dpToPx(5f / 2f),
            0,
            getMeasuredWidth() - getPaddingRight() + DimenUtils.dpToPx(3f /2f),
            getMeasuredHeight()
        );
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.restore();
        super.dispatchDraw(canvas);

    }
    
    /**
     * The click-driven expand passes true for requestMode; onSpeedChanged gets the factor and mode
     * from getSpeed and getSpeedMode.
     */
    public interface ISpeedOnClickListener {
        void onExpand(boolean requestMode);
        void onSpeedChanged(float value, int speedMode);
    }

}
