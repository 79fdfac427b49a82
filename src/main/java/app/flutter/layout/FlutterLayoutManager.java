/*
 * A process-wide singleton that keeps one FlutterPageRecord per page, in a list in show order and
 * in a map keyed by the page's hashCode. FlutterLayout calls addLayer when it is built, showLayer
 * when it is shown and removeLayer when it is destroyed. Each time the current index changes,
 * updateLayerStates gives every record a state by its distance from the current page, and the
 * records then recycle or restore their snapshots.
 */
package app.flutter.layout;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterLayoutManager {

  private static class SingletonHolder {
    /**
     * Built on the first getInstance call; class initialization makes that creation happen once.
     */
    public static final FlutterLayoutManager INSTANCE = new FlutterLayoutManager(null);
  }

  public static FlutterLayoutManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Number of pages on each side of the current one that stay in state 0 or 2.
   */
  public int mOffscreenPageLimit = 2;
  public int currentIndex = 0;
  public List<FlutterPageRecord> pageRecords = new ArrayList<>();
  public Map<Integer, FlutterPageRecord> recordsByHashCode = new HashMap<>();
  public TabPage currentLayer;

  public FlutterLayoutManager(LayoutManagerCtorTag tag) {
    this();
  }

  public FlutterLayoutManager() {
  }

  public void setLayerSnapshot(@NonNull TabPage layer, @NonNull Bitmap bitmap) {
    if (recordsByHashCode.containsKey(layer.hashCode())) {
      recordsByHashCode.get(layer.hashCode()).setSnapshot(bitmap);
    }
  }

  /**
   * With currentIndex 3 and limit 2, first is 1 and last is 5. Indices 0 and 6 and above get state
   * 1, indices 2 and 4 get state 2, and indices 1, 3 and 5 get state 0.
   */
  public final void updateLayerStates() {
    int count = pageRecords.size();
    int first = currentIndex - mOffscreenPageLimit;
    int last = currentIndex + mOffscreenPageLimit;
    for (int i = 0; i < count; i++) {
      FlutterPageRecord page = pageRecords.get(i);
      if (i < first || i > last) {
        page.setState(1);
      } else if (i == currentIndex - 1 || i == currentIndex + 1) {
        page.setState(2);
      } else {
        page.setState(0);
      }
    }
  }

  public void addLayer(@NonNull TabPage layer) {
    FlutterPageRecord page = FlutterPageRecord.create(layer);
    recordsByHashCode.put(layer.hashCode(), page);
    // The index is the map size after the insert, so the third layer added gets 2; it appears only
    // in log messages.
    page.setIndex(recordsByHashCode.size() - 1);
    pageRecords.add(page);
    Log.d("FlutterLayoutManager", "onFlutterLayerCreated " + page.getIndex());
  }

  public void removeLayer(@NonNull TabPage layer) {
    FlutterPageRecord page = recordsByHashCode.remove(layer.hashCode());
    if (page != null) {
      pageRecords.remove(page);
      Log.d("FlutterLayoutManager", "onFlutterLayerDestroyed " + page.getIndex());
    }
    // Removing the current layer moves currentIndex back by one and reassigns the states around
    // it.
    if (layer == currentLayer) {
      currentIndex -= 1;
      updateLayerStates();
    }
  }

  public void onLayerHide(@NonNull TabPage layer) {
    Log.d("FlutterLayoutManager", "onFlutterLayerHide");
  }

  public void showLayer(@NonNull TabPage layer) {
    // Showing the same layer again does nothing, even if its record has been removed.
    if (layer == currentLayer) {
      return;
    }
    currentLayer = layer;
    FlutterPageRecord page = recordsByHashCode.get(layer.hashCode());
    // A layer with no record, or a record missing from the list, gets -1, and a new record is
    // appended at the end.
    int layerIndex = page == null ? -1 : pageRecords.indexOf(page);
    if (layerIndex < 0) {
      page = FlutterPageRecord.create(layer);
      recordsByHashCode.put(layer.hashCode(), page);
      pageRecords.add(page);
      layerIndex = pageRecords.size() - 1;
    }
    Log.d("FlutterLayoutManager", "onFlutterLayerShown " + layerIndex);
    if (currentIndex != layerIndex) {
      currentIndex = layerIndex;
      updateLayerStates();
    }
  }

  public void destroy() {
    pageRecords.clear();
    recordsByHashCode.clear();
    // -1 marks that no page is current.
    currentIndex = -1;
    currentLayer = null;
  }
}
