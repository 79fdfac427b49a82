/*
 * Item click handler for the POI list. It first refreshes the owner's keyword, then passes the
 * tapped PoiLocation to onLocationSelected with 0 and true.
 */
package app.location.picker;

import android.view.View;
import android.widget.AdapterView;

import app.location.PoiLocation;

public class PoiItemClickListener implements AdapterView.OnItemClickListener {
    public final LocationSearchView owner;

    public PoiItemClickListener(LocationSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocationSearchView.refreshKeyword(owner);
        // Without an adapter there is no item to look up, so the selection is reported as null
        // with the same arguments.
        if (parent != null && parent.getAdapter() != null) {
            owner.onLocationSelected((PoiLocation) parent.getAdapter().getItem(position), 0, true);
        } else {
            owner.onLocationSelected(null, 0, true);
        }
    }
}
