/*
 * Relays a picked location to the host, which stores it and then leaves search state, passing on
 * whether the pick was automatic.
 */
package app.publish.effectmenu;

import app.location.PoiLocation;
import app.location.picker.LocationSearchView;

public class LoadedItemCallback implements LocationSearchView.SelectionListener {
    public final PublishView host;

    public LoadedItemCallback(PublishView host) {
        this.host = host;
    }

    @Override
    public void onSelected(PoiLocation location, boolean autoSelected) {
        this.host.updateLocation(location);
        this.host.updateSearchState(false, autoSelected);
    }
}
