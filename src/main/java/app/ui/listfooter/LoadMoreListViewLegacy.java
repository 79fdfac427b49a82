/*
 * A HeaderGridView with the same load-more footer and BottomState machine as LoadMoreListView. A
 * footer click or a loadMore call moves IDEL or NETWORK_ERROR to LOADING, which sends event 19 to
 * the observer, and NO_MORE_DATA blocks every later updateBottomState change. Scroll-state changes
 * go through FooterScrollForwarder into the PauseScrollListener. Unlike the list version, it also
 * keeps a separate noMoreData flag and uses a fixed 40dp footer with half-transparent white text.
 * It does no touch forwarding and no scroll-state tracking.
 */
package app.ui.listfooter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.event.EventKeys;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;

public class LoadMoreListViewLegacy extends HeaderGridView
{
    public ItemEquivalence mObserver;
    /**
     * Set only by setNoMoreData. Nothing shown ties it to bottomState, so the two can disagree.
     */
    public boolean noMoreData;
    public LinearLayout footerView;
    /**
     * Must be non-null before loadMore or loadMoreIfIdle runs, because a switch on a null enum
     * throws NullPointerException.
     */
    public LoadMoreListView.BottomState bottomState;
    public TextView bottomTipView;
    public PauseScrollListener dataProvider;
    
    public LoadMoreListViewLegacy(Context context, ItemEquivalence observer)
    {
        super(context);
        mObserver = observer;
        init();
    }
    
    public static PauseScrollListener getDataProvider(LoadMoreListViewLegacy listView)
    {
        return listView.dataProvider;
    }
    
    public static void loadMoreFromFooter(LoadMoreListViewLegacy listView)
    {
        listView.loadMoreIfIdle();
    }
    
    /**
     * Unlike the list footer, it is centred only horizontally, its height is fixed at 40dp
     * converted to pixels, and its text is white with the whole view at half alpha.
     */
    public final void initFooterView()
    {
        footerView = new LinearLayout(getContext());
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setBackgroundColor(0x00000000);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setOnClickListener(new FooterClickListener(this));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                                               AbsListView.LayoutParams.MATCH_PARENT, 
                                               DrawableUtils.dipToPixelsInt(40.0f));
        footerView.setLayoutParams(params);
        addFooterView(footerView);
        bottomTipView = new TextView(getContext());
        bottomTipView.setAlpha(.5f);
        bottomTipView.setTextColor(0xFFFFFFFF);
        bottomTipView.setTextSize(
                                  TypedValue.COMPLEX_UNIT_PX, 
                                  DrawableUtils.getDimensionPixels(R.dimen.bottom_statebar_text_size));
        footerView.addView(bottomTipView);
    }
    
    public boolean isNoMoreData()
    {
        return noMoreData;
    }
    
    /**
     * Switches on the enum itself. IDEL and NETWORK_ERROR move to LOADING, and LOADING and
     * NO_MORE_DATA are ignored.
     */
    public final void loadMoreIfIdle()
    {
        switch (bottomState)
        {
        default:
           break;
        case IDEL:
        case NETWORK_ERROR:
           updateBottomState(LoadMoreListView.BottomState.LOADING);
           break;
        }
    }
    
    /**
     * Makes the same transition as loadMoreIfIdle, callable from outside the footer click path.
     */
    public void loadMore()
    {
        switch (bottomState)
        {
        default:
           break;
        case IDEL:
        case NETWORK_ERROR:
           updateBottomState(LoadMoreListView.BottomState.LOADING);
           break;
        }
    }
    
    // Draws the children in reverse order.
    @Override
    public int getChildDrawingOrder(int childCount, int currentPosition)
    {
        int i;
        // With 4 children, position 0 draws child 3, so child 0 is drawn last and sits on top.
        if (childCount > 0)
            i = childCount - 1 - currentPosition;
        else
            i = super.getChildDrawingOrder(childCount, currentPosition);
        return i;
    }
    
    /**
     * Follows the same set-up order as LoadMoreListView.initListView, without clearing the
     * divider, with a transparent selector and a ScrapRecycleListener.
     */
    public final void init()
    {
        setCacheColorHint(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        initFooterView();
        // Relies on footerView from the line above. Like every updateBottomState call, it is
        // dropped while the footer has no parent.
        updateBottomState(LoadMoreListView.BottomState.IDEL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setRecyclerListener(new ScrapRecycleListener(this));
        dataProvider = new PauseScrollListener(ImageLoader.getInstance(), false, true);
    }
    
    /**
     * Stores the argument unchanged, so passing true makes isNoMoreData return true.
     */
    public void setNoMoreData(boolean hasNext)
    {
        noMoreData = hasNext;
    }
    
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        // Every listener, including null, is wrapped, so the PauseScrollListener still gets each
        // scroll-state change.
        super.setOnScrollListener(new FooterScrollForwarder(this, listener));
    }
    
    /**
     * Uses the same guards, texts and event 19 as LoadMoreListView.updateBottomState. Case numbers
     * come from BottomStateSwitchMap, and a 0 slot falls to default.
     */
    public void updateBottomState(LoadMoreListView.BottomState state)
    {
        if (state == null)
            return;
        if (bottomState == state)
            return;
        if (LoadMoreListView.BottomState.NO_MORE_DATA == bottomState)
            return;
        if (footerView.getParent() == null)
            return;
        bottomState = state;
        switch (BottomStateSwitchMap.$SwitchMap$app$ui$listfooter$LoadMoreListView$BottomState[bottomState.ordinal()])
        {
        default:
            break;
        case 1:
            bottomTipView
                          .setText(DrawableUtils.getString(R.string.list_load_more));
            break;
        case 3:
        {
            bottomTipView
                          .setText(DrawableUtils.getString(R.string.list_loading));
            EventBundle args = EventBundle.obtain();
            args.put(EventKeys.KEY_LOAD_MORE_FLAG, false);
            args.put(EventKeys.KEY_LOAD_MORE_OPTION, false);
            // The bundle is recycled right after the call, so the observer must not hold on to it.
            mObserver.isEquivalent(19, args, null);
            args.recycle();
        }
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
}
