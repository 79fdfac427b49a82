/*
 * Relays adapter data events to a HorizontalList: it updates the list's flags and state through
 * the list's static helpers, then invalidates the list and requests layout so it redraws.
 */
package app.compat;

import android.database.DataSetObserver;

public class DropDownDataObserver extends DataSetObserver {
    public final HorizontalList horizontalList;

    public DropDownDataObserver(HorizontalList horizontalList) {
        this.horizontalList = horizontalList;
    }

    @Override
    public void onChanged() {
        HorizontalList.setDataChanged(horizontalList, true);
        HorizontalList.setSyncPending(horizontalList, false);
        HorizontalList.refreshState(horizontalList);
        horizontalList.invalidate();
        horizontalList.requestLayout();
    }

    @Override
    public void onInvalidated() {
        HorizontalList.setSyncPending(horizontalList, false);
        HorizontalList.refreshState(horizontalList);
        // Unlike onChanged, invalidation never marks the data as changed and also runs clearState
        // after refreshState.
        HorizontalList.clearState(horizontalList);
        horizontalList.invalidate();
        horizontalList.requestLayout();
    }
}
