/*
 * Range picker drawn over a scrolling list of items, where each item covers itemDuration units of
 * a total duration and pixelsPerItem pixels on screen. setDuration derives both scales and the
 * pixel widths that limit the range. Touches drag the left thumb, the right thumb or the whole
 * window in pixels, and on release updatePosition turns the pixel edges plus the list's scroll
 * into start and end times. Results go out as numbered events to the ItemEquivalence observer,
 * which must be set before any touch or update, and to every attached list child that implements
 * ItemPredicate. Subclasses supply the adapter, onCreate and onRangeChanged.
 */
package app.ui.listfooter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.compat.HorizontalList;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.net.util.DrawableUtils;

import com.uc.aloha.R;

public abstract class RangeSlider extends FrameLayout implements Recorder, ItemPredicate {
    /**
     * X positions in this view's pixels: the left thumb is drawn just left of leftPos and the
     * right thumb just right of rightPos. A value of -1 means unset, and onMeasure then replaces
     * it with the default placement.
     */
    public float leftPos = -1, rightPos = -1;
    public float startLeft = -1, startRight = -1;
    public int dragMode = 0;
    public Paint borderPaint;
    public int borderThickness;
    public BitmapDrawable thumbDrawable;
    public float downX;
    public int startPadding;
    public int touchSlop;
    public int thumbWidth;
    public boolean moved;
    public int duration;
    public float maxRangeWidth, minRangeWidth;
    public final static int defaultThumbWidth = DrawableUtils.dipToPixelsInt(10);
    public boolean paused;
    public HorizontalList listView;
    public boolean pendingUpdate;
    public float dragOffset;
    public ItemEquivalence uiObserver;
    public int itemDuration;
    public int pixelsPerItem;
    /**
     * Last start and end that updatePosition sent; a new result equal to both is not sent again
     * unless forced.
     */
    public long lastStart = -Integer.MAX_VALUE, lastEnd = -Integer.MAX_VALUE;
    public int maxRangeDuration;
    public int minRangeDuration;
    public int mItemCount;
    public int maxDuration;
    public float scrollOffset;
    /**
     * Adapter index of the item that holds the right edge; seekTo uses it to decide when to snap
     * to the next item.
     */
    public int edgePosition;
    /**
     * Pixel x of the end of the last item with the list unscrolled; right-edge drags are capped
     * here.
     */
    public float maxEnd;
    public SelectableAdapter mAdapter;
    public boolean scrolling;
    public HorizontalList.OnScrollStateListener.ScrollState mScrollState;

    public RangeSlider(@NonNull Context context, int itemCount, int startPadding, int maxRangeDuration, int minRangeDuration, int maxDuration) {
        super(context);
        this.startPadding = startPadding;
        this.mItemCount = itemCount;
        this.maxRangeDuration = maxRangeDuration;
        this.minRangeDuration = minRangeDuration;
        this.maxDuration = maxDuration;
        init();
    }

    /**
     * Runs from the constructor, so subclass onCreate and createAdapter execute before the
     * subclass's own field initializers and constructor body.
     */
    public final void init() {
        onCreate();
        touchSlop = DrawableUtils.dipToPixelsInt(10);

        thumbDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.frame_border);
        borderPaint = new Paint();
        borderPaint.setColor(DrawableUtils.getColor(R.color.default_red));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderThickness = DrawableUtils.dipToPixelsInt(2);
        thumbWidth = DrawableUtils.dipToPixelsInt(10);
        listView = new HorizontalList(getContext());
        listView.setDivider(null);
        listView.setClipToPadding(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setFadingEdgeLength(0);
        // Left padding leaves room for startPadding and the left thumb, right padding for the
        // right thumb; clipToPadding false lets items scroll under both gutters.
        listView.setPadding(startPadding + thumbWidth, 0, thumbWidth, 0);
        mAdapter = createAdapter();
        listView.setAdapter(mAdapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setListeners();
    }

    public abstract void onCreate();

    public final void setListeners() {
        listView.setOnScrollStateChangedListener(new ScrollStateHandler(this));
        listView.setOnScrollListener(new ScrollHandler(this));
    }

    public abstract void onRangeChanged(long duration, int itemDuration, int pixelsPerItem);

    public final void updatePosition(boolean sendSeek, boolean sendFlag, boolean force) {
        // Needs at least two children and both scales set by setDuration; otherwise nothing is
        // sent and edgePosition keeps its old value.
        if (listView == null || listView.getChildCount() <= 1 || pixelsPerItem <= 0 || itemDuration <= 0) {
            return;
        }

        int start = Math.max(0, listView.getFirstVisiblePosition());
        View child = listView.getChild(start);
        if (child == null) {
            return;
        }
        // How far the first visible child has scrolled left of the padded content start. With
        // startPadding 20 and thumbWidth 30, a child at x 10 gives 40.
        float scrollDelta = Math.abs(child.getX() - startPadding - thumbWidth);
        float posLeft = leftPos - startPadding - thumbWidth + scrollDelta;
        // Continuing the example with leftPos 150, pixelsPerItem 60 and start 3: posLeft is 140,
        // so posStart is 5 with remainder 20. With itemDuration 1000, left becomes (5 + 20/60) *
        // 1000, which truncates to 5333.
        int posStart = (int) (posLeft / pixelsPerItem) + start;
        float startRemainder = posLeft % pixelsPerItem;
        float posRight = rightPos - startPadding - thumbWidth + scrollDelta;
        int posEnd = (int) (posRight / pixelsPerItem) + start;
        float endRemainder = posRight % pixelsPerItem;
        float left = (posStart + startRemainder / pixelsPerItem) * 1.0f * itemDuration;
        float right = Math.min(duration, ((posEnd + endRemainder / pixelsPerItem) * 1.0f * itemDuration));
        if (mAdapter != null) {
            // the right edge sits at the end of the last item
            if (right == mAdapter.getCount() * itemDuration) {
                right = this.duration;
            }
        }
        long leftLong = (long) left;
        long rightLong = (long) right;
        // Events go out only when a truncated edge has changed or the caller forces it, so small
        // moves within the same unit are not sent again.
        if (leftLong != lastStart || rightLong != lastEnd || force) {
            lastStart = leftLong;
            lastEnd = rightLong;
            sendRangeEvent(leftLong, rightLong, sendSeek, true, sendFlag);
            sendBounds();
            // A remainder of zero or less is sent as offset 0.
            if (startRemainder <= 0) {
                sendSeekOffset(posStart, 0);
            } else {
                sendSeekOffset(posStart, (int) startRemainder);
            }
        }
        // A right edge that lands exactly on an item boundary belongs to the item before it:
        // posRight 180 with 60px items gives posEnd 3, remainder 0, so edgePosition is 2.
        if (endRemainder > 0) {
            edgePosition = posEnd;
        } else {
            edgePosition = Math.max(posEnd - 1, 0);
        }
    }

    /**
     * When seekStart is set, flag event 61 with true goes out before the range event. The bundle
     * is recycled as soon as the observer call returns.
     */
    public final void sendRangeEvent(long x1, long x2, boolean sendSeek, boolean seekStart, boolean fromFlip) {
        if (seekStart) {
            sendFlagEvent(true);
        }
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, x1);
        bundle.put(EventKeys.KEY_END, x2);
        bundle.put(EventKeys.KEY_SEEK, sendSeek);
        bundle.put(EventKeys.KEY_FLAG, fromFlip);
        uiObserver.isEquivalent(23, bundle, null);
        bundle.recycle();
    }

    public final void sendDragStart() {
        uiObserver.isEquivalent(58, null, null);
    }

    public final void sendDragEnd() {
        uiObserver.isEquivalent(59, null, null);
    }

    public final void sendRangeEnd() {
        uiObserver.isEquivalent(60, null, null);
    }

    public final void sendFlagEvent(boolean flag) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, flag);
        uiObserver.isEquivalent(61, bundle, null);
        bundle.recycle();
    }

    public final void sendScrollEvent(int scrollX) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, scrollX);
        uiObserver.isEquivalent(80, bundle, null);
        bundle.recycle();
    }

    public final void sendBounds() {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, leftPos);
        bundle.put(EventKeys.KEY_END, rightPos);
        uiObserver.isEquivalent(74, bundle, null);
        bundle.recycle();
    }

    /**
     * measure(0, 0) reruns onMeasure, so negative bounds, as passed by reset, are replaced there
     * by the default placement.
     */
    public void setBounds(float leftPos, float rightPos) {
        this.leftPos = leftPos;
        this.rightPos = rightPos;
        sendBounds();
        measure(0, 0);
        invalidate();
    }

    /**
     * percent is 0 to 100 of duration. With duration 10000 and percent 25 the offset is 2500; with
     * itemDuration 1000 that is item 2, half way in, so with 60px items it sends (2, 30). Nothing
     * is sent while paused unless force is set.
     */
    public final void seekTo(float percent, boolean force) {
        if (paused && !force) {
            return;
        }
        if (pixelsPerItem > 0 && itemDuration > 0) {
            int offset = (int) (duration / 100.0f * percent);
            int pos = offset / itemDuration;
            float offsetPercent = (offset % itemDuration) * 1.0f / itemDuration;
            int seekOffset = (int) (pixelsPerItem * offsetPercent);
            if (seekOffset <= 0) {
                sendSeekPosition(pos, 0);
            } else {
                // A point inside the item that holds the right edge snaps to the start of the next
                // item.
                if (pos == edgePosition) {
                    sendSeekPosition(pos + 1, 0);
                } else {
                    sendSeekPosition(pos, seekOffset);
                }
            }
        }
    }

    /**
     * Draws over the children: the left thumb, the mirrored right thumb, then top and bottom bars.
     * A pending update from setDuration runs here, forced, once layout has produced list children.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.translate(leftPos - thumbWidth, 0);
        thumbDrawable.draw(canvas);
        canvas.restore();
        canvas.save();
        // Rotating about the thumb-adjusted centre mirrors the drawable so it spans rightPos to
        // rightPos + thumbWidth. With width 400, thumb 30 and rightPos 300: translate 40 gives
        // 40..70, and rotating about 185 maps that to 300..330.
        canvas.rotate(180f, (getMeasuredWidth() - thumbWidth) / 2, getMeasuredHeight() / 2);
        canvas.translate(getMeasuredWidth() - thumbWidth - rightPos - thumbWidth, 0);
        thumbDrawable.draw(canvas);
        canvas.restore();
        // The bars start and end at the middle of each thumb, so they join the thumb artwork.
        canvas.drawRect(leftPos - thumbWidth / 2, 0, rightPos + thumbWidth / 2, borderThickness, borderPaint);
        canvas.drawRect(leftPos - thumbWidth / 2, getMeasuredHeight() - borderThickness, rightPos + thumbWidth / 2, getMeasuredHeight(), borderPaint);
        if (pendingUpdate) {
            updatePosition(true, true, true);
            pendingUpdate = false;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        thumbDrawable.setBounds(0, 0, thumbWidth, getMeasuredHeight());
        // Default placement: the left edge at the content start, with the widest allowed range to
        // its right.
        if (leftPos < 0 || rightPos < 0) {
            leftPos = startPadding + thumbWidth;
            rightPos = leftPos + maxRangeWidth;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dragMode: 1 = left thumb, 2 = right thumb, 3 = whole range
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Hit zones are tested left thumb first, then right thumb, then the span between them,
            // each widened by touchSlop. A down in one of them is consumed here and does not reach
            // the children; a down outside all of them falls through to super.
            if (ev.getX() >= leftPos - thumbWidth - touchSlop && ev.getX() <= leftPos + touchSlop) {
                dragMode = 1;
                downX = ev.getX();
                startLeft = leftPos;
                sendDragStart();
                setSeeking(true);
                moved = false;
                return true;
            } else if (ev.getX() >= rightPos - touchSlop && ev.getX() <= rightPos + thumbWidth + touchSlop) {
                dragMode = 2;
                downX = ev.getX();
                startRight = rightPos;
                sendDragStart();
                setSeeking(true);
                moved = false;
                return true;
            } else if (ev.getX() >= leftPos - thumbWidth - touchSlop && ev.getX() <= rightPos + thumbWidth + touchSlop) {
                dragMode = 3;
                downX = ev.getX();
                startLeft = leftPos;
                startRight = rightPos;
                dragOffset = startRight - startLeft;
                sendDragStart();
                setSeeking(true);
                moved = false;
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragMode > 0) {
                float offset = ev.getX() - downX;
                if (dragMode == 1) {
                    leftPos = startLeft + offset;
                    // Each clamp can override the one before. In order they keep the thumb right
                    // of the gutter, within maxRangeWidth of rightPos, at least minRangeWidth from
                    // it, and never past it.
                    leftPos = Math.max(leftPos, startPadding + thumbWidth);

                    leftPos = Math.max(leftPos, rightPos - maxRangeWidth);
                    leftPos = Math.min(leftPos, rightPos - minRangeWidth);
                    leftPos = Math.min(leftPos, rightPos);
                    invalidate();
                } else if (dragMode == 2) {
                    rightPos = startRight + offset;
                    // Same order for the right thumb, with a final cap at maxEnd, the end of the
                    // items.
                    rightPos = Math.min(rightPos, getMeasuredWidth() - thumbWidth);
                    rightPos = Math.min(rightPos, leftPos + maxRangeWidth);
                    rightPos = Math.max(rightPos, leftPos + minRangeWidth);
                    rightPos = Math.max(rightPos, leftPos);
                    rightPos = Math.min(rightPos, maxEnd);
                    invalidate();
                } else if (dragMode == 3) {
                    leftPos = startLeft + offset;
                    leftPos = Math.max(leftPos, startPadding + thumbWidth);
                    rightPos = startRight + offset;
                    rightPos = Math.min(rightPos, maxEnd);
                    rightPos = Math.min(rightPos, getMeasuredWidth() - thumbWidth);

                    // When one side hits its limit, the other is rebuilt from the width captured
                    // at touch-down, so the window keeps its size. Dragging left from leftPos 80
                    // with width 200 against a limit of 50 pins the window to 50..250.
                    if (leftPos <= startPadding + thumbWidth) {
                        rightPos = leftPos + dragOffset;
                    } else if (rightPos >= maxEnd || rightPos >= getMeasuredWidth() - thumbWidth) {
                        leftPos = rightPos - dragOffset;
                    }

                    invalidate();
                }
                // Moves only report pixel bounds; start and end times are computed when the finger
                // is released.
                sendBounds();
                moved = true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (dragMode > 0) {
                // Only a release after movement reports 82 for a window drag or 83 for a thumb
                // drag.
                if (moved && uiObserver != null) {
                    if (dragMode == 3) {
                        uiObserver.isEquivalent(82, null, null);
                    } else if (dragMode == 1 || dragMode == 2) {
                        uiObserver.isEquivalent(83, null, null);
                    }
                }
                sendFlagEvent(false);
                // Seeks for left-thumb and window drags but not for right-thumb drags; right-thumb
                // drags end with 59, the others with 60.
                syncPosition(dragMode == 1 || dragMode == 3, true);
                if (dragMode == 2) {
                    sendDragEnd();
                } else {
                    sendRangeEnd();
                }
                dragMode = 0;
                sendBounds();
                setSeeking(false);
                moved = false;
            }
        }
        // Moves and releases still reach the children after being handled here.
        return super.dispatchTouchEvent(ev);
    }

    public final void sendSeekPosition(int pos, int offset) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_POSITION, pos);
        bundle.put(EventKeys.KEY_OFFSET, offset);
        // Event 29 goes to the list children, while updatePosition sends 30 through
        // sendSeekOffset.
        dispatchEvent(29, bundle, null);
        bundle.recycle();
    }

    public final void sendSeekOffset(int pos, int offset) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_POSITION, pos);
        bundle.put(EventKeys.KEY_OFFSET, offset);
        dispatchEvent(30, bundle, null);
        bundle.recycle();
    }

    public final void setSeeking(boolean seeking) {
        boolean change = this.paused != seeking;
        this.paused = seeking;
        // Entering seeking first forces a seek to 0 through seekTo, because paused is already set
        // at this point.
        if (this.paused) {
            seekTo(0, true);
        }
        if (mAdapter != null) {
            mAdapter.setSelectable(seeking);
        }
        EventBundle data = EventBundle.obtain();
        data.put(EventKeys.KEY_VALUE, seeking);

        // pass the seeking state on to the list's child views
        dispatchEvent(31, data, null);
        data.recycle();
        // A redraw is only requested when the state actually flips.
        if (change) {
            postInvalidate();
        }
    }

    public void setDuration(int duration) {
        if (this.duration != duration) {
            this.duration = duration;
            // Durations below maxDuration are rounded half-up to a multiple of 1000: 12345 becomes
            // 12000. With 10 items that gives itemDuration 1200, and on a 1080px screen with
            // startPadding 20 and thumbs of 30px, pixelsPerItem is (1080 - 20 - 60) / 10 = 100.
            int durationCeil = this.duration >= maxDuration ? maxDuration : (this.duration + 500) / 1000 * 1000;
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            itemDuration = durationCeil / mItemCount;
            int countPerScreen = durationCeil / itemDuration;
            pixelsPerItem = (screenWidth - startPadding - thumbWidth * 2) / countPerScreen;
        }
        // The scales are only recomputed when the duration changes, but the range is reapplied and
        // a forced update is queued on every call.
        onRangeChanged(duration, itemDuration, pixelsPerItem);
        applyRange(this.duration);
        pendingUpdate = true;
        scrolling = false;
    }

    public final void applyRange(long v) {
        // Rounds v to a whole number of items: up when the items cover more than v, otherwise
        // down. With 11 items of 1200, 12345 becomes 13200.
        long remainder = v % itemDuration;
        if (remainder != 0) {
            long newValue;
            if (mAdapter.getCount() * itemDuration > v) {
                newValue = v + itemDuration - remainder;
            } else {
                newValue = v - remainder;
            }
            v = newValue;
        }
        computeGaps(Math.min(maxRangeDuration, v), Math.min(minRangeDuration, v));
        // An existing range wider than maxRangeWidth is cut back to maxRangeWidth from its left edge.
        if (leftPos > 0 && rightPos > 0 && (Math.abs(rightPos - leftPos)) > maxRangeWidth) {
            rightPos = leftPos + maxRangeWidth;
            invalidate();
        }
        if (mAdapter.getCount() > 0) {
            // With 11 items of 100px, startPadding 20 and thumbs of 30px, maxEnd is 1150.
            maxEnd = Math.max(0, mAdapter.getCount() * pixelsPerItem + startPadding + thumbWidth);
        }

    }

    public final void computeGaps(long maxRange, long minRange) {
        // Turns a duration into pixels through the item scale: 6000 with items of 1200 and 100px
        // gives 500px.
        maxRangeWidth = ((float) maxRange) * 1.0f / itemDuration * pixelsPerItem;
        minRangeWidth = ((float) minRange) * 1.0f / itemDuration * pixelsPerItem;
    }

    public void setProgress(float progress) {
        seekTo(progress, false);
    }

    public void setScroll(int scrollX) {
        listView.scrollTo(scrollX, 0);
        sendScrollEvent(scrollX);
    }

    public final void dispatchEvent(int what, EventBundle inEventData, EventBundle outEventData) {
        if (listView != null) {
            // Only children currently attached to the list receive the event; items scrolled off
            // screen do not.
            for(int i = 0; i < listView.getChildCount(); i++) {
                View view = listView.getChildAt(i);
                if (view instanceof ItemPredicate) {
                    ((ItemPredicate) view).test(what, inEventData, outEventData);
                }
            }
        }
    }

    public void reset() {
        setBounds(-1, -1);
        setScroll(0);
    }

    public void setUiObserver(ItemEquivalence observer) {
        this.uiObserver = observer;
    }


    /**
     * The slider itself answers every ItemPredicate event with false.
     */
    @Override
    public boolean test(int eventId, EventBundle eventBundle, EventBundle result) {
        return false;
    }

    /**
     * Static pass-throughs that read or write a slider's fields, or call its send methods, through
     * a slider argument.
     */
    public static HorizontalList.OnScrollStateListener.ScrollState getScrollState(RangeSlider slider) {
        return slider.mScrollState;
    }

    public static boolean isScrolling(RangeSlider slider) {
        return slider.scrolling;
    }

    public static ItemEquivalence getUiObserver(RangeSlider slider) {
        return slider.uiObserver;
    }

    public static int getDefaultThumbWidth() {
        return defaultThumbWidth;
    }

    public static HorizontalList.OnScrollStateListener.ScrollState setScrollState(RangeSlider slider, HorizontalList.OnScrollStateListener.ScrollState scrollState) {
        slider.mScrollState = scrollState;
        return slider.mScrollState;
    }

    public static void sendFlagOf(RangeSlider slider, boolean flag) {
        slider.sendFlagEvent(flag);
    }

    public static boolean setScrolling(RangeSlider slider, boolean scrolling) {
        slider.scrolling = scrolling;
        return slider.scrolling;
    }

    public static float getScrollOffset(RangeSlider slider) {
        return slider.scrollOffset;
    }

    public static void setSeekingOf(RangeSlider slider, boolean b) {
        slider.setSeeking(b);
    }

    public static float setScrollOffset(RangeSlider slider, float scrollOffset) {
        slider.scrollOffset = scrollOffset;
        return slider.scrollOffset;
    }

    /**
     * A non-forced update, so nothing is sent unless the truncated start or end has changed.
     */
    public final void syncPosition(boolean sendSeek, boolean fromFlip) {
        updatePosition(sendSeek, fromFlip, false);
    }

    public static void sendDragStartOf(RangeSlider slider) {
        slider.sendDragStart();
    }

    public static void sendDragEndOf(RangeSlider slider) {
        slider.sendDragEnd();
    }

    public static void sendScrollOf(RangeSlider slider, int scrollX) {
        slider.sendScrollEvent(scrollX);
    }

    public static void syncPositionOf(RangeSlider slider, boolean sendSeek, boolean fromFlip) {
        slider.syncPosition(sendSeek, fromFlip);
    }

    /**
     * Called once during init; the result is kept as mAdapter and set on the list.
     */
    public abstract SelectableAdapter createAdapter();

}
