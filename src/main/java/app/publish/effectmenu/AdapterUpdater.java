/*
 * Keeps the host's location list in step with search results. The first batch creates an adapter,
 * stores it on the host and attaches it to the list. Later batches reuse that same adapter.
 */
package app.publish.effectmenu;

import app.location.PoiLocation;
import app.location.picker.LocationListAdapter;
import app.location.picker.LocationSearchView;

import java.util.ArrayList;

public class AdapterUpdater implements LocationSearchView.AdapterDataListener {
    public final PublishView host;

    public AdapterUpdater(PublishView host) {
        this.host = host;
    }

    @Override
    public void onDataChanged(ArrayList<PoiLocation> candidates) {
        // A null adapter marks the first batch. Because it is then stored on the host, every later
        // call takes the update branch.
        if (PublishView.getLocationSearch(this.host) == null) {
            PublishView.setLocationSearch(this.host, new LocationListAdapter(this.host.getContext(), candidates));
            PublishView.getLocationList(this.host).setAdapter(PublishView.getLocationSearch(this.host));
            PublishView.getLocationSearch(this.host).notifyDataSetChanged();
        } else {
            PublishView.getLocationSearch(this.host).updateItems(candidates);
            PublishView.getLocationSearch(this.host).notifyDataSetChanged();
        }
    }
}
