/*
 * Draws a round record button whose look follows a three-value state. Idle and playing show a
 * large gray disc and a red circle, plus either a white rounded square or five white bars; stopped
 * shows smaller discs and a white dot. handleClick checks the host ItemEquivalence and a 500 ms
 * guard, then toggleState flips the state, restarts a repeating animator and tells the
 * OnPressStateListener. With musicPasterPlay on, onLayout seeds the bars and onDraw starts a
 * thread that rewrites bar heights along a sine wave under barLock. Detaching, or drawing the
 * stopped look, stops that thread.
 */
package app.beauty.ui;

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
import android.view.MotionEvent;
import android.view.View;

import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.task.TaskDispatcher;
import app.util5.GradientUtils;
import app.event.EventKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicPasterView extends View {
    public Paint mCirclePaint;
    public Paint outerCirclePaint;
    public Point center;
    /**
     * Told of every state change with one of the three STATE_ constants; may be null.
     */
    public OnPressStateListener mListener;
    public boolean isPressing;
    /**
     * Wall-clock time of the last toggle; checkTouchAllowed refuses touches within 500 ms of it.
     */
    public long lastToggleTime;
    public ItemEquivalence host;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_STOPPED = 2;
    /**
     * Starts stopped, so the first draw shows the stopped look.
     */
    public int state = STATE_STOPPED;
    public ValueAnimator toggleAnimator;
    public ValueAnimator pressAnimator;
    public LinearGradient mShader2;
    public LinearGradient outerGradient;
    public Paint ringPaint;
    public Paint innerCirclePaint;
    public ValueAnimator scaleAnimator;
    public ValueAnimator fadeAnimator;
    /**
     * Posted 200 ms later on the UI thread by postTickDelayed, and removed again by toggleState
     * and resetState.
     */
    public Runnable tickRunnable;

    /**
     * Rebuilt by onLayout and rewritten by the bar thread, both under barLock. It stays empty
     * until a layout happens with musicPasterPlay set.
     */
    public List<Bar> bars;
    public int barCount;
    public float barWidth;
    public int barColor = Color.RED;
    public int frameDelay;
    public Paint barPaint;
    public float barSpacing;
    public float barBaseY;
    public float barStartX;
    /**
     * The thread running BarAnimRunnable; null before the first start and after stopBarThread.
     */
    public Thread barThread;
    /**
     * Volatile because the bar thread reads it after each frame to decide whether to request a
     * redraw.
     */
    public volatile boolean isAnimating = false;
    /**
     * Guards bars between onLayout on the UI thread and the bar thread.
     */
    private final Object barLock = new Object();
    /**
     * Chooses bars over the white square in the idle/playing look. Set by setMusicPasterPlay and
     * read by onLayout, onDraw and the bar thread.
     */
    public boolean musicPasterPlay;
    /**
     * Receives the bar thread's empty message 0, sent from that thread after each animated frame.
     */
    public Handler myHandler = new InvalidateHandler(this);

    public MusicPasterView(Context context, ItemEquivalence itemEquivalence) {
        super(context);
        host = itemEquivalence;
        init();
        initBars();
    }

    /**
     * These static accessors take the view explicitly; postTick and startPlay only call the
     * matching instance methods.
     */
    public static boolean isTouchAllowed(MusicPasterView view) {
        return view.checkTouchAllowed();
    }

    public static int getState(MusicPasterView view) {
        return view.state;
    }

    public static boolean isMusicPasterPlay(MusicPasterView view) {
        return view.musicPasterPlay;
    }

    public static List getBars(MusicPasterView view) {
        return view.bars;
    }

    public static int getFrameDelay(MusicPasterView view) {
        return view.frameDelay;
    }

    public static boolean isBarAnimating(MusicPasterView view) {
        return view.isAnimating;
    }

    public static Handler getMyHandler(MusicPasterView view) {
        return view.myHandler;
    }

    public static void postTick(MusicPasterView view) {
        view.postTickDelayed();
    }

    public static void startPlay(MusicPasterView view) {
        view.startPlayAnimation();
    }

    public static int getInnerPadding(MusicPasterView view) {
        return view.innerPadding;
    }

    /**
     * The delay is fixed at 200 ms on TaskDispatcher's UI thread.
     */
    public final void postTickDelayed() {
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, tickRunnable, 200L);
    }

    /**
     * Called from onDraw. A new thread is created when none is running, and isAnimating is set.
     */
    public void startBarThread() {

        if (this.musicPasterPlay && !isAnimating) {
            if (barThread == null) {
                BarAnimRunnable barAnimRunnable = new BarAnimRunnable();
                barThread = new Thread(barAnimRunnable);
                barThread.start();
            }
            isAnimating = true;
        }
    }

    /**
     * Holds one bar's height in pixels, measured upward from barBaseY.
     */
    public class Bar {
        public float height;

        public Bar(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    /**
     * Clears the flag and interrupts the bar thread so it exits; the next start creates a new one.
     */
    public void stopBarThread() {
        if (isAnimating) {
            isAnimating = false;
            if (barThread != null) {
                barThread.interrupt();
                barThread = null;
            }
        }
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        // Stopping here keeps the bar thread from running on after the view leaves the window.
        stopBarThread();
        super.onDetachedFromWindow();
    }

    /**
     * Enters idle rather than playing, with the repeating toggle animation running, and reports
     * idle to the listener.
     */
    public final void startPlayAnimation() {
        startToggleAnimation();
        state = MusicPasterView.STATE_IDLE;
        if (mListener != null) {
            mListener.onStateChanged(MusicPasterView.STATE_IDLE);
        }
    }

    /**
     * The null checks let this run before any animator has been created.
     */
    public final void cancelAnimators() {
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        if (toggleAnimator != null) {
            toggleAnimator.cancel();
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    /**
     * Builds a one-off MotionEvent at (0, 0) and feeds it through the view's own touch dispatch,
     * so the touch listener set in init sees it.
     */
    public final void dispatchFakeTouch(int action) {
        MotionEvent event = MotionEvent.obtain(0L, 0L, 0, 0f, 0f, 0);
        event.setAction(action);
        dispatchTouchEvent(event);
    }

    /**
     * Allowed only when a host exists, the host answers query 12 with KEY_TOUCH_ALLOWED true, and
     * at least 500 ms have passed since lastToggleTime. E.g. a toggle at 1000 and a touch at 1300
     * leaves 300 and is refused. The bundle is recycled once read.
     */
    public final boolean checkTouchAllowed() {
        if (host != null) {
            EventBundle eventBundle = EventBundle.obtain();
            host.isEquivalent(12, null, eventBundle);
            boolean allowed = (Boolean) eventBundle.get(EventKeys.KEY_TOUCH_ALLOWED);
            eventBundle.recycle();
            if (allowed && System.currentTimeMillis() - lastToggleTime >= 500L) {
                return true;
            }
        }
        return false;
    }

    public int padding = 0;
    public int innerPadding = DrawableUtils.dipToPixelsInt(10.0f);
    public int rightMargin = DrawableUtils.dipToPixelsInt(25.0f);
    /**
     * Subtracted from the gray disc's radius in onDraw; starts at padding and resetState restores
     * it to padding.
     */
    public int currentPadding = padding;
    /**
     * border2 in onMeasure is a square whose side is indicatorHeight.
     */
    public int indicatorWidth = DrawableUtils.dipToPixelsInt(8.0f);
    public int indicatorHeight = DrawableUtils.dipToPixelsInt(16.0f);
    public int gap = DrawableUtils.dipToPixelsInt(10.0f);
    public Rect border = new Rect();
    public RectF border2 = new RectF();
    public int left2 = 0;
    public int left3 = 0;
    public int left = 0;
    public int top = 0;

    /**
     * Sets up the paints, the touch listener and the tick task. Gradients are attached later in
     * onDraw, once a width is known.
     */
    public final void init() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);

        outerCirclePaint = new Paint();
        outerCirclePaint.setAntiAlias(true);
        outerCirclePaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(-568497);

        innerCirclePaint = new Paint();
        innerCirclePaint.setAntiAlias(true);
        innerCirclePaint.setStyle(Paint.Style.FILL);
        innerCirclePaint.setColor(Color.WHITE);

        setOnTouchListener(new RecordTouchListener(this));

        tickRunnable = new ViewRefreshTask(this);
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (outerGradient == null) {
            // Both gradients span the measured width and are built once, on the first draw, since
            // no width exists at construction.
            outerGradient = GradientUtils.createRedGradient(0, getMeasuredWidth());
            outerCirclePaint.setShader(outerGradient);
        }
        if (mShader2 == null) {
            mShader2 = GradientUtils.createGrayGradient(0, getMeasuredWidth());
            mCirclePaint.setShader(mShader2);
        }
        // Idle and playing share one look.
        if (state == MusicPasterView.STATE_PLAYING || state == MusicPasterView.STATE_IDLE) {
            // The gray disc shrinks by currentPadding, while the red circle keeps a fixed 62 dp
            // diameter.
            canvas.drawCircle(center.x, center.y, (getMeasuredWidth() / 2) - currentPadding, mCirclePaint);
            canvas.drawCircle(center.x, center.y, DrawableUtils.dipToPixelsInt(62.0f) / 2, outerCirclePaint);
            if (!musicPasterPlay) {
                canvas.drawRoundRect(border2, DrawableUtils.dipToPixels(3.0f), DrawableUtils.dipToPixels(3.0f), innerCirclePaint);
            } else {
                startBarThread();

                // Centers five bars and four gaps, matching barCount from initBars. E.g. a 200 px
                // wide view with 4 px bars and 4 px gaps gives 100 - (20 + 16) / 2 = 82 as the
                // first left edge, with each next bar 8 px further.
                this.barStartX = (getWidth() / 2) - (((this.barWidth * 5.0f) + (this.barSpacing * 4.0f)) / 2.0f);
                for (int i = 0; i < this.bars.size(); i++) {
                    // Each bar rises from barBaseY by its current height, with 2 dp corners.
                    canvas.drawRoundRect(new RectF(this.barStartX, this.barBaseY - this.bars.get(i).getHeight(), this.barStartX + this.barWidth, this.barBaseY), DrawableUtils.dipToPixels(2.0f), DrawableUtils.dipToPixels(2.0f), this.barPaint);
                    this.barStartX += this.barSpacing + this.barWidth;
                }
            }
        } else {
            // The stopped look uses fixed 74 dp and 66 dp diameters plus a white dot of radius
            // innerRadius.
            canvas.drawCircle(center.x, center.y, DrawableUtils.dipToPixelsInt(74.0f) / 2 - currentPadding, mCirclePaint);
            canvas.drawCircle(center.x, center.y, DrawableUtils.dipToPixelsInt(66.0f) / 2, outerCirclePaint);
            canvas.drawCircle(center.x, center.y, innerRadius, innerCirclePaint);
            // Animators are cancelled only in the stopped state, but the bar thread is stopped
            // whenever this look is drawn.
            if (state == MusicPasterView.STATE_STOPPED) {
                cancelAnimators();
            }
            stopBarThread();
        }
    }

    public int innerRadius;
    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // innerRadius is the white dot of the stopped look.
        innerRadius = DrawableUtils.dipToPixelsInt(8.0f);
        center = new Point(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        this.left2 = (((getMeasuredWidth() - gap) - (indicatorWidth * 2)) / 2);
        // left3 plus indicatorHeight centers border2 because indicatorHeight is twice
        // indicatorWidth. E.g. a 200 px width with 16 px and 32 px spans 84 to 116; top centers it
        // vertically the same way.
        this.left3 = getMeasuredWidth() / 2 - indicatorWidth;
        this.top = (getMeasuredHeight() - indicatorHeight) / 2;
        this.border.set(left2, top, this.left2 + indicatorWidth, top + indicatorHeight);
        this.border2.set(left3, top, this.left3 + indicatorHeight, top + indicatorHeight);
    }

    /**
     * Returns to stopped from any state: it clears pressing, cancels the animators and the pending
     * tick, notifies the listener, restores the disc padding and redraws.
     */
    public void resetState() {
        isPressing = false;
        cancelAnimators();
        TaskDispatcher.remove(tickRunnable);
        state = STATE_STOPPED;
        if (mListener != null) {
            mListener.onStateChanged(STATE_STOPPED);
        }
        currentPadding = padding;
        invalidate();
    }

    public void setMusicPasterPlay(boolean musicPasterPlay) {
        this.musicPasterPlay = musicPasterPlay;
    }

    public void setOnPressListener(OnPressStateListener onPressStateListener) {
        mListener = onPressStateListener;
    }

    /**
     * Five bars, 2 dp wide, with a 40 ms pause between animation frames. The list stays empty
     * until onLayout fills it.
     */
    public final void initBars() {
        this.barColor = Color.WHITE;
        this.barCount = 5;
        this.barWidth = DrawableUtils.dipToPixels(2.0f);
        this.frameDelay = 40;
        this.barPaint = new Paint();
        this.barPaint.setAntiAlias(true);
        this.barPaint.setColor(this.barColor);
        this.bars = new ArrayList<>();
    }

    @Override // android.view.View
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bars are seeded only when musicPasterPlay is already set at layout time.
        if (this.musicPasterPlay) {
            Random random = new Random();
            synchronized (barLock) {
                if (this.bars != null) {
                    this.bars.clear();
                }
                int height = getHeight() / 5;
                // For a 200 px tall view, height is 40, so barBaseY = 100 + 20 = 120.
                this.barBaseY = (getHeight() - (getHeight() / 2)) + (height / 2);
                for (int i = 0; i < this.barCount; i++) {
                    List<Bar> list = this.bars;
                    // Each bar starts at k tenths of a quarter of the height, less vertical
                    // padding, with k from 1 to 10. At 200 px with no padding that gives 5 to 50
                    // px.
                    double nextInt = random.nextInt(10) + 1;
                    double height2 = getHeight() / 4;
                    double paddingBottom = height2 - getPaddingBottom();
                    double paddingTop = getPaddingTop();
                    list.add(new Bar((float) ((nextInt * 0.1d) * (paddingBottom - paddingTop))));
                }
            }
            this.barSpacing = DrawableUtils.dipToPixels(2.0f);
        }
    }

    /**
     * Ignored while touch is refused. isPressing is true only for the duration of toggleState,
     * which changes state only when it is set.
     */
    public void handleClick() {
        if (!checkTouchAllowed()) {
            return;
        }
        if (state == MusicPasterView.STATE_STOPPED || state == MusicPasterView.STATE_PLAYING) {
            postTickDelayed();
        }
        isPressing = true;
        toggleState();
        isPressing = false;
    }

    public void toggleState() {
        // Cancelling and removing the tick happen even when not pressing; in that case the method
        // returns without a state change.
        cancelAnimators();
        TaskDispatcher.remove(tickRunnable);
        if (!isPressing) {
            return;
        }
        // Stopped goes to playing, while playing and idle go to stopped. Each change restarts the
        // toggle animation and notifies the listener.
        if (state == MusicPasterView.STATE_STOPPED) {
            startToggleAnimation();
            state = MusicPasterView.STATE_PLAYING;
            if (mListener != null) {
                mListener.onStateChanged(MusicPasterView.STATE_PLAYING);
            }
        } else if (state == MusicPasterView.STATE_PLAYING) {
            startToggleAnimation();
            state = MusicPasterView.STATE_STOPPED;
            if (mListener != null) {
                mListener.onStateChanged(MusicPasterView.STATE_STOPPED);
            }
        } else if (state == MusicPasterView.STATE_IDLE || state == MusicPasterView.STATE_PLAYING) {
            startToggleAnimation();
            state = MusicPasterView.STATE_STOPPED;
            if (mListener != null) {
                mListener.onStateChanged(MusicPasterView.STATE_STOPPED);
            }
        }
        // Reached only on the pressing path, so the timestamp starts the 500 ms guard in
        // checkTouchAllowed.
        invalidate();
        lastToggleTime = System.currentTimeMillis();
    }

    public final void startToggleAnimation() {
        cancelAnimators();
        // Any previous animator is cancelled first, so only one runs. ProgressAnimatorListener
        // gets each value, and ToggleAnimatorListener gets the start, end, cancel and repeat
        // callbacks.
        toggleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        toggleAnimator.addUpdateListener(new ProgressAnimatorListener(this));
        toggleAnimator.setDuration(500L);
        // The value swings 0→1→0 every 500 ms until cancelled.
        toggleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        toggleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        toggleAnimator.addListener(new ToggleAnimatorListener(this));
        toggleAnimator.start();
    }

    /**
     * With a press in progress, only ACTION_UP (1) is sent; otherwise ACTION_DOWN (0) and then
     * ACTION_UP replay a full tap.
     */
    public void replayTouch() {
        if (isPressing) {
            dispatchFakeTouch(1);
        } else {
            dispatchFakeTouch(0);
            dispatchFakeTouch(1);
        }
    }

    /**
     * Both setters return the value they stored.
     */
    public static boolean setPressing(MusicPasterView view, boolean pressing) {
        view.isPressing = pressing;
        return pressing;
    }

    public static int setCurrentPadding(MusicPasterView view, int currentPadding) {
        view.currentPadding = currentPadding;
        return currentPadding;
    }

    // Moves the bar heights along a sine wave and requests a redraw while animating.
    public class BarAnimRunnable implements Runnable {
        @Override // java.lang.Runnable
        public void run() {
            // The thread does nothing if musicPasterPlay is off when it starts.
            if (MusicPasterView.this.musicPasterPlay) {
                float phase = 0.0f;
                // phase grows only while isAnimating is set; the thread exits when interrupted.
                while (phase < 2.14748365E9f) {
                    try {
                        synchronized (barLock) {
                            for (int i = 0; i < MusicPasterView.this.bars.size(); i++) {
                                float height = -MusicPasterView.this.getPaddingTop();
                                float dipToPixelsInt = DrawableUtils.dipToPixelsInt(14.0f);
                                // Height is |sin(i + phase)| times (14 dp less top padding), with
                                // a 6 dp floor. Neighbouring bars are offset by one radian, so
                                // they move out of step.
                                float abs = ((float) Math.abs(Math.sin(i + phase))) * (height + dipToPixelsInt);
                                if (abs < DrawableUtils.dipToPixelsInt(6.0f)) {
                                    abs = DrawableUtils.dipToPixelsInt(6.0f);
                                }
                                MusicPasterView.this.bars.get(i).setHeight(abs);
                            }
                        }
                        // Sleeps frameDelay (40 ms) per frame. An interrupt from stopBarThread is
                        // caught here or at the next sleep and ends the thread.
                        Thread.sleep(MusicPasterView.this.frameDelay);
                        if (!MusicPasterView.this.isAnimating) {
                            continue;
                        }
                        // A redraw is requested and the wave advances by 0.1 only while
                        // isAnimating is set.
                        MusicPasterView.this.myHandler.sendEmptyMessage(0);
                        phase = (float) (phase + 0.1d);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Receives STATE_IDLE, STATE_PLAYING or STATE_STOPPED on each change.
     */
    public interface OnPressStateListener {
        void onStateChanged(int state);
    }
}
