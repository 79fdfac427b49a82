/*
 * Draws a strip of video thumbnails with two draggable handles. It turns the handle positions,
 * plus the strip's scroll offset, into a start and end time that it sends to eventSink. bindSource
 * must run first: it sizes the cells, builds the HorizontalList and paints, and sets the initial
 * range. start() then creates the TimelineAdapter and posts LoadFramesRunnable to fill timestamps
 * and the frame loader. Handle drags and the scroll listener classes both end in
 * updateRangeFromHandles, while setRange and applyRangeLayout move the handles from times.
 */
package video.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.analytics2.EventLogger;
import app.compat.HorizontalList;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.session.SessionState;
import app.pool.task.TaskDispatcher;
import app.net.util.DrawableUtils;
import app.tracking.VideoReport;
import app.bitmap.cache.BitmapCache;

import com.uc.aloha.R;

public abstract class VideoTimelineView extends FrameLayout {

    /**
     * This is the cell count when the range divides evenly by the frame step; LoadFramesRunnable
     * also uses it to pick which timestamp to alter.
     */
    public final int defaultFrameCount = 11;
    public static final int touchSlop = DrawableUtils.dipToPixelsInt(10.0F);
    public HorizontalList thumbnailList;

    /**
     * Handle x positions in view pixels; -1 means not placed yet, and onMeasure places them on the
     * first pass.
     */
    public float leftPx = -1;
    public float rightPx = -1;
    /**
     * Pixel positions computed by setRange; once set, layout passes and the first measure move the
     * handles here.
     */
    public float targetLeftPx = -1;
    public float targetRightPx = -1;
    public float lastScrollX;
    public float leftStartPx = -1;
    public float rightStartPx = -1;
    public long initialEndMs;
    public long rangeStartMs = -1;
    public long rangeEndMs = -1;
    public long minGapMs;
    /**
     * Last range sent from updateRangeFromHandles; starting far below zero makes the first
     * computed range always differ and get sent.
     */
    public long lastStartMs = -Integer.MAX_VALUE;
    public long lastEndMs = -Integer.MAX_VALUE;
    /**
     * Right edge of the last frame cell in pixels, used to cap the right handle; it stays 0 until
     * the adapter has more than one item.
     */
    public float maxOffsetPx;
    public float maxSpanPx;
    public float minSpanPx;
    public float touchStartX;

    public boolean mIsStarted;

    public long totalDurationMs = Integer.MAX_VALUE;
    public String videoPath;
    public Paint handlePaint;
    public Paint whitePaint;
    public Paint dimPaint;
    public boolean dimOutside;
    public BitmapCache frameLoader;

    public long maxRangeMs;
    public int frameCount;
    public int frameWidthPx;
    public long frameDurationMs;
    public int mItemHeight;
    public float leftPaddingPx;
    public float borderHeight;
    public int touchTolerancePx;
    public float borderWidth;
    /**
     * Trim bounds in ms; -1, as set by the five-argument bindSource, means no trim.
     */
    public long trimStartMs = -1;
    public long trimEndMs = -1;
    public TimelineAdapter mAdapter;
    public BitmapDrawable frameBorderDrawable;
    /**
     * 0 when no handle is held, 1 for the left handle, 2 for the right.
     */
    public int dragMode;
    public boolean leftHandleTouched;
    public boolean rightHandleTouched;
    public boolean hasScrolled;
    public ItemEquivalence eventSink;

    public VideoTimelineView(Context context, ItemEquivalence eventSink) {
        super(context);
        this.eventSink = eventSink;
    }

    /**
     * These static helpers let the listener and runnable classes read and change this view's
     * fields and reach its event methods, including the private setSeeking.
     */
    public static void triggerRangeUpdate(VideoTimelineView timeline, boolean seek) {
        timeline.updateRangeFromHandles(seek);
    }

    public static int getFrameWidth(VideoTimelineView timeline) {
        return timeline.frameWidthPx;
    }

    public static int getItemHeight(VideoTimelineView timeline) {
        return timeline.mItemHeight;
    }

    public static String getVideoPath(VideoTimelineView timeline) {
        return timeline.videoPath;
    }

    public static long getTrimStart(VideoTimelineView timeline) {
        return timeline.trimStartMs;
    }

    public static long getFrameDuration(VideoTimelineView timeline) {
        return timeline.frameDurationMs;
    }

    public static void triggerSeekEnd(VideoTimelineView timeline) {
        timeline.notifySeekEnd();
    }

    public static boolean hasScrolled(VideoTimelineView timeline) {
        return timeline.hasScrolled;
    }

    public static void triggerSeekStart(VideoTimelineView timeline) {
        timeline.notifySeekStart();
    }

    public static void triggerLayout(VideoTimelineView timeline) {
        timeline.applyRangeLayout();
    }

    public static TimelineAdapter getAdapter(VideoTimelineView timeline) {
        return timeline.mAdapter;
    }

    public static BitmapCache getFrameLoader(VideoTimelineView timeline) {
        return timeline.frameLoader;
    }

    public static float getLastScrollX(VideoTimelineView timeline) {
        return timeline.lastScrollX;
    }

    public static void triggerSeeking(VideoTimelineView timeline, boolean seeking) {
        timeline.setSeeking(seeking);
    }

    public static boolean setScrolled(VideoTimelineView timeline, boolean scrolled) {
        timeline.hasScrolled = scrolled;
        return scrolled;
    }

    public static float setLastScrollX(VideoTimelineView timeline, float scrollX) {
        timeline.lastScrollX = scrollX;
        return scrollX;
    }

    public static BitmapCache setFrameLoader(VideoTimelineView timeline, BitmapCache frameLoader) {
        timeline.frameLoader = frameLoader;
        return frameLoader;
    }

    public abstract BitmapDrawable getFrameBorderDrawable();

    public abstract float[] getFrameBorderWidths();

    public abstract float getLeftBorderPadding();

    public boolean shouldDimOutside() {
        return false;
    }

    public int getItemBgColor() {
        return 0xFF333333;
    }

    public void bindSource(String path, int widthPx, long totalDurationMs, int initialEndMs, int minSpanMs) {
        bindSource(path, widthPx, totalDurationMs, -1, -1, initialEndMs, minSpanMs);
    }

    public void bindSource(final String videoPath, final int widthPx, long totalDurationMs, long trimStartMs, long trimEndMs, final int initialEndMs, int minSpanMs) {
        this.videoPath = videoPath;
        this.totalDurationMs = totalDurationMs;
        this.trimStartMs = trimStartMs;
        this.trimEndMs = trimEndMs;

        dimOutside = shouldDimOutside();
        maxRangeMs = SessionState.getCallbackHandler().getMaxDuration();
        // Example: a 22500 ms range under the maximum gives a step of 22500 / 11 = 2045 ms; a
        // range over the maximum is cut into twelfths of the maximum instead.
        if (getVideoRangeDurationMs() > maxRangeMs) {
            frameDurationMs = maxRangeMs / 12;
        } else {
            frameDurationMs = getVideoRangeDurationMs() / 11;
        }

        this.initialEndMs = initialEndMs;
        minGapMs = minSpanMs;

        touchTolerancePx = DrawableUtils.dipToPixelsInt(10.0F);

        frameBorderDrawable = getFrameBorderDrawable();
        handlePaint = new Paint();
        handlePaint.setColor(DrawableUtils.getColor(R.color.default_red));
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        dimPaint = new Paint();
        dimPaint.setColor(0x4CFFFFFF);
        dimPaint.setAntiAlias(true);
        dimPaint.setStyle(Paint.Style.FILL);

        final float[] bw = getFrameBorderWidths();
        borderWidth = bw[0];
        borderHeight = bw[1];

        thumbnailList = new HorizontalList(getContext());
        thumbnailList.setDivider(null);
        thumbnailList.setClipToPadding(false);
        thumbnailList.setOverScrollMode(OVER_SCROLL_NEVER);
        thumbnailList.setHorizontalFadingEdgeEnabled(false);
        thumbnailList.setVerticalFadingEdgeEnabled(false);
        thumbnailList.setFadingEdgeLength(0);
        thumbnailList.setPadding(0, 0, 0, 0);

        leftPaddingPx = getLeftBorderPadding();
        // Padding is at least the handle width, so the left handle, drawn to the left of leftPx,
        // fits inside the view.
        leftPaddingPx = Math.max(leftPaddingPx, borderWidth);
        frameCount = defaultFrameCount;
        // Continuing the example, 22500 % 2045 = 5, so a twelfth cell holds the remainder; with
        // widthPx 1080 and padding 30, each cell is (1080 - 60) / 12 = 85 px wide.
        if (getVideoRangeDurationMs() % frameDurationMs != 0) {
            frameCount += 1;
        }
        frameWidthPx = (int) ((widthPx - 2 * leftPaddingPx) / frameCount);
        mItemHeight = DrawableUtils.dipToPixelsInt(70.0F);
        addView(thumbnailList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bindScrollListeners();

        // Spans must be known before setRange; mAdapter is still null here, so no refresh is
        // posted and onMeasure applies the target pixels.
        recomputePixelSpans(this.initialEndMs, minGapMs);
        setRange(0, this.initialEndMs);
    }

    public final void bindScrollListeners() {
        thumbnailList.setOnScrollStateChangedListener(new TimelineScrollStateListener(this));
        thumbnailList.setOnScrollListener(new TimelineScrollListener(this));
    }

    public final void applyRangeLayout() {
        recomputePixelSpans(initialEndMs, minGapMs);

        // Targets are only written by setRange, so once it has run, each layout pass returns the
        // handles to that range; otherwise only an oversized span is trimmed.
        if (leftPx > 0 && rightPx > 0) {
            if (targetLeftPx >= 0 && targetRightPx >= 0) {
                leftPx = targetLeftPx;
                rightPx = targetRightPx;
                invalidate();
            } else if (Math.abs(rightPx - leftPx) > maxSpanPx) {
                rightPx = leftPx + maxSpanPx;
                invalidate();
            }
        }

        if (mAdapter.getCount() > 1) {
            // With 12 timestamps (13 items, no tail), 85 px cells and 30 px padding, this is 12 *
            // 85 + 30 = 1050, the right edge of the last frame cell.
            maxOffsetPx = Math.max(0, (mAdapter.getCount() - 1) * frameWidthPx + leftPaddingPx);
        }

        // Layout reports the range with keepPlaying true and no seeking event, clamped to 0
        // through the range length; without a stored range it reports 0 up to initialEndMs.
        if (rangeStartMs >= 0 && rangeEndMs >= 0) {
            notifyRangeChanged(Math.max(0, rangeStartMs), Math.min(getVideoRangeDurationMs(), rangeEndMs), true, false);
        } else {
            notifyRangeChanged(0, Math.min((getVideoRangeDurationMs()), initialEndMs), true, false);
        }
    }

    private void setSeeking(boolean seeking) {
        EventBundle bundle = EventBundle.obtain();
        // Code 61 carries the seeking flag in KEY_ARG1; the bundle is recycled once the call
        // returns.
        bundle.put(EventKeys.KEY_ARG1, seeking);
        eventSink.isEquivalent(61, bundle, null);
        bundle.recycle();
    }

    public final void notifySeekStart() {
        eventSink.isEquivalent(58, null, null);
    }

    public final void notifySeekEnd() {
        eventSink.isEquivalent(59, null, null);
    }

    public final void notifyDragEnd() {
        eventSink.isEquivalent(60, null, null);
    }

    public final void notifyRangeChanged(long startPos, long endPos, boolean keepPlaying, boolean seek) {
        // updateRangeFromHandles always passes seek as true and its own seek flag as keepPlaying,
        // so every handle-driven change is preceded by a seeking-true event.
        if (seek) {
            setSeeking(true);
        }
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_ARG1, startPos);
        bundle.put(EventKeys.KEY_ARG2, endPos);
        bundle.put(EventKeys.KEY_ARG3, keepPlaying);
        eventSink.isEquivalent(23, bundle, null);
        bundle.recycle();
    }

    // converts the handle positions into a time range, taking the list's scroll offset into account
    public final void updateRangeFromHandles(boolean seek) {
        if (thumbnailList.getChildCount() <= 1) {
            return;
        }
        int indexOfLeftChild = thumbnailList.getFirstVisiblePosition();
        // Position 0 is the header placeholder, so the first frame cell is used instead.
        if (indexOfLeftChild <= 0) {
            indexOfLeftChild = 1;
        }
        View leftChild = thumbnailList.getChild(indexOfLeftChild);
        if (leftChild == null) {
            return;
        }
        // Pixels by which that cell's left edge sits left of the padding edge.
        float hiddenFrameOnLeft = Math.abs(leftChild.getX() - (int) leftPaddingPx);
        // Both handle positions become offsets from that cell's start; the right one also loses
        // one cell width, which balances the missing -1 in the end formula.
        float leftPixels = leftPx - leftPaddingPx + hiddenFrameOnLeft;
        float rightPx = this.rightPx - leftPaddingPx - frameWidthPx + hiddenFrameOnLeft;
        long rangeMs = getVideoRangeDurationMs();
        // Example with 85 px cells, a 2045 ms step and no scroll (index 1, hidden 0): leftPx =
        // padding + 127.5 gives start (1 + 1 - 1 + 0.5) * 2045 = 3067.5 ms.
        float startMs = (indexOfLeftChild + (int) (leftPixels / frameWidthPx) - 1 + (leftPixels % frameWidthPx) / frameWidthPx) * 1f * frameDurationMs;
        // A right handle at padding + 1020 gives 1020 - 85 = 935, and 935 / 85 = 11, so the end is
        // (1 + 11) * 2045 = 24540, capped to the 22500 ms range.
        float endMs = Math.min(rangeMs, (indexOfLeftChild + (int) (rightPx / frameWidthPx) + (rightPx % frameWidthPx) / frameWidthPx) * 1f * frameDurationMs);
        // An end exactly (count - 1) steps in is taken as the whole range.
        if (mAdapter != null && endMs == (mAdapter.getCount() - 1) * frameDurationMs) {
            endMs = rangeMs;
        }
        long startTime = (long) startMs;
        long endTime = (long) endMs;
        // The minimum gap is kept at either edge: with a 22500 ms range and a 3000 ms gap, an end
        // at the range end pulls a start of 21000 back to 19500, and a start of 0 pushes an end of
        // 1000 up to 3000.
        if (endTime == rangeMs) {
            startTime = Math.max(0, Math.min(startTime, rangeMs - minGapMs));
        } else if (startTime == 0) {
            endTime = Math.min(rangeMs, Math.max(endTime, minGapMs));
        }
        // Nothing is sent while the truncated times stay the same, so tiny handle moves produce no
        // events.
        if (startTime != lastStartMs || endTime != lastEndMs) {
            lastStartMs = startTime;
            lastEndMs = endTime;
            notifyRangeChanged(startTime, endTime, seek, true);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dimOutside) {
            // Dims from the padding edge to the left handle, and from the right handle to the
            // view's right edge.
            canvas.drawRect(leftPaddingPx, 0, leftPx, getMeasuredHeight(), dimPaint);
            canvas.drawRect(rightPx, 0, getMeasuredWidth(), getMeasuredHeight(), dimPaint);
        }
        canvas.save();
        // The drawable's bounds run from 0 to borderWidth (set in onMeasure), so this places it
        // just left of leftPx.
        canvas.translate(leftPx - borderWidth, 0);
        frameBorderDrawable.draw(canvas);
        canvas.restore();

        // the right handle is the left border drawable mirrored
        canvas.save();
        // Rotating 180 degrees about ((width - bw) / 2, height / 2) maps x to width - bw - x, so
        // drawing at width - 2 * bw - rightPx lands the drawable on rightPx to rightPx + bw.
        canvas.rotate(180, (getMeasuredWidth() - borderWidth) / 2, getMeasuredHeight() / 2);
        canvas.translate(getMeasuredWidth() - borderWidth - rightPx - borderWidth, 0);
        frameBorderDrawable.draw(canvas);
        canvas.restore();

        // Top and bottom bars of height borderHeight join the two handles, reaching half a border
        // width past each.
        canvas.drawRect(leftPx - borderWidth / 2, 0, rightPx + borderWidth / 2, borderHeight, handlePaint);
        canvas.drawRect(leftPx - borderWidth / 2, getMeasuredHeight() - borderHeight, rightPx + borderWidth / 2, getMeasuredHeight(), handlePaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // The left hit zone covers the drawable left of leftPx plus touchTolerancePx on both
            // sides; it is tested first, so it wins when the zones overlap.
            if (e.getX() >= leftPx - borderWidth - touchTolerancePx && e.getX() <= leftPx + touchTolerancePx) {
                dragMode = 1;
                touchStartX = e.getX();
                leftStartPx = leftPx;
                if (!leftHandleTouched) {
                    leftHandleTouched = true;
                    EventLogger.reportLocalBehave(8);
                    VideoReport.reportUploadClippingClick(8);
                }
                notifySeekStart();
                // Returning true here means the list does not receive this down event.
                return true;
            } else if (e.getX() >= rightPx - touchTolerancePx && e.getX() <= rightPx + borderWidth + touchTolerancePx) {
                dragMode = 2;
                touchStartX = e.getX();
                rightStartPx = rightPx;
                if (!rightHandleTouched) {
                    rightHandleTouched = true;
                    EventLogger.reportLocalBehave(9);
                    VideoReport.reportUploadClippingClick(9);
                }
                notifySeekStart();
                return true;
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            // Every release or cancel clears seeking, even when no drag took place.
            setSeeking(false);
            if (dragMode > 0) {
                // A left drag ends with the seek-end event, a right drag with the drag-end event.
                if (dragMode == 1) {
                    notifySeekEnd();
                } else {
                    notifyDragEnd();
                }
            }
            dragMode = 0;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragMode > 0) {
                float offsetX = e.getX() - touchStartX;
                if (dragMode == 1) {
                    // The last clamp wins: the handle stays between the padding and rightPx,
                    // within maxSpanPx of rightPx, and at least minSpanPx left of it even past the
                    // padding. Example: rightPx 500, minSpanPx 100 and a target of 450 give 400.
                    leftPx = Math.min(Math.max(Math.min(Math.max(leftStartPx + offsetX, leftPaddingPx), rightPx), rightPx - maxSpanPx), rightPx - minSpanPx);
                    invalidate();
                } else if (dragMode == 2) {
                    // This mirrors the left clamp toward the view's right edge minus borderWidth,
                    // then caps the handle at maxOffsetPx so it cannot pass the last frame cell.
                    rightPx = Math.max(Math.min(Math.max(Math.min(rightStartPx + offsetX, getMeasuredWidth() - borderWidth), leftPx), leftPx + maxSpanPx), leftPx + minSpanPx);
                    if (maxOffsetPx > 0) {
                        rightPx = Math.min(maxOffsetPx, rightPx);
                    }
                    invalidate();
                }
                // Only a left-handle drag passes true, which reaches notifyRangeChanged as
                // keepPlaying.
                updateRangeFromHandles( dragMode == 1 );
            }
        }

        return super.dispatchTouchEvent(e);
    }

    // length of the trimmed range, falling back to the full duration
    public long getVideoRangeDurationMs() {
        // Example: trim 5000 to 20000 gives 15000; a trim start of 5000 with no trim end and a
        // 4000 ms total gives -1000, which falls back to 4000.
        long startMs = trimStartMs > 0 ? trimStartMs : 0;
        long endMs = totalDurationMs;
        endMs = trimEndMs > 0 ? trimEndMs : endMs;
        long delta = endMs - startMs;
        delta = delta > 0 ? delta : totalDurationMs;
        return delta;
    }

    public final float[] toPixelRange(long startMs, long endMs) {
        // Each frame step maps to one cell width: with a 2045 ms step, 85 px cells and 30 px
        // padding, 4090 ms lies at 30 + 2 * 85 = 200 px.
        float fraction = startMs * 1f / frameDurationMs;
        float startPx = leftPaddingPx + fraction * frameWidthPx;
        // The right edge is the end of the last cell once endMs reaches the range duration.
        float rightPx = endMs >= getVideoRangeDurationMs() ? leftPaddingPx + frameCount * frameWidthPx : leftPaddingPx + endMs * 1f / frameDurationMs * frameWidthPx;
        return new float[]{startPx,rightPx};
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        frameBorderDrawable.setBounds(0, 0, (int) borderWidth, getMeasuredHeight());

        // Only the first measure places the handles: at setRange's targets when set, otherwise
        // spanning every cell from the padding.
        if (leftPx < 0 || rightPx < 0) {
            if (targetLeftPx >= 0 && targetRightPx >= 0) {
                leftPx = targetLeftPx;
                rightPx = targetRightPx;
            } else {
                leftPx = leftPaddingPx;
                rightPx = leftPx + maxSpanPx;
            }
        }
    }

    public void start() {
        // Later calls resume: loading restarts when a bound cell still lacks its frame or the
        // adapter has more items than laid-out children, and notifyDataSetChanged rebinds the
        // cells.
        if (mIsStarted) {
            boolean needLoading = false;
            for (int i = 0; i < thumbnailList.getChildCount(); i++) {
                View thumbnailView = thumbnailList.getChildAt(i);
                if (thumbnailView instanceof FrameView) {
                    FrameView frameView = (FrameView) thumbnailView;
                    if (!(Boolean) frameView.getTag()) {
                        needLoading = true;
                        break;
                    }
                }
            }
            if (needLoading || mAdapter.getCount() > thumbnailList.getChildCount()) {
                if (frameLoader != null) {
                    frameLoader.start();
                }
            }
            mAdapter.notifyDataSetChanged();

            return;
        }
        // The header placeholder is as wide as leftPaddingPx, so the first frame cell starts at
        // the padding edge.
        mAdapter = new TimelineAdapter(getContext(), frameWidthPx, DrawableUtils.dipToPixelsInt(70.0F), (int) leftPaddingPx, frameDurationMs);
        mAdapter.setItemBgColor(getItemBgColor());
        thumbnailList.setAdapter(mAdapter);

        if (frameLoader != null) {
            frameLoader.start();
        }
        // Timestamps and the frame loader are built later, on the UI thread, by
        // LoadFramesRunnable.
        TaskDispatcher.schedule(TaskDispatcher.THREAD_UI, new LoadFramesRunnable(this));

        mIsStarted = true;
    }

    public void stop() {
        // Only the loader stops; mIsStarted stays true, so the next start() takes the resume
        // branch.
        if (frameLoader != null) {
            frameLoader.stop();
        }
    }

    public void setRange(long startMs, long endMs) {
        rangeStartMs = startMs;
        rangeEndMs = endMs;
        float[] pxs = toPixelRange(startMs, endMs);
        targetLeftPx = pxs[0];
        targetRightPx = pxs[1];

        // Before start() there is no adapter, and onMeasure or the first layout picks up the
        // targets instead.
        if (mAdapter != null) {
            TaskDispatcher.schedule(TaskDispatcher.THREAD_UI, new RefreshRunnable(this));
        }
    }

    // the widest selection spans every frame cell, the narrowest is the minimum gap in pixels
    public final void recomputePixelSpans(long initialEndMs, long minGapMs) {
        // An initial end at or past the range duration is replaced by the whole strip.
        if (initialEndMs >= getVideoRangeDurationMs()) {
            initialEndMs = frameCount * frameDurationMs;
        }
        if (minGapMs >= getVideoRangeDurationMs()) {
            minGapMs = frameDurationMs * frameCount;
        }
        // Example: minGapMs 3000 with a 2045 ms step and 85 px cells gives about 124.7 px; a gap
        // at least as long as the range makes minSpanPx equal maxSpanPx, fixing the span to the
        // whole strip.
        maxSpanPx = frameCount * frameWidthPx;
        minSpanPx = minGapMs * 1f / frameDurationMs * frameWidthPx;
    }

}
