/*
 * Handles a tap on a category entry inside a bottom-sheet dialog. The dialog is closed first, and
 * then the chosen material's type and id go to the adapter's page listener.
 */
package app.feed.ui;

import android.support.design.widget.BottomSheetDialog;
import app.feed.adapter.CategoryAdapter;
import app.feed.model.FeedItem2;

/**
 * Handles category item selection and dismiss
 */
public class ItemSelectDismissListener implements CategoryAdapter.OnCategoryClickListener {

    private final FeedAdapter adapter;
    private final BottomSheetDialog dialog;

    public ItemSelectDismissListener(FeedAdapter adapter, BottomSheetDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onCategoryClick(FeedItem2.Material item) {
        // The dialog may be null or already closed, so dismiss is called only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (FeedAdapter.getListener(adapter) != null) {
            FeedAdapter.getListener(adapter).onMaterialClicked(item.type, item.materialId);
        }
    }
}
