/*
 * A ListView whose one-line text footer tracks a load-more state: IDEL, LOADING, NETWORK_ERROR or
 * NO_MORE_DATA. A footer click or a loadMore call moves IDEL or NETWORK_ERROR to LOADING, and
 * entering LOADING sends event 19 to the ItemEquivalence observer given to the constructor. Other
 * states are reported through updateBottomState, for which NO_MORE_DATA is terminal; only
 * setForceChangeState leaves it. Scroll-state changes pass through LoadMoreScrollForwarder, which
 * records them and feeds the image-loading PauseScrollListener. Touch streams that did not start
 * on the list are broadcast to child views through test.
 */
package app.ui.listfooter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.uc.aloha.R;

import app.event.EventKeys;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.beauty.ui.UiUtils;

public class LoadMoreListView extends HeaderFooterListView implements ItemPredicate
{
    /**
     * Receives event 19 each time the footer enters LOADING. It must be non-null by then, because
     * updateBottomState calls it without a check.
     */
    public ItemEquivalence mObserver;
    public LinearLayout footerView;
    /**
     * Last scroll state, written by LoadMoreScrollForwarder through setScrollState; it is 0 until
     * the first change.
     */
    public int mScrollState;
    /**
     * Stays null until an updateBottomState call gets past its guards, one of which needs the
     * footer to have a parent. loadMore and loadMoreIfIdle call ordinal() on it, so it must be
     * non-null when they run.
     */
    public BottomState bottomState;
    public TextView bottomTipView;
    /**
     * Built over the shared ImageLoader instance. LoadMoreScrollForwarder dereferences it on every
     * scroll-state change without a null check.
     */
    public PauseScrollListener dataProvider;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, that is, while a touch stream that
     * began on this view is in progress.
     */
    public boolean touchInProgress;
    
    public LoadMoreListView(Context context, ItemEquivalence observer)
    {
        super(context);
        mObserver = observer;
        // Builds the footer and the data provider here, so both exist before any caller can reach
        // them.
        initListView();
    }
    
    /**
     * Static setter used by LoadMoreScrollForwarder; it returns the value it stored.
     */
    public static int setScrollState(LoadMoreListView listView, int scrollState)
    {
        listView.mScrollState = scrollState;
        return scrollState;
    }
    
    /**
     * Static entry point used by LoadMoreClickListener.
     */
    public static void loadMoreFromFooter(LoadMoreListView listView)
    {
        listView.loadMoreIfIdle();
    }
    
    public final void attachFooter()
    {
    }
    
    /**
     * Builds a transparent, centred horizontal LinearLayout as the list footer, full width and as
     * tall as the bottom_statebar_height dimension, and puts one TextView in it for the state
     * text. The click listener covers the whole strip and routes to loadMoreIfIdle.
     */
    public final void initFooterView()
    {
        footerView = new LinearLayout(getContext());
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setBackgroundColor(0x00000000);
        footerView.setGravity(Gravity.CENTER);
        footerView.setOnClickListener(new LoadMoreClickListener(this));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams( 
                                                                       AbsListView.LayoutParams.MATCH_PARENT, 
                                                                       DrawableUtils.getDimensionPixels(R.dimen.bottom_statebar_height));
        footerView.setLayoutParams(params);
        addFooterView(footerView);
        bottomTipView = new TextView(getContext());
        bottomTipView.setTextColor(DrawableUtils.getColor(R.color.default_grayblue));
        // The size is given in raw pixels because the dimension resource is already converted to
        // pixels.
        bottomTipView
                      .setTextSize(
                                   TypedValue.COMPLEX_UNIT_PX,
                                   DrawableUtils.getDimensionPixels(R.dimen.bottom_statebar_text_size));
        footerView.addView(bottomTipView);
    }
    
    /**
     * Strips the list chrome: cache colour hint, overscroll glow (from API 9), scrollbar, fading
     * edge and divider. It then builds the footer, tries to set IDEL, forces LTR layout from API
     * 17, installs the selector and recycler listener, and creates the PauseScrollListener last.
     */
    private void initListView()
    {
        setCacheColorHint(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setDivider(null);
        initFooterView();
        // Must come after initFooterView, because updateBottomState reads footerView.getParent()
        // and writes to bottomTipView.
        updateBottomState(BottomState.IDEL);
        attachFooter();
        refreshFooter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setSelector(UiUtils.createStateDrawable(0, DrawableUtils.getColor(R.color.default_gray10)));
        setRecyclerListener(new LoadMoreRecycleListener(this));
        dataProvider = new PauseScrollListener(ImageLoader.getInstance(), false, true);
    }
    
    /**
     * Looks up the case number of the current state. Case 1 (IDEL) and case 2 (NETWORK_ERROR)
     * switch to LOADING, which fires the load request. LOADING and NO_MORE_DATA fall to default,
     * so repeated taps during a load send nothing. For example, a tap while NETWORK_ERROR is shown
     * triggers one retry.
     */
    public final void loadMoreIfIdle()
    {
        switch (LoadMoreStateSwitchMap.$SwitchMap$app$ui$listfooter$LoadMoreListView$BottomState[bottomState
                      .ordinal()])
        {
            default:
                return;
            case 1:
            case 2:
                updateBottomState(BottomState.LOADING);
                return;
        }
    }
    
    public final void refreshFooter()
    {
    }
    
    /**
     * Makes the same transition as loadMoreIfIdle, but as a public method that does not depend on
     * the footer click.
     */
    public void loadMore()
    {
        switch (LoadMoreStateSwitchMap.$SwitchMap$app$ui$listfooter$LoadMoreListView$BottomState[bottomState
                      .ordinal()])
        {
            default:
                break;
            case 1:
            case 2:
                updateBottomState(BottomState.LOADING);
                break;
        }
    }
    
    public BottomState getBottomState()
    {
        return bottomState;
    }
    
    // Draws the children in reverse order.
    @Override
    public int getChildDrawingOrder(int childCount, int currentPosition)
    {
        int i;
        // With 3 children, position 0 draws child 2 and position 2 draws child 0, so the first
        // child is drawn last and ends up on top. This applies only when custom child drawing
        // order is enabled on the ViewGroup.
        if (childCount > 0)
            i = childCount - 1 - currentPosition;
        else
            i = super.getChildDrawingOrder(childCount, currentPosition);
        return i;
    }
    
    // Touch streams that did not start here are passed on to the children as events 26 (move) and 27 (up/cancel).
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchInProgress = true;
        } else
        {
            if (ev.getAction() == MotionEvent.ACTION_MOVE)
            {
                if (!touchInProgress)
                {
                    // The MotionEvent goes into a pooled EventBundle, test hands it to every
                    // ItemPredicate child, and the bundle is recycled right after, so children
                    // must not keep it.
                    EventBundle args = EventBundle.obtain();
                    args.put(EventKeys.KEY_MOTION_EVENT, ev);
                    test(26, args, null);
                    args.recycle();
                    // The stray move is consumed and never reaches super, so the list does not
                    // scroll for it.
                    return true;
                }
            } else if ((ev.getAction() == MotionEvent.ACTION_UP)
                          || (ev.getAction() == MotionEvent.ACTION_CANCEL))
            {
                if (!touchInProgress)
                {
                    EventBundle args = EventBundle.obtain();
                    args.put(EventKeys.KEY_MOTION_EVENT, ev);
                    // Unlike the move case, up and cancel still fall through to super.onTouchEvent
                    // after the broadcast.
                    test(27, args, null);
                    args.recycle();
                }
                // Cleared on every up or cancel, so the next stream is judged by its own
                // ACTION_DOWN.
                touchInProgress = false;
            }
        }
        return super.onTouchEvent(ev);
    }
    
    /**
     * Overrides the footer text colour that initFooterView set from default_grayblue.
     */
    public void setBottomTipColor(int color)
    {
        if (bottomTipView != null)
            bottomTipView.setTextColor(color);
    }
    
    /**
     * Writes the field directly, skipping every guard in updateBottomState and leaving the footer
     * text and the observer untouched. It is the only way shown to leave NO_MORE_DATA.
     */
    public void setForceChangeState(BottomState state)
    {
        bottomState = state;
    }
    
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        // Every listener, including null, is wrapped, so scroll-state tracking and image pausing
        // keep working whatever the caller passes.
        super.setOnScrollListener(new LoadMoreScrollForwarder(this, listener));
    }
    
    public static PauseScrollListener getDataProvider(LoadMoreListView listView)
    {
        return listView.dataProvider;
    }
    
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        refreshFooter();
    }
    
    /**
     * Checks its guards in order: null, same state, current state NO_MORE_DATA, footer without a
     * parent. Any of these drops the call, leaving the state and text unchanged. Otherwise it
     * stores the state and sets the footer text. Only LOADING also sends event 19 to mObserver,
     * with KEY_LOAD_MORE_FLAG and KEY_LOAD_MORE_OPTION both false. For example, IDEL to LOADING
     * shows list_loading and fires one request, and a second LOADING call stops at the same-state
     * check.
     */
    public void updateBottomState(BottomState state)
    {
        if (state == null)
            return;
        if (bottomState == state)
            return;
        if (BottomState.NO_MORE_DATA == bottomState)
            return;
        // The call is dropped, not queued, so the state has to be set again once the footer is
        // attached.
        if (footerView.getParent() == null)
            return;
        bottomState = state;
        // Case numbers come from LoadMoreStateSwitchMap: 1 IDEL, 2 NETWORK_ERROR, 3 LOADING, 4
        // NO_MORE_DATA. A slot left at 0 matches no case and changes no text.
        switch (LoadMoreStateSwitchMap.$SwitchMap$app$ui$listfooter$LoadMoreListView$BottomState[bottomState
                      .ordinal()])
        {
            case 1:
                bottomTipView
                              .setText(DrawableUtils.getString(R.string.list_load_more));
                break;
            case 3:
                bottomTipView
                              .setText(DrawableUtils.getString(R.string.list_loading));
                EventBundle args = EventBundle.obtain();
                args.put(EventKeys.KEY_LOAD_MORE_FLAG, false);
                args.put(EventKeys.KEY_LOAD_MORE_OPTION, false);
                // The bundle is recycled as soon as this call returns, so the observer must read
                // its values before returning.
                mObserver.isEquivalent(19, args, null);
                args.recycle();
                break;
            case 4:
                bottomTipView
                              .setText(DrawableUtils.getString(R.string.list_load_no_data));
                break;
            case 2:
                bottomTipView
                              .setText(DrawableUtils.getString(R.string.list_network_error));
        }
    }
    
    /**
     * Passes the event to each direct child that is an ItemPredicate, ignoring their results, and
     * always returns true. onTouchEvent uses it for events 26 and 27.
     */
    @Override
    public boolean test(int eventType, EventBundle args, EventBundle returnValue)
    {
        for (int i = 0, len = getChildCount(); i < len; i++)
        {
            View child = getChildAt(i);
            if (child instanceof ItemPredicate)
                ((ItemPredicate)child).test(eventType, args, returnValue);
        }
        return true;
    }
    
    /**
     * Switches look up the ordinals through the switch-map arrays, which are filled at class
     * initialisation, so the case numbers do not depend on declaration order.
     */
    public enum BottomState
    {
        IDEL, LOADING, NETWORK_ERROR, NO_MORE_DATA;
    }
    
}
