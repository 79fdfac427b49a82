/*
 * Lays out an adapter's items left to right and scrolls them sideways by drag, fling or scrollTo,
 * keeping children only for the items on screen and reusing removed views by view type. Gestures
 * change nextX and request a layout. onLayout then clamps nextX, drops children that move out of
 * view, adds the items that move in, places the row and finally makes nextX the new currentX.
 * While a scroller animation is running or a selection is pending, each pass posts layoutRunnable
 * so layout continues frame by frame. Taps and long presses go to the usual AdapterView listeners.
 */
package app.compat;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A list that lays its adapter's views out in one row and scrolls them sideways (drag and fling),
 * recycling the views that leave the screen. Items may be separated by a divider.
 */
public class HorizontalList extends AdapterView<ListAdapter> {

    /**
     * Listeners hear only real changes, because setScrollState ignores a repeat of the current
     * state.
     */
    public interface OnScrollStateListener {
        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_TOUCH_SCROLL,
            SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    public interface OnScrollListener {
        /** oldScrollX is the offset before this layout pass, scrollX the one after it. */
        void onScrolled(int oldScrollX, int scrollX);
    }

    public ListAdapter adapter;
    /** Adapter positions of the first and last child on screen (-1 when there is none). */
    public int leftViewAdapterIndex = -1;
    public int rightViewAdapterIndex = -1;
    /** Scroll offset of the laid out children, and the one the next layout pass moves to. */
    public int currentX;
    public int nextX;
    /** Largest offset, known once the last item has been laid out. */
    public int maxX = Integer.MAX_VALUE;
    /** How far the first child's left edge lies before the list's left padding. */
    public int displayOffset;
    /**
     * When set, the next layout discards every child and rebuilds from the adapter while keeping
     * the scroll offset.
     */
    public boolean dataChanged;
    /**
     * Set by setSelection; the next layout that has a child to measure jumps to selectedPosition.
     */
    public boolean syncPending;
    public int selectedPosition = INVALID_POSITION;

    public Drawable divider;
    public int dividerWidth;

    /**
     * Drives both flings and scrollTo animations; onLayout reads its current x into nextX.
     */
    public final Scroller flingTracker;
    public final GestureDetector gestureDetector;
    public final DropDownTouchListener touchListener = new DropDownTouchListener(this);
    public final DataSetObserver dataObserver = new DropDownDataObserver(this);
    public final Runnable layoutRunnable = new DropDownLayoutRunnable(this);
    /** Views that left the screen, one queue per view type, handed back to getView. */
    public final List<LinkedList<View>> recycledViews = new ArrayList<>();

    public OnScrollStateListener.ScrollState scrollState = OnScrollStateListener.ScrollState.SCROLL_STATE_IDLE;
    public OnScrollStateListener scrollStateListener;
    public OnScrollListener scrollListener;

    private final Rect rect = new Rect();

    public HorizontalList(Context context) {
        this(context, null);
    }

    public HorizontalList(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingTracker = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureHandler());
        setWillNotDraw(false);
        // The adapter is still null at this point, so reset creates a single recycle queue.
        reset();
    }

    public static void setDataChanged(HorizontalList list, boolean changed) {
        list.dataChanged = changed;
    }

    public static void setSyncPending(HorizontalList list, boolean pending) {
        list.syncPending = pending;
    }

    /** The extent of the content is no longer known after the data changed. */
    public static void refreshState(HorizontalList list) {
        // Scrolling past the old end is allowed again until the last item is laid out and sets a
        // new limit.
        list.maxX = Integer.MAX_VALUE;
    }

    /** Forgets the position and the views of the old data. */
    public static void clearState(HorizontalList list) {
        list.reset();
    }

    public static GestureDetector getGestureDetector(HorizontalList list) {
        return list.gestureDetector;
    }

    private void reset() {
        leftViewAdapterIndex = -1;
        rightViewAdapterIndex = -1;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        // The old children are dropped without being queued for reuse, since they may belong to
        // other data or view types.
        removeAllViewsInLayout();
        initRecycledViews();
    }

    private void initRecycledViews() {
        recycledViews.clear();
        // One queue per view type: an adapter with three types gets queues 0 to 2, and no adapter
        // gets one queue.
        int typeCount = adapter != null ? adapter.getViewTypeCount() : 1;
        for (int i = 0; i < typeCount; i++) {
            recycledViews.add(new LinkedList<View>());
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            // Unregisters the old adapter so its data changes no longer trigger a rebuild of this
            // list.
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Reset runs after the new adapter is stored, so the recycle queues match its view type
        // count.
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Returns null when nothing is selected or the selected item is off screen.
        return getChild(selectedPosition);
    }

    /** Scrolls so that the item at position becomes the first one on screen. */
    @Override
    public void setSelection(int position) {
        // Only flags the jump; onLayout computes the offset once a child can be measured.
        selectedPosition = position;
        syncPending = true;
        requestLayout();
    }

    public void setDivider(Drawable drawable) {
        divider = drawable;
        // A drawable without an intrinsic width reports -1, which becomes a zero-width divider.
        setDividerWidth(drawable != null ? Math.max(0, drawable.getIntrinsicWidth()) : 0);
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
        invalidate();
    }

    public void setOnScrollStateChangedListener(OnScrollStateListener listener) {
        scrollStateListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** The child showing the item at this adapter position, or null when it is off screen. */
    public View getChild(int position) {
        if (position < leftViewAdapterIndex || position > rightViewAdapterIndex) {
            return null;
        }
        // Children are kept in adapter order, so with the first visible item at 4, position 6 is
        // child 2.
        return getChildAt(position - leftViewAdapterIndex);
    }

    @Override
    public int getFirstVisiblePosition() {
        return leftViewAdapterIndex;
    }

    @Override
    public int getLastVisiblePosition() {
        return rightViewAdapterIndex;
    }

    public int getCurrentScrollX() {
        return currentX;
    }

    /** Scrolls the row to offset x, animated over duration milliseconds (at once for 0). */
    @Override
    public void scrollTo(int x, int duration) {
        flingTracker.forceFinished(true);
        // Animates from nextX, not currentX, so a second call during a scroll starts from the
        // pending target. From 300 to x = 100 the delta is -200, and a negative duration counts as
        // 0.
        flingTracker.startScroll(nextX, 0, x - nextX, 0, Math.max(0, duration));
        // The FLING state lets onLayout report IDLE once the animation finishes.
        setScrollState(OnScrollStateListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
    }

    private void setScrollState(OnScrollStateListener.ScrollState state) {
        if (scrollState != state) {
            scrollState = state;
            if (scrollStateListener != null) {
                scrollStateListener.onScrollStateChanged(state);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && adapter != null && adapter.getCount() > 0) {
            // Without a fixed height the row is as high as its first item.
            View child = obtainView(0);
            // The first item is measured unconstrained to learn its natural height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The measured view goes back into its recycle queue so the first layout can reuse it.
            recycleView(0, child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // An item 80 high with 10 px padding top and bottom needs 100; an AT_MOST limit of
                // 90 makes it 90.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Redraws on every pass, because dividers are drawn at the children's new edges.
        invalidate();
        if (dataChanged) {
            // Rebuild every child from the new data, keeping the scroll offset.
            int oldX = currentX;
            reset();
            // Restores the old offset; maxX is unbounded again after reset, so the offset is only
            // clamped once the end is laid out again.
            nextX = oldX;
            dataChanged = false;
        }
        // Advances the scroller to the current frame and returns true while it is still moving.
        if (flingTracker.computeScrollOffset()) {
            nextX = flingTracker.getCurrX();
        }
        // Needs a laid out child to know the item width, so the jump waits until one exists. It
        // treats every item as equally wide: width 100 plus divider 10 with selectedPosition 3
        // gives nextX 330.
        if (syncPending && getChildCount() > 0) {
            syncPending = false;
            int itemWidth = getChildAt(0).getMeasuredWidth() + dividerWidth;
            nextX = Math.max(0, selectedPosition) * itemWidth;
            flingTracker.forceFinished(true);
        }
        // Clamping also stops the scroller, so a fling that hits either end does not keep
        // reposting layouts.
        if (nextX < 0) {
            nextX = 0;
            flingTracker.forceFinished(true);
        } else if (nextX > maxX) {
            nextX = maxX;
            flingTracker.forceFinished(true);
        }

        // dx is the shift applied to the children: going from currentX 200 to nextX 250 gives -50,
        // moving everything 50 px left.
        int dx = currentX - nextX;
        // Removing before filling returns views to the queues so that filling in the same pass can
        // reuse them.
        removeNonVisibleChildren(dx);
        fillList(dx);
        if (nextX > maxX) {
            // The end of the data came on screen during this pass: stop there.
            nextX = maxX;
            flingTracker.forceFinished(true);
            dx = currentX - nextX;
            fillList(dx);
        }
        // A long jump fills from the old edge, so drop what ends up off screen before placing.
        removeNonVisibleChildren(dx);
        // Only here does dx enter displayOffset; the earlier steps compute where edges will be
        // without moving anything.
        positionChildren(dx);

        int oldX = currentX;
        // currentX takes the clamped target, and listeners are told only when it actually moved.
        currentX = nextX;
        if (scrollListener != null && oldX != currentX) {
            scrollListener.onScrolled(oldX, currentX);
        }

        // Layout keeps being reposted while the scroller runs, or while a selection still waits
        // for a child to measure.
        if (!flingTracker.isFinished() || syncPending) {
            ViewCompat.IMPL.postOnAnimation(this, layoutRunnable);
        } else if (scrollState == OnScrollStateListener.ScrollState.SCROLL_STATE_FLING) {
            // A fling or scrollTo that has finished ends in IDLE; touch scrolling is ended in
            // dispatchTouchEvent instead.
            setScrollState(OnScrollStateListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        View convertView = null;
        // A type outside the queue range, such as a negative one, gets no reused view and the
        // adapter builds a new one.
        if (type >= 0 && type < recycledViews.size()) {
            convertView = recycledViews.get(type).poll();
        }
        return adapter.getView(position, convertView, this);
    }

    private void recycleView(int position, View view) {
        int type = adapter.getItemViewType(position);
        // Views of types outside the range are not kept for reuse.
        if (type >= 0 && type < recycledViews.size()) {
            recycledViews.get(type).offer(view);
        }
    }

    private void addAndMeasureChild(View child, int viewIndex) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // A child without layout params is as wide as its content and fills the row's height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout adds the view without requesting a new layout pass; index -1 appends it
        // at the right, index 0 puts it first.
        addViewInLayout(child, viewIndex, params, true);
        // A positive fixed width is used exactly; otherwise the child chooses its own width. The
        // height is always the row's content height.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight()), MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
    }

    private void fillList(int dx) {
        // Pre-scroll coordinates: the left edge where the next item on either side would go.
        int nextLeft = getPaddingLeft() + displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            // With left padding 10, displayOffset -30, two 100 px children and a 5 px divider, the
            // next item to the right starts at 10 - 30 + 210 = 190.
            nextLeft += getChildAt(i).getMeasuredWidth() + dividerWidth;
        }
        fillListRight(nextLeft, dx);
        // The first child's left edge minus one divider is the right edge of the item before it.
        fillListLeft(getPaddingLeft() + displayOffset - dividerWidth, dx);
    }

    private void fillListRight(int nextLeft, int dx) {
        int limit = getWidth() - getPaddingRight();
        // Items are added while the next one's left edge, after the shift, lies before the right
        // padding and the adapter has items left.
        while (nextLeft + dx < limit && rightViewAdapterIndex + 1 < adapter.getCount()) {
            rightViewAdapterIndex++;
            if (leftViewAdapterIndex < 0) {
                // The first item added to an empty row is both its leftmost and its rightmost.
                leftViewAdapterIndex = rightViewAdapterIndex;
            }
            View child = obtainView(rightViewAdapterIndex);
            addAndMeasureChild(child, -1);
            nextLeft += child.getMeasuredWidth() + dividerWidth;
            if (rightViewAdapterIndex == adapter.getCount() - 1) {
                // The end of the data is on screen: the offset may not go beyond it.
                maxX = Math.max(0, currentX + nextLeft - dividerWidth - getWidth() + getPaddingRight());
            }
        }
    }

    private void fillListLeft(int prevRight, int dx) {
        // Items are added while the right edge of the previous item, after the shift, lies right
        // of the left padding and an earlier item exists.
        while (prevRight + dx > getPaddingLeft() && leftViewAdapterIndex >= 1) {
            leftViewAdapterIndex--;
            View child = obtainView(leftViewAdapterIndex);
            addAndMeasureChild(child, 0);
            prevRight -= child.getMeasuredWidth() + dividerWidth;
            // Each prepended item moves displayOffset left by its width and divider, so the
            // existing children keep their places.
            displayOffset -= child.getMeasuredWidth() + dividerWidth;
        }
    }

    /**
     * Children are placed from displayOffset in a row, so their edges are computed from it rather
     * than read from views that may not have been laid out yet.
     */
    private void removeNonVisibleChildren(int dx) {
        View child = getChildAt(0);
        while (child != null
                && getPaddingLeft() + displayOffset + child.getMeasuredWidth() + dx <= getPaddingLeft()) {
            displayOffset += child.getMeasuredWidth() + dividerWidth;
            recycleView(leftViewAdapterIndex, child);
            removeViewInLayout(child);
            leftViewAdapterIndex++;
            child = getChildAt(0);
        }
        int left = getPaddingLeft() + displayOffset;
        int lastKept = -1;
        for (int i = 0; i < getChildCount(); i++) {
            // Children are kept up to the first one whose left edge, after the shift, reaches the
            // right padding; that one and everything after it are removed.
            if (left + dx >= getWidth() - getPaddingRight()) {
                break;
            }
            lastKept = i;
            left += getChildAt(i).getMeasuredWidth() + dividerWidth;
        }
        while (getChildCount() - 1 > lastKept) {
            child = getChildAt(getChildCount() - 1);
            recycleView(rightViewAdapterIndex, child);
            removeViewInLayout(child);
            rightViewAdapterIndex--;
        }
    }

    private void positionChildren(int dx) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        // The first child's left edge after the shift is the base from which every child is placed
        // in turn.
        displayOffset += dx;
        int left = displayOffset + getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, top, left + width, top + child.getMeasuredHeight());
            left += width + dividerWidth;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider == null || dividerWidth <= 0) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // No divider follows the last item of the data.
            if (leftViewAdapterIndex + i == adapter.getCount() - 1) {
                break;
            }
            View child = getChildAt(i);
            // Each divider fills the gap to the right of its child, over the content height.
            rect.set(child.getRight(), getPaddingTop(), child.getRight() + dividerWidth,
                    getHeight() - getPaddingBottom());
            divider.setBounds(rect);
            divider.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first; the touch listener sees it after they do.
        super.dispatchTouchEvent(ev);
        touchListener.onTouch(this, ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && flingTracker.isFinished()) {
            setScrollState(OnScrollStateListener.ScrollState.SCROLL_STATE_IDLE);
        }
        // The row takes the whole gesture, so drags that start on a child still scroll it.
        return true;
    }

    /**
     * Hit testing uses the children's rectangles; a touch in a divider gap or the padding gives
     * -1.
     */
    private int childIndexAt(MotionEvent e) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(rect);
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                return i;
            }
        }
        return -1;
    }

    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling.
            flingTracker.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Keeps an enclosing scroll container from taking over once a drag has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
            setScrollState(OnScrollStateListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
            // distanceX is the previous x minus the new x, so dragging left by 20 px raises the
            // offset by 20.
            nextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated so a leftward fling raises the offset; it stops at 0 and at
            // maxX, or has no upper bound while maxX is unknown.
            flingTracker.fling(nextX, 0, (int) -velocityX, 0, 0,
                    maxX == Integer.MAX_VALUE ? Integer.MAX_VALUE : maxX, 0, 0);
            setScrollState(OnScrollStateListener.ScrollState.SCROLL_STATE_FLING);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = childIndexAt(e);
            if (index >= 0) {
                // Visible children begin at leftViewAdapterIndex, so the child index is turned
                // into an adapter position.
                int position = leftViewAdapterIndex + index;
                View child = getChildAt(index);
                performItemClick(child, position, adapter.getItemId(position));
                OnItemSelectedListener selectedListener = getOnItemSelectedListener();
                // A tap also counts as a selection for the item-selected listener.
                if (selectedListener != null) {
                    selectedListener.onItemSelected(HorizontalList.this, child, position,
                            adapter.getItemId(position));
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int index = childIndexAt(e);
            OnItemLongClickListener listener = getOnItemLongClickListener();
            // A long press off any child, or with no listener set, is ignored.
            if (index >= 0 && listener != null) {
                int position = leftViewAdapterIndex + index;
                listener.onItemLongClick(HorizontalList.this, getChildAt(index), position,
                        adapter.getItemId(position));
            }
        }
    }
}
