/*
 * A LoadMoreListView that passes its context and the given ItemEquivalence straight to its parent.
 */
package app.location.picker;

import android.content.Context;

import app.pool.ItemEquivalence;
import app.ui.listfooter.LoadMoreListView;

public class LocationMapView extends LoadMoreListView {
    public LocationMapView(Context context, ItemEquivalence adapter) {
        super(context, adapter);
    }
}
