/*
 * Connects the label text popup to LabelEditLayout: typing updates the owner's current label as it
 * changes, showing and dismissing the popup report edit state true and false to the owner's state
 * listener when one is set, and a label still empty on dismiss is removed.
 */
package app.beauty.ui;

import app.editor.widget.EditInputPopup;

public class LabelDialogCallback implements EditInputPopup.EditCallback {
    public final LabelEditLayout owner;

    public LabelDialogCallback(LabelEditLayout labelEditLayout) {
        this.owner = labelEditLayout;
    }

    @Override
    public void onConfirm(String data) {
    }

    @Override
    public void onInputChanged(String text) {
        owner.currentLabel.setText(text);
    }

    @Override
    public void onShow() {
        if (LabelEditLayout.getStateListener(owner) != null) {
            LabelEditLayout.getStateListener(owner).onEditStateChanged(true);
        }
    }

    @Override
    public void onDismiss() {
        if (LabelEditLayout.getStateListener(owner) != null) {
            LabelEditLayout.getStateListener(owner).onEditStateChanged(false);
        }
        String txt = owner.currentLabel.getCurrentContent();
        // The label is dropped from both the view tree and labelViews, so getCurrentLabelInfos no
        // longer reports it.
        if (txt == null || txt.equals("")) {
            owner.removeView(owner.currentLabel);
            owner.labelViews.remove(owner.currentLabel);
        }
    }
}
