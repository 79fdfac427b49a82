/*
 * Forwards a click to the permission view's callback by calling isEquivalent with 112 and two
 * nulls, and does nothing while that callback is null.
 */
package app.location.picker;

import android.view.View;

import app.pool.ItemEquivalence;

public class LocationClickListener implements View.OnClickListener {
    public final LocationPermissionView permissionView;

    public LocationClickListener(LocationPermissionView permissionView) {
        this.permissionView = permissionView;
    }

    @Override
    public void onClick(View view) {
        ItemEquivalence callback = permissionView.callback;
        if (callback != null) {
            callback.isEquivalent(112, null, null);
        }
    }
}
