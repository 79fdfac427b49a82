/*
 * Draws a single horizontal gradient bar that grows or sweeps across the view as a loading
 * indicator. startAnimation shows the view and creates an AnimHandler. Every 10 ms the handler
 * calls tick, which calls step to move startX or endX by stepSize according to direction, then
 * requests a redraw so onDraw builds a LinearGradient between the two ends. stop removes pending
 * ticks, resets the ends and hides the view, while detach and attach pause and resume the tick
 * chain. Visibility changes only go through the superclass, because the public setVisibility does
 * nothing.
 */
package com.cyrano.openbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

public class LineLoadingView extends View {
    public final int stepSize = 30; // 步长，每次前移或后移30个像素
    /**
     * The colour and stop arrays are static, and the Direction constants hold these same array
     * objects, so changing an element here changes the gradient for every instance.
     */
    public static int[] leftColors = new int[] { 0x1affffff, 0x80ffffff };
    public static int[] centerColors = new int[] { 0xffff0000, 0xff0000ff, 0xff0000ff, 0xffff0000 };
    public static int[] rightColors = new int[] { 0xffff0000, 0xff0000ff };
    public static float[] leftPositions = new float[] { 0, 1 };
    /**
     * Stops for the Center gradient; with MIRROR tiling in onDraw, the pattern repeats reflected
     * outside the startX to endX span.
     */
    public static float[] centerPositions = new float[] { 0.1f, 0.2f, 0.8f, 0.9f };
    public static float[] rightPositions = new float[] { 0, 1 };

    /**
     * Each constant bundles the colours and stop positions passed to LinearGradient; the static
     * getters return the constant's own arrays.
     */
    public enum Direction {
        Left(leftColors, leftPositions), // 从左边进入，贴近1的位置移除
        Center(centerColors, centerPositions),// 从中间分开
        Right(rightColors, rightPositions);// 从右边进入，贴近0的位置移除
        public int[] colors;
        public float[] positions;

        Direction(int[] colors, float[] positions) {
            this.colors = colors;
            this.positions = positions;
        }

        public static int[] getColors(Direction dir) {
            return dir.colors;
        }

        public static float[] getPositions(Direction dir) {
            return dir.positions;
        }
    }

    public AnimHandler handler;
    public Direction direction = Direction.Left;
    public Paint paint;
    /**
     * startX and endX are the two ends of the drawn bar in pixels; width and height are copied in
     * onSizeChanged and bound the movement in step.
     */
    public int startX, endX, width, height;
    public Shader shader;
    /**
     * True between startAnimation and stop; it stops either of them from running twice.
     */
    public boolean running;

    public LineLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LineLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Goes through super because this class's setVisibility ignores calls, so the bar stays
        // hidden until startAnimation.
        super.setVisibility(INVISIBLE);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size carried by each spec whatever its mode, so wrap_content gets the full
        // size the parent offers.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Puts both ends at the point the current direction grows from: the left edge, the middle
        // or the right edge.
        switch (direction) {
            case Left:
                startX = endX = 0;
                break;
            case Center:
                startX = endX = width / 2;
                break;
            case Right:
                startX = endX = width;
                break;
        }
        // The stroke is as thick as the view and is drawn along y = height, the bottom edge, in
        // onDraw.
        paint.setStrokeWidth(height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (direction) {
            case Left:
                // A new gradient is built for each frame because its endpoints follow startX and
                // endX.
                shader = new LinearGradient(startX, height, endX, height, Direction.getColors(direction), Direction.getPositions(direction), Shader.TileMode.CLAMP);
                break;
            case Center:
                shader = new LinearGradient(startX, height, endX, height, Direction.getColors(direction), Direction.getPositions(direction), Shader.TileMode.MIRROR);
                break;
            case Right:
                shader = new LinearGradient(startX, height, endX, height, Direction.getColors(direction), Direction.getPositions(direction), Shader.TileMode.CLAMP);
                break;
        }
        paint.setShader(shader);
        canvas.drawLine(startX, height, endX, height, paint);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the tick chain that was dropped when the view was detached while running.
        if (isRunning() && null != handler && !handler.hasMessages(10))
            handler.sendEmptyMessageDelayed(10, 10);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the pending tick so the handler stops rescheduling while detached; running stays
        // true, which lets onAttachedToWindow resume the chain.
        super.onDetachedFromWindow();
        if (null != handler)
            handler.removeMessages(10);
    }

    public final void step() {
        switch (direction) {
            case Left:
                moveEndRight();
                break;
            case Center:
                expandFromCenter();
                break;
            case Right:
                moveStartLeft();
                break;
        }
    }

    public final void moveEndRight() {
        // Left: the start stays at 0 and the end advances. With width 100, endX goes 30, 60, 90,
        // then 120 exceeds 100 and wraps to 0.
        if ((endX += stepSize) > width)
            endX = 0;
    }

    public final void moveStartLeft() {
        // Right: with width 100, startX goes 70, 40, 10, then -20 is at or below 0 and jumps back
        // to 100.
        if ((startX -= stepSize) <= 0)
            startX = width;
    }

    /**
     * Center: both ends move outward by stepSize, and each snaps back to the middle on reaching an
     * edge. With width 100 the ends go 50/50, then 20/80, then -10 and 110, which both reset to
     * 50.
     */
    public final void expandFromCenter() {
        startX -= stepSize;
        endX += stepSize;
        if (startX <= 0)
            startX = width / 2;
        if (endX >= width)
            endX = width / 2;
    }

    /**
     * 按指定方向开始动画
     *
     * @param direction 动画方向
     */
    public void startAnimation(Direction direction) {
        // A call made while running is ignored, so the direction cannot change mid-animation
        // unless stop is called first.
        if (!isRunning()) {
            this.direction = direction;
            super.setVisibility(VISIBLE);
            running = true;
            // A no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, normally the main thread; each start creates a fresh handler.
            handler = new AnimHandler(this);
            Message msg = Message.obtain();
            msg.what = 10;
            // The first tick comes after 10 ms, and each tick then schedules the next one.
            handler.sendMessageDelayed(msg, 10);
        }
    }

    public void start() {
        startAnimation(Direction.Left);
    }

    public void stop() {
        if (isRunning()) {
            super.setVisibility(INVISIBLE);
            handler.removeMessages(10);
            // Resets both ends to the same origins as onSizeChanged, so the next start begins from
            // an empty bar.
            switch (direction) {
                case Left:
                    startX = endX = 0;
                    break;
                case Center:
                    endX = startX = width / 2;
                    break;
                case Right:
                    endX = startX = width;
                    break;
            }
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Does nothing, so outside calls cannot show or hide the view; only start and stop change its
     * visibility.
     */
    @Deprecated
    @Override
    public void setVisibility(int visibility) {
    }

    public static void tick(LineLoadingView view) {
        view.step();
    }

    private static class AnimHandler extends Handler {
        /**
         * A weak reference lets the view be collected while messages are still queued; once it is
         * gone, handleMessage stops rescheduling and the chain ends.
         */
        public WeakReference<LineLoadingView> viewRef;

        public AnimHandler(LineLoadingView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                LineLoadingView view = viewRef.get();
                if (null != view) {
                    LineLoadingView.tick(view);
                    // postInvalidate requests a redraw, so onDraw sees the positions that tick
                    // just moved.
                    view.postInvalidate();
                    Message message = Message.obtain();
                    message.what = 10;
                    sendMessageDelayed(message, 10);
                }
            }
        }
    }
}
