/*
 * Gives a GridView headers and footers that span a whole row by wrapping its adapter in
 * HeaderFooterAdapter. Each header or footer fills numColumns grid positions. The first position
 * shows a ColumnFrameLayout holding the view, and the others show invisible placeholders of the
 * same height. The wrapped adapter's count is padded up to whole rows. Headers and footers must be
 * added before setAdapter. setAdapter wraps only when at least one exists, and later additions
 * throw unless the current adapter is already the wrapper. The column count set here is stored and
 * pushed into the wrapper on every measure pass. Child clipping is kept off so a full-width frame
 * in one cell can draw across the row.
 */
package app.ui.listfooter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView that supports header and footer views.
 */
public class HeaderGridView extends GridView {
    /**
     * The wrapper keeps these same list references, so views added later reach it once
     * notifyDataSetChanged runs.
     */
    private ArrayList<GridItem> headerViews = new ArrayList<GridItem>();
    private ArrayList<GridItem> footerViews = new ArrayList<GridItem>();
    /**
     * Stays -1 until setNumColumns is called. setAdapter passes it to the wrapper only when it is
     * above 1.
     */
    private int numColumns = -1;
    /**
     * Becomes the minimum height of the invisible cells that pad the last adapter row.
     */
    private int columnHeight = 0;

    private boolean touchEnabled = true;

    public HeaderGridView(Context context) {
        super(context);
        disableClipChildren();
    }

    /**
     * Calls the superclass directly because the override below ignores every call.
     */
    private void disableClipChildren() {
        super.setClipChildren(false);
    }

    /**
     * Ignores every call, so the clipping turned off in the constructor stays off.
     */
    @Override
    public void setClipChildren(boolean clipChildren) {
        // disable it
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While touch is disabled, returns true so the event counts as handled and neither the
        // grid nor its children see it.
        if (!touchEnabled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getFooterViewCount() {
        return footerViews.size();
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wrapper rejects column counts below 1, so setNumColumns must be given a positive
        // count before a wrapped adapter is measured. The wrapper only notifies when the count
        // actually changes, so repeated measures do not loop.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final ListAdapter adapter = getAdapter();
        if (adapter != null && adapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) adapter).setNumColumns(numColumns);
        }
    }

    public void setColumnHeight(int columnHeight) {
        this.columnHeight = columnHeight;
    }

    @Override
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnabled = enable;
    }

    /**
     * Measures to the grid's full inner width instead of one column's width, while keeping the
     * incoming spec mode. For example, a grid measured at 720px with 16px padding on each side
     * gives 688px. This lets a header or footer placed in the first cell span the row.
     */
    private class ColumnFrameLayout extends FrameLayout {
        public ColumnFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(MeasureSpec.makeMeasureSpec((HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight()),
                    MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
        }
    }

    /**
     * A wrapper adapter, or no adapter, lets the footer be added. Any other adapter means
     * setAdapter ran with no headers or footers, so no wrapper exists and the call throws.
     */
    public void addFooterView(View v, Object data, boolean isSelectable) {
        final ListAdapter adapter = getAdapter();
        if (adapter != null && !(adapter instanceof HeaderFooterAdapter)) {
            throw new IllegalStateException(
                    "Cannot add header view to grid -- setAdapter has already been called.");
        }

        // Rebuilds the caller's layout params with the same width and height. The view gets
        // FrameLayout params and the frame gets grid item params. If the view has no params,
        // neither is set here.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        GridItem fv = new GridItem();

        FrameLayout fl = new ColumnFrameLayout(getContext());
        if (lp != null) {
            v.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
            fl.setLayoutParams(new LayoutParams(lp.width, lp.height));
        }

        fl.addView(v);
        fv.view = v;
        fv.layout = fl;
        fv.data = data;
        fv.isSelectable = isSelectable;
        footerViews.add(fv);

        // Without this notification the grid would not re-count, so the new row would not appear.
        if (adapter != null) {
            ((HeaderFooterAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * Follows the same rules and steps as addFooterView, but appends to the header list.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        final ListAdapter adapter = getAdapter();
        if (adapter != null && !(adapter instanceof HeaderFooterAdapter)) {
            throw new IllegalStateException(
                    "Cannot add header view to grid -- setAdapter has already been called.");
        }

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        GridItem vi = new GridItem();

        FrameLayout fl = new ColumnFrameLayout(getContext());
        if (lp != null) {
            v.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
            fl.setLayoutParams(new LayoutParams(lp.width, lp.height));
        }

        fl.addView(v);
        vi.view = v;
        vi.layout = fl;
        vi.data = data;
        vi.isSelectable = isSelectable;
        headerViews.add(vi);

        if (adapter != null) {
            ((HeaderFooterAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * With no headers or footers, the adapter is passed through unwrapped, and later header or
     * footer additions will then throw. When wrapping, a column count of 1 or less is not passed
     * on, so the wrapper keeps its default of 1 until the next measure.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerViews.size() > 0 || footerViews.size() > 0) {
            HeaderFooterAdapter wca = new HeaderFooterAdapter(headerViews, footerViews, adapter);

            if (numColumns > 1) {
                wca.setNumColumns(numColumns);
            }

            wca.setItemHeight(columnHeight);

            super.setAdapter(wca);
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * view is the caller's view and layout is the ColumnFrameLayout around it, which getView
     * returns. data is what getItem returns, and isSelectable feeds isEnabled.
     */
    private static class GridItem {
        public View view;
        public ViewGroup layout;
        public Object data;
        public boolean isSelectable;
    }

    /**
     * Lays out positions as header cells, then adapter cells padded to whole rows, then footer
     * cells. For example, with 3 columns, 1 header, 7 items and 1 footer: positions 0–2 are the
     * header, 3–9 the items, 10–11 padding and 12–14 the footer. getCount gives (1+1)*3+9 = 15.
     */
    private static class HeaderFooterAdapter implements WrapperListAdapter, Filterable {
        /**
         * Stands in when null lists are passed, so size and get calls never meet null.
         */
        private static final ArrayList<GridItem> EMPTY_LIST = new ArrayList<GridItem>();

        private final ListAdapter mAdapter;
        private final boolean adapterFilterable;

        ArrayList<GridItem> headerViews;
        ArrayList<GridItem> footerViews;

        /**
         * Computed once from the items present at construction. Headers or footers added later do
         * not change it.
         */
        boolean allItemsSelectable;

        HeaderFooterAdapter(ArrayList<GridItem> headerViews, ArrayList<GridItem> footerViews,
                ListAdapter adapter) {
            mAdapter = adapter;
            adapterFilterable = adapter instanceof Filterable;

            if (headerViews == null) {
                this.headerViews = EMPTY_LIST;
            } else {
                this.headerViews = headerViews;
            }

            if (footerViews == null) {
                this.footerViews = EMPTY_LIST;
            } else {
                this.footerViews = footerViews;
            }

            allItemsSelectable = allSelectable(this.headerViews) && allSelectable(this.footerViews);
        }

        public int getCount() {
            if (mAdapter != null) {
                return ((getFootersCount() + getHeadersCount()) * numColumns)
                        + getPaddedAdapterCount();
            } else {
                return ((getFootersCount() + getHeadersCount()) * numColumns);
            }
        }

        /**
         * Observers registered through this adapter are notified by notifyDataSetChanged. They are
         * also registered on the wrapped adapter.
         */
        private final DataSetObservable dataSetObservable = new DataSetObservable();

        public int getFootersCount() {
            return footerViews.size();
        }

        public int getHeadersCount() {
            return headerViews.size();
        }

        /**
         * Returns null when the wrapped adapter is not Filterable, as determined in the
         * constructor.
         */
        public Filter getFilter() {
            if (adapterFilterable) {
                return ((Filterable) mAdapter).getFilter();
            } else {
                return null;
            }
        }

        /**
         * With 3 columns and 1 header, position 1 is a non-first header cell and gives null. With
         * 7 items, position 11 maps to adapter index 8, which is padding and gives null. Position
         * 12 maps to footer offset 0 and returns the first footer's data.
         */
        public Object getItem(int position) {
            int headerRowCount = getHeadersCount() * numColumns;

            if (position < headerRowCount) {
                if (position % numColumns == 0) {
                    return headerViews.get(position / numColumns).data;
                } else {
                    return null;
                }
            }

            int adjPosition = position - headerRowCount;
            int adapterCount = 0;

            if (mAdapter != null) {
                adapterCount = getPaddedAdapterCount();

                if (adjPosition < adapterCount) {
                    if (adjPosition < mAdapter.getCount()) {
                        return mAdapter.getItem(adjPosition);
                    } else {
                        return null;
                    }
                }
            }

            adjPosition = adjPosition - adapterCount;

            if (adjPosition % numColumns == 0) {
                return footerViews.get(adjPosition / numColumns).data;
            } else {
                return null;
            }
        }

        /**
         * Every header, padding and footer cell gets -1. Only real adapter items pass on the
         * wrapped adapter's id.
         */
        public long getItemId(int position) {
            int headerRowCount = getHeadersCount() * numColumns;

            if (mAdapter != null && position >= headerRowCount) {
                int adjPosition = position - headerRowCount;
                if (adjPosition < mAdapter.getCount()) {
                    return mAdapter.getItemId(adjPosition);
                }
            }

            return -1;
        }

        /**
         * Non-first header cells get the extra type that getViewTypeCount adds, so the grid can
         * recycle them as placeholders. First header cells, padding and footers get
         * ITEM_VIEW_TYPE_HEADER_OR_FOOTER.
         */
        public int getItemViewType(int position) {
            int headerRowCount = getHeadersCount() * numColumns;

            if (position < headerRowCount && (position % numColumns != 0)) {
                return mAdapter != null ? mAdapter.getViewTypeCount() : 1;
            }

            if (mAdapter != null && position >= headerRowCount) {
                int adjPosition = position - headerRowCount;
                if (adjPosition < mAdapter.getCount()) {
                    return mAdapter.getItemViewType(adjPosition);
                }
            }

            return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            int headerRowCount = getHeadersCount() * numColumns;

            if (position < headerRowCount) {
                // The placeholders copy the header frame's current height, which is 0 until that
                // frame has been laid out.
                View childView = headerViews.get(position / numColumns).layout;
                if (position % numColumns == 0) {
                    return childView;
                } else {
                    View hiddenView = convertView;

                    // Header placeholders have their own recyclable type, so a convertView passed
                    // here is a previous placeholder and can be reused.
                    if (hiddenView == null) {
                        hiddenView = new View(parent.getContext());
                    }

                    hiddenView.setVisibility(View.INVISIBLE);
                    hiddenView.setMinimumHeight(childView.getHeight());
                    return hiddenView;
                }
            }

            int adjPosition = position - headerRowCount;
            int adapterCount = 0;
            if (mAdapter != null) {
                adapterCount = getPaddedAdapterCount();
                if (adjPosition < adapterCount) {
                    if (adjPosition < mAdapter.getCount()) {
                        return mAdapter.getView(adjPosition, convertView, parent);
                    } else {
                        // Padding cells are always new views sized by the height set through
                        // setItemHeight.
                        View hiddenView = new View(parent.getContext());
                        hiddenView.setVisibility(View.INVISIBLE);
                        hiddenView.setMinimumHeight(mItemHeight);
                        return hiddenView;
                    }
                }
            }

            adjPosition = adjPosition - adapterCount;

            if (adjPosition < getCount()) {
                View childView = footerViews.get(adjPosition / numColumns).layout;
                if (position % numColumns == 0) {
                    // mShowFooterView starts true and is not changed by any code here.
                    if (mShowFooterView) {
                        childView.setVisibility(View.VISIBLE);
                    } else {
                        childView.setVisibility(View.INVISIBLE);
                    }

                    return childView;
                } else {
                    View hiddenView = new View(parent.getContext());
                    hiddenView.setVisibility(View.INVISIBLE);
                    hiddenView.setMinimumHeight(childView.getHeight());
                    return hiddenView;
                }
            }

            // Reached only for positions at or beyond getCount.
            throw new ArrayIndexOutOfBoundsException(position);
        }

        /**
         * Adds one type for the header placeholders. Without an adapter, the two types are the
         * placeholder type 1 and type 0.
         */
        public int getViewTypeCount() {
            if (mAdapter != null) {
                return mAdapter.getViewTypeCount() + 1;
            } else {
                return 2;
            }
        }

        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        public boolean hasStableIds() {
            if (mAdapter != null) {
                return mAdapter.hasStableIds();
            } else {
                return false;
            }
        }

        public boolean isEmpty() {
            return ((mAdapter == null || mAdapter.isEmpty()) && getHeadersCount() == 0 && getFootersCount() == 0);
        }

        /**
         * Returns true when there is no wrapped adapter, without consulting allItemsSelectable.
         */
        public boolean areAllItemsEnabled() {
            if (mAdapter != null) {
                return allItemsSelectable && mAdapter.areAllItemsEnabled();
            } else {
                return true;
            }
        }

        /**
         * Placeholder and padding cells are never enabled. First cells follow their item's
         * isSelectable flag, and adapter cells defer to the wrapped adapter.
         */
        public boolean isEnabled(int position) {
            int headerRowCount = getHeadersCount() * numColumns;

            if (position < headerRowCount) {
                return position % numColumns == 0 && headerViews.get(position / numColumns).isSelectable;
            }

            int adjPosition = position - headerRowCount;
            int adapterCount = 0;

            if (mAdapter != null) {
                adapterCount = getPaddedAdapterCount();
                if (adjPosition < adapterCount) {
                    return adjPosition < mAdapter.getCount() && mAdapter.isEnabled(adjPosition);
                }
            }

            adjPosition = adjPosition - adapterCount;

            return adjPosition % numColumns == 0 && footerViews.get(adjPosition / numColumns).isSelectable;
        }

        /**
         * A null or empty list counts as all selectable.
         */
        private boolean allSelectable(ArrayList<GridItem> list) {
            if (list != null) {
                for (GridItem view : list) {
                    if (!view.isSelectable) {
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * Starts at 1 so the position math never divides by zero before a column count is set.
         */
        private int numColumns = 1;
        private boolean mShowFooterView = true;
        private int mItemHeight = 0;

        public void notifyDataSetChanged() {
            dataSetObservable.notifyChanged();
        }

        /**
         * Registering on the wrapped adapter as well lets its own changes reach the grid directly.
         */
        public void registerDataSetObserver(DataSetObserver observer) {
            dataSetObservable.registerObserver(observer);

            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        /**
         * Notifies only on a real change, which is why onMeasure can call this on every pass.
         */
        public void setNumColumns(int numColumns) {
            if (numColumns < 1) {
                throw new IllegalArgumentException("Number of columns must be 1 or more");
            }

            if (this.numColumns != numColumns) {
                this.numColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        public void setItemHeight(int height) {
            this.mItemHeight = height;
        }

        // Adapter item count rounded up to whole rows
        private int getPaddedAdapterCount() {
            // For example, 7 items in 3 columns: ceil(7/3.0) = 3 rows, times 3 gives 9. With 0
            // items the result is 0.
            return (int) (Math.ceil(mAdapter.getCount() * 1.0F / numColumns) * numColumns);
        }

        /**
         * Undoes both registrations made in registerDataSetObserver.
         */
        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);

            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }
    }
}
