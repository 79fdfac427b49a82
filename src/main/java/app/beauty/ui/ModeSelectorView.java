/*
 * Horizontal selector of recording durations: one text label per TimeSegment in an inner
 * ModeScrollView, with a small dot centred below the strip. init must run first, because it
 * creates the inner view every other method uses, and setModeList then adds the labels. The first
 * layout pass places the labels so the current one is centred over the dot. After that, changes
 * move them by scrolling the inner view with a Scroller rather than by laying out again. Swipes,
 * label taps, selectNext and selectPrevious all end in scrollForwardTo or scrollBackTo, which
 * update currentIndex and notify the listener.
 */
package app.beauty.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.uc.aloha.R;

import java.util.ArrayList;
import java.util.List;

import app.video.template.TimeSegment;
import app.net.util.DrawableUtils;
import app.util5.ScreenUtils;

public class ModeSelectorView extends RelativeLayout implements View.OnTouchListener {

    public View indicatorView;
    /**
     * Index into modeList of the selected label. init and the scroll methods set it, and the first
     * layout resets it to 0 when it is out of range.
     */
    public int currentIndex;
    public List<TimeSegment> modeList = new ArrayList<>();
    public OnModeSelectListener selectListener;

    public ModeScrollView modeScrollView;
    /**
     * Once true, onLayout does nothing, so later position changes happen only through scrolling.
     */
    public boolean laidOut;

    /**
     * Gesture start and end points, shared by onInterceptTouchEvent and onTouch. moved records
     * whether the current gesture has passed the touch slop.
     */
    public float x1 = 0f;
    public float x2 = 0f;
    public float y1 = 0f;
    public float y2 = 0f;
    public boolean moved;

    public interface OnModeSelectListener {

        void onModeSelected(int index);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside modeList.
     */
    public TimeSegment getDuration(int index) {
        return modeList.get(index);
    }

    /**
     * Neither method checks bounds. onTouch checks the range before calling them, and any other
     * caller must do the same.
     */
    public void selectPrevious() {
        scrollBackTo(currentIndex - 1);
    }

    public void selectNext() {
        scrollForwardTo(currentIndex + 1);
    }

    /**
     * Holds the labels side by side and scrolls its content to bring one to the centre. startIndex
     * and targetIndex record the last move.
     */
    public class ModeScrollView extends ViewGroup {

        public Scroller mScroller;

        /**
         * Scroll animation length in milliseconds, as Scroller.startScroll expects.
         */
        public int duration = 300;
        public int startIndex;
        public int targetIndex;

        public ModeScrollView(Context context) {
            this(context, null);
        }

        public ModeScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mScroller = new Scroller(context);
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            // Children are laid out only once, centred on the current mode
            if (!laidOut) {
                laidOut = true;
                int index, childCount = getChildCount();
                int offset = 0;

                // Clamps an out-of-range index to 0 before it is used to pick the centred child.
                if (currentIndex < 0 || currentIndex > modeList.size() - 1) {
                    setCurrentIndex(ModeSelectorView.this, 0);
                }

                int position = ModeSelectorView.getCurrentIndex(ModeSelectorView.this);

                // offset sums the widths of the labels before the current one. For example, widths
                // 100, 120 and 80 with current index 2 give an offset of 220.
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (i < position) {
                        offset += child.getMeasuredWidth();
                    }
                }

                for (index = 0; index < childCount; index++) {
                    final View child = getChildAt(index);
                    // Each later label starts at the right edge of the one before it, so the
                    // labels sit edge to edge.
                    if (index != 0) {
                        int mWidth = getChildAt(index - 1).getRight();
                        child.layout(mWidth, t, mWidth + child.getMeasuredWidth(), b);
                    } else {
                        // Places the first label so that the current label's centre falls on the
                        // view's centre. With width 600, current width 80 and offset 220, start is
                        // (600-80)/2-220 = 40, and the current label spans 260 to 340.
                        int start = (getWidth() - getChildAt(position).getMeasuredWidth()) / 2 - offset;
                        child.layout(start, t, start + child.getMeasuredWidth(), b);
                    }
                }

                ((TextView) getChildAt(position)).setTextColor(DrawableUtils.getColor(R.color.default_white));
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Children are measured with this view's specs, so the WRAP_CONTENT labels take their
            // text size, while this view takes the full spec sizes.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
        }

        @Override
        public void computeScroll() {
            // While the Scroller runs, each frame applies its current position and invalidates to
            // request the next frame. When it finishes, the scroll stays at the final offset.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                invalidate();
            }
            super.computeScroll();
        }

        /**
         * Dims the old label to white60 and brightens the new one to white. An index with no child
         * is skipped, because getChildAt returns null for it.
         */
        public final void highlightTabs(int currPosition, int targetPosition) {
            TextView tv = (TextView) getChildAt(currPosition);
            if (tv != null) {
                tv.setTextColor(DrawableUtils.getColor(R.color.default_white60));
            }
            tv = (TextView) getChildAt(targetPosition);
            if (tv != null) {
                tv.setTextColor(DrawableUtils.getColor(R.color.default_white));
            }
        }
    }

    public ModeSelectorView(Context context) {
        this(context, null);
    }

    public ModeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets currentIndex and adds the inner view with id 1, so the dot can be placed below it. It
     * also registers this view as its own touch listener.
     */
    public void init(int current) {
        currentIndex = current;
        modeScrollView = new ModeScrollView(getContext());
        modeScrollView.setId(1);
        // The label strip is 20 dp tall, or 22 dp on screens with a notch.
        int scrollTop = DrawableUtils.dipToPixelsInt(20);
        if (ScreenUtils.hasNotch(getContext())) {
            scrollTop = DrawableUtils.dipToPixelsInt(22);
        }
        RelativeLayout.LayoutParams scrollVGP = new LayoutParams(LayoutParams.MATCH_PARENT, scrollTop);
        addView(modeScrollView, scrollVGP);
        //添加动态点的布局
        indicatorView = new View(getContext());
        indicatorView.setBackgroundResource(R.drawable.point_mode_select);
        LayoutParams lpPoint = new LayoutParams(DrawableUtils.dipToPixelsInt(7),
            DrawableUtils.dipToPixelsInt(3));
        lpPoint.addRule(RelativeLayout.BELOW, modeScrollView.getId());
        lpPoint.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(indicatorView, lpPoint);

        setOnTouchListener(this);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = ev.getX();
                y1 = ev.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(x1 - ev.getX()) >= moveSlop || Math.abs(y1 - ev.getY()) >= moveSlop) {
                    moved = true;
                } else {
                    moved = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // UP resets moved, so the next gesture starts without being captured.
                moved = false;
                break;
        }
        return moved;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // onTouch sees DOWN only when no label consumed it, such as a touch beside the labels.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            // A leftward swipe of more than 50 px moves to the next mode, and a rightward one to
            // the previous mode, each only if that neighbour exists. For example, x1 300 and x2
            // 220 give 80, which selects currentIndex + 1.
            if (x1 - x2 > 50) {
                if (currentIndex < modeList.size() - 1) {
                    selectNext();
                }
            } else if (x2 - x1 > 50) {
                if (currentIndex > 0) {
                    selectPrevious();
                }
            }
        }
        // Consuming every event keeps the following MOVE and UP events coming here.
        return true;
    }

    /**
     * The distance adds the centre-to-centre gap for each step back: widths 100 and 120 add 110.
     * The int compound assignment truncates each step, so an odd width sum drops half a pixel.
     */
    public void scrollBackTo(int targetIndex) {
        modeScrollView.targetIndex = targetIndex;
        modeScrollView.startIndex = currentIndex;
        int distance = 0;
        for (int i = modeScrollView.startIndex; i > targetIndex; i--) {
            distance += (modeScrollView.getChildAt(i - 1).getWidth() + modeScrollView.getChildAt(i).getWidth()) / 2f;
        }
        // A negative dx scrolls the content right, bringing the earlier label to the centre.
        // Starting from getScrollX lets a move begun mid-animation continue from where the old one
        // had reached.
        modeScrollView.mScroller.startScroll(modeScrollView.getScrollX(), 0, -Math.round(distance), 0, modeScrollView.duration);
        modeScrollView.highlightTabs(modeScrollView.startIndex, modeScrollView.targetIndex);
        // currentIndex changes and the listener is told at once, before the animation ends.
        currentIndex = modeScrollView.targetIndex;
        modeScrollView.invalidate();
        if (selectListener != null) {
            selectListener.onModeSelected(currentIndex);
        }
    }

    /**
     * Here targetIndex holds the old index and startIndex the new one, the reverse of
     * scrollBackTo. highlightTabs is called in the order that still dims the old label and
     * brightens the new one.
     */
    public void scrollForwardTo(int targetIndex) {
        modeScrollView.targetIndex = currentIndex;
        modeScrollView.startIndex = targetIndex;
        int distance = 0;
        for (int i = modeScrollView.targetIndex; i < targetIndex; i++) {
            distance += (modeScrollView.getChildAt(i).getWidth() + modeScrollView.getChildAt(i + 1).getWidth()) / 2f;
        }

        // A positive dx moves the content left, bringing the later label to the centre.
        modeScrollView.mScroller.startScroll(modeScrollView.getScrollX(), 0, Math.round(distance), 0, modeScrollView.duration);
        modeScrollView.highlightTabs(modeScrollView.targetIndex, modeScrollView.startIndex);
        currentIndex = modeScrollView.startIndex;
        modeScrollView.invalidate();
        if (selectListener != null) {
            selectListener.onModeSelected(currentIndex);
        }
    }

    /**
     * 设置时间段
     */
    public void setModeList(List<TimeSegment> data) {
        // A null list returns early and keeps the old list.
        if (data == null) {
            return;
        }

        // The list is kept by reference and shared with each ModeClickListener. Labels are
        // appended to any already present, not replaced.
        modeList = data;

        for (TimeSegment mode : data) {
            TextView tv = new TextView(getContext());
            int size = 14;
            if (ScreenUtils.hasNotch(getContext())) {
                size = 16;
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            long v = mode.endMs;
            // Whole minutes above one minute show as minutes, and anything else as whole seconds.
            // 120000 ms gives 2 minutes, 60000 ms gives 60 seconds, 90000 ms gives 90 seconds, and
            // 1500 ms truncates to 1 second.
            if (v > 60 * 1000 && v % (60 * 1000) == 0) {
                final long d = mode.endMs / (60 * 1000);
                tv.setText("拍" + d + "分钟");
            } else {
                tv.setText("拍" + mode.endMs / 1000 + "秒");
            }
            tv.setPadding(DrawableUtils.dipToPixelsInt(26), 0, DrawableUtils.dipToPixelsInt(26), 0);
            ViewGroup.LayoutParams layoutParams = new ViewGroup
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(layoutParams);
            tv.setTextColor(DrawableUtils.getColor(R.color.default_white60));
            tv.getPaint().setFakeBoldText(true);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new ModeClickListener(this, data, mode));
            modeScrollView.addView(tv);
        }
    }

    public void setModeSelectListener(OnModeSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Static accessors used by ModeClickListener and the inner scroll view. setCurrentIndex
     * returns the index it assigned.
     */
    public static int getCurrentIndex(ModeSelectorView selector) {
        return selector.currentIndex;
    }

    public static List getModeList(ModeSelectorView selector) {
        return selector.modeList;
    }

    public static int setCurrentIndex(ModeSelectorView selector, int index) {
        return selector.currentIndex = index;
    }
}
