package app.gallery.preview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * One page of the photo preview: an ImageView that zooms (pinch, double tap), pans, rotates with
 * two fingers and flings. On release the image settles back: the rotation snaps to a multiple of
 * 90 degrees, the scale to [1, MAX_SCALE], and the image is centred or made to cover the view.
 *
 * Geometry: {@link #baseRect} is where the drawable sits at scale 1 (fitted into the view);
 * {@link #displayMatrix} maps that rect to the screen and {@link #displayRect} is its mapped
 * bounds. The gesture helpers (ImageGestureListener, ImageRotationListener, ClickRunnable) work on
 * these fields through the static accessors below.
 */
public class PhotoPageView extends ImageView
{
    public static final float MAX_SCALE = 4.f;
    public static final long ANIMATION_DURATION = 250L;

    public final RectF displayRect = new RectF();
    public final RectF baseRect = new RectF();
    public final RectF mappedRect = new RectF();
    public final RectF scrollBounds = new RectF();
    public final RectF rotatedBounds = new RectF();
    public final Matrix baseMatrix = new Matrix();
    public final Matrix displayMatrix = new Matrix();
    public final Matrix workMatrix = new Matrix();
    public final Matrix imageMatrix = new Matrix();
    public final PointF pivot = new PointF();
    public final PointF focusPoint = new PointF();
    public float originX;
    public float originY;
    public int offsetX;
    public int offsetY;
    public float rotation;
    public float rotationDelta;
    public float rotationThreshold = 15.f;
    public float currentScale = 1.f;
    public float doubleTapScale = 2.5f;
    public boolean zoomedIn;
    public boolean dragging;
    public boolean horizontalDragging;
    public boolean rotating;
    public boolean tracking;
    public boolean enabled;
    public ImageView.ScaleType fitType = ImageView.ScaleType.FIT_CENTER;
    public final Flinger flinger = new Flinger();
    public final ClickRunnable clickRunnable = new ClickRunnable(this);
    public OnClickListener clickListener;
    public OnLongClickListener longClickListener;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public RotateGestureDetector rotateDetector;

    public PhotoPageView(Context context)
    {
        super(context);
    }

    /**
     * Turns on the gestures; the drawable is then drawn through the display matrix.
     */
    public void enable()
    {
        enabled = true;
        gestureDetector = new GestureDetector(getContext(), new ImageGestureListener(this));
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                float factor = detector.getScaleFactor();
                // Zooming out is allowed below 1 while the fingers are down; the release settles it.
                if (currentScale * factor > MAX_SCALE * 1.5f) factor = MAX_SCALE * 1.5f / currentScale;
                currentScale *= factor;
                displayMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                zoomedIn = currentScale > 1.01f;
                return true;
            }
        });
        rotateDetector = new RotateGestureDetector(new ImageRotationListener(this));
        super.setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType)
    {
        if (enabled)
        {
            // The requested type only decides how the drawable is fitted into the base rect.
            fitType = scaleType;
            resetGeometry();
        }
        else
        {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        resetGeometry();
    }

    @Override
    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        resetGeometry();
    }

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        // Clicks are delivered by ClickRunnable after a single tap.
        clickListener = l;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l)
    {
        longClickListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        resetGeometry();
    }

    /**
     * Fits the drawable into the view and clears zoom, pan and rotation.
     */
    public final void resetGeometry()
    {
        if (!enabled) return;
        flinger.stop();
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        scrollBounds.set(0, 0, w, h);
        baseMatrix.reset();
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
        {
            baseRect.set(0, 0, w, h);
        }
        else
        {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float scale = fitType == ImageView.ScaleType.CENTER_CROP ? Math.max(w / dw, h / dh) : Math.min(w / dw, h / dh);
            float bw = dw * scale;
            float bh = dh * scale;
            baseRect.set((w - bw) / 2.f, (h - bh) / 2.f, (w + bw) / 2.f, (h + bh) / 2.f);
            baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), baseRect, Matrix.ScaleToFit.FILL);
        }
        originX = baseRect.width() / 2.f;
        originY = baseRect.height() / 2.f;
        displayMatrix.reset();
        rotation = 0.f;
        rotationDelta = 0.f;
        currentScale = 1.f;
        offsetX = 0;
        offsetY = 0;
        zoomedIn = false;
        rotating = false;
        dragging = false;
        invalidateDisplay(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!enabled || getDrawable() == null)
        {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN)
        {
            tracking = true;
        }
        rotateDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        invalidateDisplay(this);

        // While zoomed in or using two fingers the pager must not take the drag.
        ViewParent parent = getParent();
        if (parent != null)
        {
            parent.requestDisallowInterceptTouchEvent(zoomedIn || tracking || rotating);
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            tracking = false;
            if (!flinger.running)
            {
                settle();
            }
            if (parent != null)
            {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return true;
    }

    public boolean canPanHorizontally(float distanceX)
    {
        return !rotating && !tracking && isHorizontalScrollable(this);
    }

    public boolean canPanVertically(float distanceY)
    {
        return !rotating && !tracking && isVerticalScrollable(this);
    }

    /**
     * Animates the image back to a resting state after a gesture.
     */
    public final void settle()
    {
        float[] state = decompose(displayMatrix);
        float scale = Math.max(1.f, Math.min(MAX_SCALE, state[0]));
        float snapped = Math.round(rotation / 90.f) * 90.f;
        Matrix target = compose(scale, snapped, state[2], state[3]);
        target.mapRect(mappedRect, baseRect);
        float cx = state[2];
        float cy = state[3];
        float w = getWidth();
        float h = getHeight();
        if (mappedRect.width() <= w) cx += w / 2.f - mappedRect.centerX();
        else if (mappedRect.left > 0) cx -= mappedRect.left;
        else if (mappedRect.right < w) cx += w - mappedRect.right;
        if (mappedRect.height() <= h) cy += h / 2.f - mappedRect.centerY();
        else if (mappedRect.top > 0) cy -= mappedRect.top;
        else if (mappedRect.bottom < h) cy += h - mappedRect.bottom;
        target = compose(scale, snapped, cx, cy);
        rotation = snapped;
        rotating = false;
        rotationDelta = 0.f;
        dragging = false;
        currentScale = scale;
        zoomedIn = scale > 1.01f;
        if (!target.equals(displayMatrix))
        {
            flinger.animateTo(target);
            flinger.settling = true;
            flinger.start();
        }
    }

    /**
     * {scale, rotation in degrees, centre x, centre y} of a similarity matrix applied to the base
     * rect.
     */
    public final float[] decompose(Matrix m)
    {
        float[] v = new float[9];
        m.getValues(v);
        float scale = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        float degrees = (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
        float[] center = {baseRect.centerX(), baseRect.centerY()};
        m.mapPoints(center);
        return new float[]{scale, degrees, center[0], center[1]};
    }

    public final Matrix compose(float scale, float degrees, float cx, float cy)
    {
        Matrix m = new Matrix();
        m.postTranslate(-baseRect.centerX(), -baseRect.centerY());
        m.postScale(scale, scale);
        m.postRotate(degrees);
        m.postTranslate(cx, cy);
        return m;
    }

    /**
     * Drives the double-tap zoom, the rotation snap, flings and the settle animation, one frame at
     * a time on the view's animation clock.
     */
    public class Flinger implements Runnable
    {
        public boolean running;
        /** True while running the settle animation itself, which is not followed by another settle. */
        public boolean settling;
        private long startTime;
        private float[] from;
        private float[] to;
        private float velocityX;
        private float velocityY;
        private long lastFrame;
        private float rotationFrom;
        private float rotationTo;
        private boolean rotateOnly;

        public void animateTo(Matrix target)
        {
            from = decompose(displayMatrix);
            to = decompose(target);
            // Take the short way round.
            while (to[1] - from[1] > 180.f) to[1] -= 360.f;
            while (to[1] - from[1] < -180.f) to[1] += 360.f;
            rotateOnly = false;
            settling = false;
        }

        public void animateScale(float startScale, float endScale)
        {
            // The target transform was built into the work matrix by the caller.
            animateTo(workMatrix);
            currentScale = endScale;
        }

        public void animateRotation(int fromDegrees, int toDegrees)
        {
            rotationFrom = fromDegrees;
            rotationTo = toDegrees;
            rotateOnly = true;
            settling = false;
            from = null;
        }

        public void fling(float vx, float vy)
        {
            velocityX = vx;
            velocityY = vy;
            settling = false;
        }

        public void start()
        {
            running = true;
            startTime = System.currentTimeMillis();
            lastFrame = startTime;
            removeCallbacks(this);
            postOnAnimation(this);
        }

        public void stop()
        {
            running = false;
            settling = false;
            from = null;
            rotateOnly = false;
            velocityX = 0.f;
            velocityY = 0.f;
            removeCallbacks(this);
        }

        @Override
        public void run()
        {
            if (!running) return;
            long now = System.currentTimeMillis();
            float t = Math.min(1.f, (now - startTime) / (float) ANIMATION_DURATION);
            float eased = 1.f - (1.f - t) * (1.f - t);
            boolean busy = false;
            if (from != null && to != null)
            {
                displayMatrix.set(compose(
                        from[0] + (to[0] - from[0]) * eased,
                        from[1] + (to[1] - from[1]) * eased,
                        from[2] + (to[2] - from[2]) * eased,
                        from[3] + (to[3] - from[3]) * eased));
                busy = t < 1.f;
            }
            else if (rotateOnly)
            {
                float[] state = decompose(displayMatrix);
                float angle = rotationFrom + (rotationTo - rotationFrom) * eased;
                displayMatrix.set(compose(state[0], angle, state[2], state[3]));
                busy = t < 1.f;
            }
            float dt = (now - lastFrame) / 1000.f;
            lastFrame = now;
            if (Math.abs(velocityX) > 50.f || Math.abs(velocityY) > 50.f)
            {
                displayMatrix.postTranslate(velocityX * dt, velocityY * dt);
                // Friction: the speed falls by about 95% per second.
                float decay = (float) Math.pow(0.05, dt);
                velocityX *= decay;
                velocityY *= decay;
                busy = true;
            }
            invalidateDisplay(PhotoPageView.this);
            if (busy)
            {
                postOnAnimation(this);
            }
            else
            {
                boolean wasSettle = settling;
                stop();
                if (!wasSettle)
                {
                    settle();
                }
            }
        }
    }

    // Static accessors for the gesture helpers.

    public static RectF getDisplayRect(PhotoPageView view) { return view.displayRect; }

    public static void setDisplayRect(PhotoPageView view, RectF rect) { view.displayRect.set(rect); }

    public static RectF getBaseRect(PhotoPageView view) { return view.baseRect; }

    public static RectF getMappedRect(PhotoPageView view) { return view.mappedRect; }

    public static RectF getScrollBounds(PhotoPageView view) { return view.scrollBounds; }

    public static RectF getRotatedBounds(PhotoPageView view) { return view.rotatedBounds; }

    public static Matrix getWorkMatrix(PhotoPageView view) { return view.workMatrix; }

    public static Matrix getDisplayMatrix(PhotoPageView view) { return view.displayMatrix; }

    public static Flinger getFlinger(PhotoPageView view) { return view.flinger; }

    public static PointF getPivot(PhotoPageView view) { return view.pivot; }

    public static PointF getFocusPoint(PhotoPageView view) { return view.focusPoint; }

    public static float getOriginX(PhotoPageView view) { return view.originX; }

    public static float getOriginY(PhotoPageView view) { return view.originY; }

    public static int getOffsetX(PhotoPageView view) { return view.offsetX; }

    public static int setOffsetX(PhotoPageView view, int value) { return view.offsetX = value; }

    public static int getOffsetY(PhotoPageView view) { return view.offsetY; }

    public static int setOffsetY(PhotoPageView view, int value) { return view.offsetY = value; }

    public static float getRotation(PhotoPageView view) { return view.rotation; }

    public static float setRotation(PhotoPageView view, float value) { return view.rotation = value; }

    public static float getRotationDelta(PhotoPageView view) { return view.rotationDelta; }

    public static float setRotationDelta(PhotoPageView view, float value) { return view.rotationDelta = value; }

    public static float getRotationThreshold(PhotoPageView view) { return view.rotationThreshold; }

    public static float getCurrentScale(PhotoPageView view) { return view.currentScale; }

    public static float getDoubleTapScale(PhotoPageView view) { return view.doubleTapScale; }

    public static boolean isDoubleTapActive(PhotoPageView view) { return view.zoomedIn; }

    public static boolean isZoomedIn(PhotoPageView view) { return view.zoomedIn; }

    public static boolean setZoomedIn(PhotoPageView view, boolean value) { return view.zoomedIn = value; }

    public static boolean isRotating(PhotoPageView view) { return view.rotating; }

    public static boolean setRotating(PhotoPageView view, boolean value) { return view.rotating = value; }

    public static boolean isTracking(PhotoPageView view) { return view.tracking; }

    public static boolean setDragging(PhotoPageView view, boolean value) { return view.dragging = value; }

    public static boolean setHorizontalDragging(PhotoPageView view, boolean value) { return view.horizontalDragging = value; }

    public static ClickRunnable getClickRunnable(PhotoPageView view) { return view.clickRunnable; }

    public static OnClickListener getClickListener(PhotoPageView view) { return view.clickListener; }

    public static OnLongClickListener getLongClickListener(PhotoPageView view) { return view.longClickListener; }

    /**
     * The image overhangs the view horizontally.
     */
    public static boolean isHorizontalScrollable(PhotoPageView view)
    {
        return Math.round(view.displayRect.width()) > view.scrollBounds.width();
    }

    public static boolean isVerticalScrollable(PhotoPageView view)
    {
        return Math.round(view.displayRect.height()) > view.scrollBounds.height();
    }

    /**
     * Computes the resting rect of the image at its current scale and rotation (centred in the
     * view), against which over-scrolling is damped.
     */
    public static void prepareScroll(PhotoPageView view)
    {
        RectF r = view.rotatedBounds;
        r.set(view.displayRect);
        r.offset(view.scrollBounds.centerX() - r.centerX(), view.scrollBounds.centerY() - r.centerY());
    }

    /**
     * Damps a drag that pulls the image overScroll pixels past its resting edge: the further out,
     * the less it follows the finger.
     */
    public static float applyEdgeResistanceX(PhotoPageView view, float overScroll, float distance)
    {
        float width = Math.max(1.f, view.scrollBounds.width());
        return distance * Math.max(0.f, 1.f - Math.abs(overScroll) / width) * 0.5f;
    }

    public static float applyEdgeResistanceY(PhotoPageView view, float overScroll, float distance)
    {
        float height = Math.max(1.f, view.scrollBounds.height());
        return distance * Math.max(0.f, 1.f - Math.abs(overScroll) / height) * 0.5f;
    }

    /**
     * Recomputes the display rect from the display matrix and redraws.
     */
    public static void invalidateDisplay(PhotoPageView view)
    {
        view.displayMatrix.mapRect(view.displayRect, view.baseRect);
        view.imageMatrix.set(view.baseMatrix);
        view.imageMatrix.postConcat(view.displayMatrix);
        view.setImageMatrix(view.imageMatrix);
        view.invalidate();
    }
}
