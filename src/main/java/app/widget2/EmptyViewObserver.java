/*
 * Shows either a SupportEmptyRecyclerView or its empty view after a full data change: the list
 * when the adapter has items, the empty view otherwise.
 */
package app.widget2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrano.openbox.widget.SupportEmptyRecyclerView;

public class EmptyViewObserver extends RecyclerView.AdapterDataObserver {

    public final SupportEmptyRecyclerView supportEmptyRecyclerView;

    public EmptyViewObserver(SupportEmptyRecyclerView supportEmptyRecyclerView) {
        this.supportEmptyRecyclerView = supportEmptyRecyclerView;
    }

    @Override
    public void onChanged() {
        RecyclerView.Adapter adapter = supportEmptyRecyclerView.getAdapter();
        // Nothing happens until an empty view is set. A null adapter counts as empty. Only
        // onChanged is handled, so item-range notifications do not switch views.
        if (SupportEmptyRecyclerView.getEmptyView(supportEmptyRecyclerView) != null) {
            if (adapter != null && adapter.getItemCount() > 0) {
                SupportEmptyRecyclerView.getEmptyView(supportEmptyRecyclerView).setVisibility(View.GONE);
                supportEmptyRecyclerView.setVisibility(View.VISIBLE);
            } else {
                SupportEmptyRecyclerView.getEmptyView(supportEmptyRecyclerView).setVisibility(View.VISIBLE);
                supportEmptyRecyclerView.setVisibility(View.GONE);
            }
        }
    }
}
