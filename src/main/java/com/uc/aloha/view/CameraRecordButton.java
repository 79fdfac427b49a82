/*
 * Draws a round record button and turns touches into a three-value record state that is reported
 * to an IOnPressListener. A touch-down is accepted only when the CommandReceiver reports recording
 * enabled and 500 ms have passed since the last release. An accepted touch-down schedules a
 * delayed press-down on TaskDispatcher. The release either cancels that task and toggles between
 * the click and idle states, or ends a held press. recordState and ringOffset, which a repeating
 * blink animator drives, decide what onDraw paints. In music-sticker mode a background thread
 * reshapes the wave bars and posts redraws through a Handler while the button is in a recording
 * state.
 */
package com.uc.aloha.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.uc.aloha.constant.DataKeys;
import com.uc.aloha.framework.base.CommandReceiver;
import com.uc.aloha.framework.base.ParamBundle;
import app.pool.task.TaskDispatcher;
import com.uc.aloha.framework.base.util.DimenUtils;
import com.uc.aloha.graphics.GradientUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 拍摄按钮
 *
 */
public class CameraRecordButton extends View {

    // 按钮状态
    private int recordState = 2;

    private Paint redPaint;
    private Paint mCirclePaint;
    private Paint outerRingPaint;
    private Paint innerDotPaint;
    /**
     * Both gradients are built lazily on the first onDraw, spanning x from 0 to the measured
     * width, and are then kept on their paints.
     */
    private LinearGradient circleGradient;
    private LinearGradient outerRingGradient;
    private IOnPressListener pressListener;
    private CommandReceiver uiObserver;

    /**
     * Posted with a 200 ms delay on touch-down. Any release removes it first, so it only runs if
     * the finger stays down for the full 200 ms; a shorter tap is handled as a click instead.
     */
    private Runnable pressDownRunnable;
    private ValueAnimator pressAnimator;
    private ValueAnimator blinkAnimator;
    private ValueAnimator scaleAnimator;
    private ValueAnimator fadeAnimator;
    int indicatorWidth = DimenUtils.dpToPx(8);
    int indicatorHeight = DimenUtils.dpToPx(16);
    int gap = DimenUtils.dpToPx(10);
    Rect indicatorRect = new Rect();
    /**
     * Set in onMeasure to a square of indicatorHeight per side centred in the view, and drawn with
     * 3 dp corners as the recording mark when music mode is off.
     */
    RectF indicatorRoundRect = new RectF();
    int leftIndicatorX = 0;
    int rightIndicatorX = 0;
    int spareOffset = 0;
    int indicatorTop = 0;
    /**
     * Updated on each release that ended an accepted press; isRecordAllowed refuses a new
     * touch-down for 500 ms after it.
     */
    private long lastReleaseTime;

    private int ringBaseOffset = 0;
    /**
     * Largest shrink, 10 dp, that the blink animation applies to the filled circle's radius.
     */
    private int maxRingOffset = DimenUtils.dpToPx(10);
    private int pressRingSize = DimenUtils.dpToPx(25);

    /**
     * Current shrink of the filled circle in pixels: it moves between ringBaseOffset and
     * maxRingOffset while blinking, and resetState puts it back to ringBaseOffset.
     */
    private int ringOffset = ringBaseOffset;
    private Point center;
    private int innerRadius;
    /**
     * True between an accepted touch-down and its release; handleRelease changes state only while
     * it is set.
     */
    private boolean pressed;
    //音乐帖纸播放器
    private boolean musicPasterMode;
    private int waveColor = Color.RED;
    /**
     * Both the worker thread, when it rewrites heights, and onLayout, when it rebuilds the list,
     * synchronize on this list object itself.
     */
    private List<WaveBar> waveBars;
    private int waveCount;
    private Paint wavePaint;
    private float waveBarWidth;
    private float waveGap;
    private int waveIntervalMs;
    private float waveStartX;
    /**
     * Decides whether the worker thread posts redraws and advances the wave phase; the thread
     * keeps looping while this is false.
     */
    private boolean waveRunning = false;
    private float waveBaseY;
    private Thread waveThread;

    public CameraRecordButton(Context context, CommandReceiver uiObserver) {
        super(context);
        this.uiObserver = uiObserver;
        // waveBars is created here, before any layout pass, because onLayout synchronizes on that
        // list.
        init();
        initWaveParams();
    }

    /**
     * Bars are built only in onLayout, so after enabling this a layout pass is needed before any
     * bars are drawn.
     */
    public void setMusicPasterPlay(boolean musicPast) {
        this.musicPasterMode = musicPast;
    }

    /**
     * 接收拍摄按钮的状态变化
     */
    public interface IOnPressListener {
        /**
         * These values double as recordState values: STATE_PRESS_DOWN while held past 200 ms,
         * STATE_CLICK after a short tap, and STATE_NONE when idle.
         */
        int STATE_PRESS_DOWN = 0;
        int STATE_CLICK = 1;
        int STATE_NONE = 2;

        /**
         * Receives the new state on each transition, including resetState, which always reports
         * STATE_NONE.
         */
        void onState(int state);
    }

    public void setOnPressListener(IOnPressListener listener) {
        this.pressListener = listener;
    }

    /**
     * 初始化参数
     */
    private void init() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);

        outerRingPaint = new Paint();
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setStyle(Paint.Style.FILL);

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setColor(0xfff7534f);

        innerDotPaint = new Paint();
        innerDotPaint.setAntiAlias(true);
        innerDotPaint.setStyle(Paint.Style.FILL);
        innerDotPaint.setColor(Color.WHITE);

        // The down event is consumed only when recording is allowed; a refused down makes the
        // listener return false.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isRecordAllowed()) {
                        // A held press can start from idle or from click mode; while already in
                        // STATE_PRESS_DOWN, no new delayed task is scheduled.
                        if (recordState == IOnPressListener.STATE_NONE || recordState == IOnPressListener.STATE_CLICK) {
                            schedulePressDown();
                        }
                        pressed = true;
                        consume = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    // Up and cancel are handled alike. handleRelease must run before pressed is
                    // cleared, because it acts only while pressed is true.
                    handleRelease();
                    pressed = false;
                    consume = true;
                } else {
                    // Moves and all other actions are consumed without effect.
                    consume = true;
                }
                return consume;
            }
        });

        pressDownRunnable = new Runnable() {
            @Override
            public void run() {
                enterPressDownState();
            }
        };
    }

    /**
     * Runs a down followed at once by a release. The release removes the press-down task that was
     * just scheduled, so only the click toggle happens: NONE becomes CLICK, CLICK becomes NONE,
     * and PRESS_DOWN becomes NONE.
     */
    public void simulateClick() {
        if (isRecordAllowed()) {
            if (recordState == IOnPressListener.STATE_NONE || recordState == IOnPressListener.STATE_CLICK) {
                schedulePressDown();
            }
            pressed = true;
            handleRelease();
            pressed = false;
        }
    }

    private void schedulePressDown() {
        // The 200 ms delay is what separates a hold from a tap.
        TaskDispatcher.postDelayed(
                2,
                pressDownRunnable,
                200);
    }

    /**
     * Runs only when the delayed task was not removed, that is, when the finger stayed down for
     * 200 ms.
     */
    private void enterPressDownState() {
        startBlinkAnimation();
        recordState = IOnPressListener.STATE_PRESS_DOWN;
        if (pressListener != null) {
            pressListener.onState(recordState);
        }
    }

    /**
     * Forces the idle state from any state without the allow check and without updating
     * lastReleaseTime. It also removes a pending press-down so that task cannot fire afterwards.
     */
    public void resetState() {
        pressed = false;
        cancelAnimators();
        TaskDispatcher.removeRunnable(pressDownRunnable);
        recordState = IOnPressListener.STATE_NONE;
        if (pressListener != null) {
            pressListener.onState(IOnPressListener.STATE_NONE);
        }
        ringOffset = ringBaseOffset;
        invalidate();
    }

    /**
     * Completes a gesture from code. If a touch is already down, only an up is sent; otherwise a
     * down and an up are sent, which pass through the touch listener and so face the same allow
     * check as a tap.
     */
    public void dispatchUpEvent() {
        if (pressed) {
            dispatchTouch(MotionEvent.ACTION_UP);
        } else {
            dispatchTouch(MotionEvent.ACTION_DOWN);
            dispatchTouch(MotionEvent.ACTION_UP);
        }
    }

    /**
     * Builds an event at 0,0 with both times set to 0, then sets the given action on it before
     * dispatching it to this view.
     */
    private void dispatchTouch(int actionUp) {
        MotionEvent motionEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        motionEvent.setAction(actionUp);
        this.dispatchTouchEvent(motionEvent);
    }

    /**
     * Removing the press-down task first decides the outcome. A release before 200 ms leaves
     * recordState at NONE or CLICK, and the tap toggles it; a release after the task ran finds
     * PRESS_DOWN and returns to NONE. Each transition starts a blink and notifies the listener.
     */
    public void handleRelease() {
        cancelAnimators();
        TaskDispatcher.removeRunnable(pressDownRunnable);
        if (pressed) {
            if (recordState == IOnPressListener.STATE_NONE) {
                startBlinkAnimation();
                recordState = IOnPressListener.STATE_CLICK;
                if (pressListener != null) {
                    pressListener.onState(recordState);
                }
            } else if (recordState == IOnPressListener.STATE_CLICK) {
                startBlinkAnimation();
                recordState = IOnPressListener.STATE_NONE;
                if (pressListener != null) {
                    pressListener.onState(recordState);
                }
            } else if (recordState == IOnPressListener.STATE_PRESS_DOWN || recordState == IOnPressListener.STATE_CLICK) {
                startBlinkAnimation();
                recordState = IOnPressListener.STATE_NONE;
                if (pressListener != null) {
                    pressListener.onState(recordState);
                }
            }
            invalidate();
            // Only releases of an accepted press update this, which starts the 500 ms lockout in
            // isRecordAllowed.
            lastReleaseTime = System.currentTimeMillis();
        }
    }

    /**
     * Asks the receiver, through command 12, to fill RECORD_ENABLED in a bundle from
     * ParamBundle.obtain, which is recycled after the read; without a receiver nothing is allowed.
     * Example: a release at 1000 ms and a touch-down at 1400 ms give 400 < 500, so that down is
     * refused even when recording is enabled.
     */
    private boolean isRecordAllowed() {
        boolean allow = false;
        if (uiObserver != null) {
            ParamBundle request = ParamBundle.obtain();
            uiObserver.handleCommand(12, null, request);
            allow = (boolean) request.get(DataKeys.RECORD_ENABLED);
            request.recycle();
            allow = allow && System.currentTimeMillis() - lastReleaseTime >= 500;
        }
        return allow;
    }

    /**
     * Cancels every animator first so only one blink runs at a time. With REVERSE and INFINITE,
     * the fraction runs 0 to 1 and back every 500 ms until cancelled, so ringOffset swings between
     * 0 and maxRingOffset. At fraction 0.5 it is 5 dp, and the filled circle is drawn 5 dp
     * smaller.
     */
    private void startBlinkAnimation() {
        cancelAnimators();
        blinkAnimator = ValueAnimator.ofFloat(0, 1);
        blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float pro = animation.getAnimatedFraction();
                ringOffset = (int) (pro * maxRingOffset);
                invalidate();
            }
        });
        blinkAnimator.setDuration(500);
        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        blinkAnimator.start();
    }

    /**
     * Also called from onDraw in the idle state, so a blink started by a transition to STATE_NONE
     * stops at the next frame.
     */
    private void cancelAnimators() {
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        innerRadius = DimenUtils.dpToPx(8);
        center = new Point(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        leftIndicatorX = (getMeasuredWidth() - gap - indicatorWidth * 2) / 2;
        rightIndicatorX = getMeasuredWidth() / 2 - indicatorWidth;
        indicatorTop = (getMeasuredHeight() - indicatorHeight) / 2;
        indicatorRect.set(leftIndicatorX, indicatorTop, leftIndicatorX + indicatorWidth, indicatorTop + indicatorHeight);
        // rightIndicatorX is half the width minus indicatorWidth (8 dp), and the square is
        // indicatorHeight (16 dp) wide, so it spans from centre minus 8 dp to centre plus 8 dp.
        indicatorRoundRect.set(rightIndicatorX, indicatorTop, rightIndicatorX + indicatorHeight, indicatorTop + indicatorHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (outerRingGradient == null) {
            outerRingGradient = GradientUtils.createOuterRingGradient(0, getMeasuredWidth());
            outerRingPaint.setShader(outerRingGradient);
        }

        if (circleGradient == null) {
            circleGradient = GradientUtils.createCircleGradient(0, getMeasuredWidth());
            mCirclePaint.setShader(circleGradient);
        }

        // Recording look: the filled circle is inset from the view edge only by ringOffset, a ring
        // of 31 dp radius is drawn over it, and the centre shows either the rounded square or the
        // wave bars.
        if (recordState == IOnPressListener.STATE_CLICK || recordState == IOnPressListener.STATE_PRESS_DOWN) {
            canvas.drawCircle(center.x, center.y, getMeasuredWidth() / 2 - ringOffset, mCirclePaint);
            canvas.drawCircle(center.x, center.y, DimenUtils.dpToPx(62) / 2, outerRingPaint);
            if (!musicPasterMode) {
                canvas.drawRoundRect(indicatorRoundRect, DimenUtils.dpToPxFloat(3), DimenUtils.dpToPxFloat(3), innerDotPaint);
            } else {
                // startWave does nothing while the wave is already running, so calling it on every
                // frame starts the worker at most once.
                startWave();
                // Centres five bars with four gaps between them: with both sizes at 2 dp, the
                // group is 18 dp wide and starts 9 dp left of centre.
                waveStartX = getWidth() / 2 - ((waveBarWidth * 5 + waveGap * 4) / 2.0f);
                for (int i = 0; i < waveBars.size(); i++) {
                    // Bars share the baseline waveBaseY and grow upward by their current height.
                    RectF rect = new RectF(waveStartX, waveBaseY - waveBars.get(i).getHeight(), waveStartX + waveBarWidth
                            , waveBaseY);
                    canvas.drawRoundRect(rect, DimenUtils.dpToPxFloat(2), DimenUtils.dpToPxFloat(2), wavePaint);
                    waveStartX += waveBarWidth + waveGap;
                }
            }
        } else {
            // Idle look: a filled circle of 37 dp radius minus ringOffset, a ring of 33 dp radius,
            // and a white dot of innerRadius.
            canvas.drawCircle(center.x, center.y, DimenUtils.dpToPx(74) / 2 - ringOffset, mCirclePaint);
            canvas.drawCircle(center.x, center.y, DimenUtils.dpToPx(66) / 2, outerRingPaint);
            canvas.drawCircle(center.x, center.y, innerRadius, innerDotPaint);
            if (recordState == IOnPressListener.STATE_NONE) {
                cancelAnimators();
            }
            // Leaving the recording states stops the worker's redraw messages.
            stopWave();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt on every layout while music mode is on: waveCount bars get random heights from
        // 10% to 100% of a quarter of the height minus the vertical padding.
        if (musicPasterMode) {
            Random random = new Random();
            //初始化
            synchronized (waveBars) {
                if (waveBars != null) {
                    waveBars.clear();
                }
                int dest = getHeight() / 5;
                int top2 = getHeight() - getHeight() / 2;
                // Example: a height of 200 px gives top2 = 100 and dest = 40, so the bars'
                // baseline sits at 120 px.
                waveBaseY = top2 + dest / 2;
                for (int i = 0; i < waveCount; i++) {
                    float height = (float) (0.1 * (random.nextInt(10) + 1) * (getHeight() / 4 - getPaddingBottom() - getPaddingTop()));
                    waveBars.add(new WaveBar(height));
                }
            }
            // waveGap is assigned only here, so it stays 0 until a layout runs in music mode.
            waveGap = DimenUtils.dpToPxFloat(2);
        }
    }

    /**
     * Five white bars, 2 dp wide, which the worker recomputes after every 40 ms sleep.
     */
    private void initWaveParams() {
        waveColor = Color.WHITE;
        waveCount = 5;
        waveBarWidth = DimenUtils.dpToPxFloat(2);
        waveIntervalMs = 40;
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(waveColor);
        waveBars = new ArrayList<>();
    }

    /**
     * Holds a height that the worker thread writes and that onDraw and onLayout read.
     */
    public class WaveBar {
        private float height;

        public WaveBar(float h) {
            height = h;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    /**
     * The thread is created once per attachment and ends on detach; otherwise start and stop calls
     * only toggle waveRunning.
     */
    public void startWave() {
        if (musicPasterMode && !waveRunning) {
            if (waveThread == null) {
                // WaveRunnable checks music mode again when it starts and exits at once if the
                // mode is off.
                waveThread = new Thread(new WaveRunnable());
                waveThread.start();
            }
            waveRunning = true;
        }
    }

    public void stopWave() {
        if (waveRunning) {
            waveRunning = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The worker returns once the interrupt reaches its sleep; clearing the field is what lets
        // startWave create a new thread later.
        stopWave();
        if (waveThread != null) {
            waveThread.interrupt();
            waveThread = null;
        }
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the view; the worker's messages become invalidate calls on that thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };


    public class WaveRunnable implements Runnable {

        @Override
        public void run() {
            if (musicPasterMode) {
                float x = 0;
                // x advances only while waveRunning is true. When stopped, the loop still wakes
                // every 40 ms but recomputes the same heights and posts nothing.
                while (x < Integer.MAX_VALUE) {
                    try {
                        synchronized (waveBars) {
                            for (int i = 0; i < waveBars.size(); i++) {
                                // Each bar follows |sin(i + x)| scaled by 14 dp minus the top
                                // padding, with a 6 dp floor. With no padding, bar 0 at x = 0 gets
                                // sin 0 = 0 and is raised to 6 dp, and heights peak at 14 dp.
                                float height = (float) Math.abs(Math.sin(i + x)) * (DimenUtils.dpToPx(14) + -getPaddingTop());
                                float dis = DimenUtils.dpToPx(6);
                                height = height < dis ? dis : height;
                                waveBars.get(i).setHeight(height);
                            }
                        }
                        Thread.sleep(waveIntervalMs);
                        if (waveRunning) {
                            myHandler.sendEmptyMessage(0);
                            x += 0.1;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }

                }
            }

        }
    }
}
