/*
 * Builds the filter picker: a frame holding a status text and a horizontal list of filters, which
 * stays hidden until the filters arrive. show registers the panel with the shared FilterManager
 * and asks for a refresh. onStateChanged then updates the text for states 1, 2 and 4; on state 3
 * it fills the adapter, swaps the text for the list and unregisters. A tap on a cell goes through
 * FilterItemClickListener to onItemSelected, which sends the chosen filter to the callback as
 * event 15 and marks its cell selected.
 */
package app.beauty.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;
import app.event.EventKeys;
import app.filter.FilterItem;
import app.filter.FilterManager;
import app.compat.HorizontalList;

public class FilterPanel implements FilterManager.FilterListener {

    public Context mContext;
    public TextView loadingView;
    public FrameLayout mContainer;
    public HorizontalList recyclerView;
    public FilterListAdapter mAdapter;
    public ItemEquivalence callback;

    public FilterPanel(Context context, ItemEquivalence ItemEquivalence) {
        mContext = context;
        callback = ItemEquivalence;
        initView();
    }

    public View getView() {
        return mContainer;
    }

    /**
     * Runs once from the constructor, after callback is set, because the adapter is built with it.
     */
    public final void initView() {
        mContainer = new FrameLayout(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(lp);

        loadingView = new TextView(mContext);
        loadingView.setAlpha(0.5f);
        loadingView.setTextColor(0xffffffff);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            DrawableUtils.getDimensionPixels(R.dimen.bottom_statebar_text_size));
        loadingView.setText(DrawableUtils.getString(R.string.filter_loading));

        // The status text fills a 78 dp band, and the list is 104 dp tall with a 25 dp bottom
        // margin. Both take the frame's default top-left placement.
        int height = DrawableUtils.dipToPixelsInt(78);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        mContainer.addView(loadingView, lp2);

        mAdapter = new FilterListAdapter(callback, mContext);
        recyclerView = new HorizontalList(mContext);
        recyclerView.setDivider(null);
        recyclerView.setClipToPadding(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setHorizontalFadingEdgeEnabled(false);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setFadingEdgeLength(0);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new FilterItemClickListener(this));
        // The list stays hidden until onStateChanged reports state 3.
        recyclerView.setVisibility(View.GONE);

        FrameLayout.LayoutParams recyclerViewLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            DrawableUtils.dipToPixelsInt(104));
        recyclerViewLP.bottomMargin = (int) DrawableUtils.dipToPixels(25);
        mContainer.addView(recyclerView, recyclerViewLP);
    }

    /**
     * Selects a filter by simulating a tap, so whatever item click listener is set runs exactly as
     * for a user click. A null or empty id does nothing, and only the first matching position is
     * clicked.
     */
    public void selectItemById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            FilterItem item = mAdapter.getItem(i);
            // Calling equals on id keeps an item with a null fid from throwing.
            if (id.equals(item.fid)) {
                recyclerView.performItemClick(recyclerView, i, 0);
                break;
            }
        }
    }

    public void show() {
        // Registering before the refresh lets the panel receive any state that refreshFilters
        // reports.
        FilterManager.getInstance().addListener(FilterPanel.this);
        FilterManager.getInstance().refreshFilters();
    }

    public void hide() {
        FilterManager.getInstance().removeListener(FilterPanel.this);
        // Puts back the loading look for the next show; the adapter's data and selection are left
        // as they are.
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateChanged(int state) {
        // States 1 and 2 show the loading text, 3 shows the list and 4 shows the failure text. Any
        // other value is ignored.
        if (state == 3) {
            mAdapter.setDataList(FilterManager.getInstance().getFilters());
            recyclerView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // Unregistering after the first success means later FilterManager changes are not seen
            // until show is called again.
            FilterManager.getInstance().removeListener(FilterPanel.this);
        } else if (state == 1
            || state == 2) {
            loadingView.setText(DrawableUtils.getString(R.string.filter_loading));
        } else if (state == 4) {
            loadingView.setText(DrawableUtils.getString(R.string.filter_load_fail));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        recyclerView.setOnItemClickListener(listener);
    }

    public void onItemSelected(ItemEquivalence ItemEquivalence, AdapterView<?> parent, int position) {
        // Reads the item from the clicked list's own adapter; when it returns null, nothing is
        // sent or selected.
        FilterItem data = (FilterItem) parent.getAdapter().getItem(position);
        if (data != null) {
            // The bundle comes from a pool and is recycled once the callback returns, so the
            // callback should not keep it.
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.KEY_ID,data.fid);
            bundle.put(EventKeys.KEY_BACKGROUND,data.background);
            bundle.put(EventKeys.KEY_THUMB,data.thumb);
            bundle.put(EventKeys.KEY_NAME,data.name);

            // Event 15 goes to the parameter, not the field. FilterItemClickListener passes the
            // field, so the two are the same on that path.
            ItemEquivalence.isEquivalent(15,bundle,null);
            // The redraw clears the border on the old cell and sets it on the new one.
            mAdapter.setSelectedPosition(position);
            mAdapter.notifyDataSetChanged();
            bundle.recycle();
        }
    }

    /**
     * Static accessors used by FilterItemClickListener to reach the adapter and the callback.
     */
    public static FilterListAdapter getAdapter(FilterPanel panel) {
        return panel.mAdapter;
    }

    public static ItemEquivalence getCallback(FilterPanel panel) {
        return panel.callback;
    }
}
