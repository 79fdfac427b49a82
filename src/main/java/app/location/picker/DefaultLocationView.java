/*
 * Concrete subclass of LocationMapView that only forwards its context and callback to the parent
 * constructor.
 */
package app.location.picker;

import android.content.Context;

import app.pool.ItemEquivalence;

public class DefaultLocationView extends LocationMapView {
    public DefaultLocationView(Context context, ItemEquivalence callback) {
        super(context, callback);
    }
}
