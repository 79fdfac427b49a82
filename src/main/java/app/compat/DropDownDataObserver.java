package app.compat;

import android.database.DataSetObserver;

public class DropDownDataObserver extends DataSetObserver {
    public final HorizontalList this$0;

    public DropDownDataObserver(HorizontalList this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onChanged() {
        // Flags change before the next draw and layout pass is queued.
        HorizontalList.setDataChanged(this$0, true);
        HorizontalList.setSyncPending(this$0, false);
        HorizontalList.refreshState(this$0);
        this$0.invalidate();
        this$0.requestLayout();
    }

    @Override
    public void onInvalidated() {
        // Unlike onChanged, the data-changed flag is left alone and state is cleared.
        HorizontalList.setSyncPending(this$0, false);
        HorizontalList.refreshState(this$0);
        HorizontalList.clearState(this$0);
        this$0.invalidate();
        this$0.requestLayout();
    }
}
