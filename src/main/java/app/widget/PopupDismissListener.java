/*
 * When a popup window reports that it was dismissed, calls dismiss on the popupWindow field of the
 * owning PopupController.
 */
package app.widget;

import android.widget.PopupWindow;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final PopupController owner;

    public PopupDismissListener(PopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.popupWindow.dismiss();
    }
}
