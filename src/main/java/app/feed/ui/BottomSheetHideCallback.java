/*
 * Reacts to state changes of a bottom sheet on behalf of the dialog that holds it. Only
 * STATE_HIDDEN leads to any action, and slide offsets are ignored.
 */
package app.feed.ui;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import android.support.design.widget.BottomSheetDialog;

/**
 * Dismisses the dialog and collapses the sheet once it is hidden
 */
public class BottomSheetHideCallback extends BottomSheetBehavior.BottomSheetCallback {

    private final FeedAdapter adapter;
    private final BottomSheetDialog dialog;
    private final BottomSheetBehavior behavior;

    public BottomSheetHideCallback(FeedAdapter adapter, BottomSheetDialog dialog, BottomSheetBehavior behavior) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.behavior = behavior;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        switch (newState) {
            // The dialog is dismissed first and the state is then set back to collapsed. If the
            // same dialog and behavior are shown again, the sheet starts collapsed instead of
            // hidden.
            case BottomSheetBehavior.STATE_HIDDEN:
                dialog.dismiss();
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
