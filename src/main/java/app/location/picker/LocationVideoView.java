/*
 * A HorizontalList subclass that adds nothing beyond constructing its parent with the given
 * context.
 */
package app.location.picker;

import android.content.Context;

import app.pool.ItemEquivalence;
import app.compat.HorizontalList;

public class LocationVideoView extends HorizontalList {

    public LocationVideoView(Context context, ItemEquivalence adapter) {
        super(context);
    }
}
